/*
 * Slides a menu view in from the left or right edge of an activity, with a dimming mask beside it
 * that closes the menu when tapped. Builder creates the container and applies the menu view, size,
 * side and listener; build then calls attach. attach adds the menu and mask as children, lays the
 * container over the activity's content view, scrolls its content by menuWidth so the menu sits
 * off-screen, and hides it. open and close drive a Scroller between that hidden offset and 0,
 * computeScroll applies each step and keeps the scrolling flag current, and the open flag gates
 * touch handling, keyboard hiding, mask taps and rotation.
 */
package com.synono.sdk.core.base.view.slideview;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.NotchScreenUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ScreenUtils;

/**
 * 抽屉容器
 */
public class XSlideView extends LinearLayout {
    public Context context;
    public Activity activity;
    public View menuView;
    public View maskView;

    /**
     * menuWidth and menuHeight default to the screen size; attach reads them for the child layout
     * params and the hidden offset, so they must be set before build.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int menuWidth = 0;
    public int menuHeight = 0;

    public Scroller scroller;

    /**
     * Set when a slide starts and cleared by computeScroll once the Scroller finishes; open and
     * close also run while it is true, so a slide in progress can be reversed.
     */
    public boolean scrolling = false;
    /**
     * Flipped when a slide starts, not when it ends.
     */
    public boolean open = false;
    /**
     * Shared by the slide, the mask fade-in and the delayed fragment hide and remove, so those
     * delays line up with the end of the slide.
     */
    public int duration = 400;
    public Side side = Side.LEFT;
    public SlideListener listener;
    /**
     * Captured once at construction and never updated; onConfigurationChanged compares each new
     * orientation against it.
     */
    public int orientation;

    public XSlideView(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) this.context;
        this.scroller = new Scroller(this.context);
        screenWidth = ScreenUtils.getHasVirtualWidth(activity);
        screenHeight = ScreenUtils.getHasVirtualHeight(activity);
        this.menuWidth = screenWidth;
        this.menuHeight = screenHeight;
        this.orientation = activity.getResources().getConfiguration().orientation;

        // The mask is only created here; attach adds it as a child.
        initMask();
    }

    /**
     * 抽屉方向
     */
    public enum Side {
        LEFT, RIGHT
    }

    /**
     * 抽屉打开关闭监听
     */
    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    /**
     * 通过builder去构建侧滑框
     */
    public static class Builder {
        public XSlideView slideView;

        public Builder(Activity activity) {
            this.slideView = new XSlideView(activity);
        }

        public Builder(Activity activity, Side side) {
            this(activity);
            // Side is set on the fresh view before build, so attach and the slides pick it up.
            slideView.side = side;
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public static Builder create(Activity activity, Side side) {
            return new Builder(activity, side);
        }

        public Builder withMenuView(View view) {
            slideView.setMenuView(view);
            return this;
        }

        public Builder withMenuWidth(int width) {
            slideView.setMenuWidth(width);
            return this;
        }

        public Builder withMenuHeight(int height) {
            slideView.setMenuHeight(height);
            return this;
        }

        public Builder withListener(SlideListener listener) {
            slideView.listener = listener;
            return this;
        }

        /**
         * withMenuView must have been called first, because attach dereferences menuView; build
         * also adds the view to the activity's content.
         */
        public XSlideView build() {
            slideView.attach();
            return slideView;
        }
    }

    private void clearLayout() {

    }

    private void releaseViews() {
    }

    private void reset() {
    }

    /**
     * Only calls the fragment's onHiddenChanged callback directly; no transaction runs. Any
     * exception, including a missing resource id, is swallowed.
     */
    private void hideFragment() {
        try {
            if (activity != null) {
                FragmentManager manager = activity.getFragmentManager();
                Fragment fragment = manager.findFragmentById(ResourcesUtils.getViewID(activity, "jy_sdk_slide_menu_main_fragment"));
                if (fragment != null) {
                    fragment.onHiddenChanged(true);
                }
            }
        } catch (Exception e) {
            //ignore
        }

    }

    private void removeFragment() {
        try {
            if (activity != null) {
                FragmentManager manager = activity.getFragmentManager();
                Fragment fragment = manager.findFragmentById(ResourcesUtils.getViewID(activity, "jy_sdk_slide_menu_main_fragment"));
                if (fragment != null) {
                    // commitAllowingStateLoss lets the removal go through even after the activity
                    // has saved its state.
                    manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }

        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Closes without release, so the listener is kept and onClose fires; the fragment is hidden
     * one duration later, after the slide has ended.
     */
    private void onMaskClick(View v) {
        if (isOpen()) {
            close(false);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFragment();
                }
            }, duration);
        }
    }

    /**
     * 初始化阴影View
     */
    private void initMask() {
        maskView = new View(activity);
        maskView.setBackgroundColor(context.getResources().getColor(ResourcesUtils.getColorId(context, "jy_sdk_color_90000000")));
        maskView.setVisibility(View.GONE);
        maskView.setClickable(true);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaskClick(v);
            }
        });
    }

    /**
     * 展示隐藏阴影
     */
    private void showMask(boolean show) {
        // Showing fades the mask in over duration; hiding is immediate, with no fade.
        if (show) {
            maskView.setVisibility(View.VISIBLE);
            Animation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(duration);
            maskView.startAnimation(alphaAnimation);
        } else {
            maskView.setVisibility(View.GONE);
        }
    }

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }

    /**
     * 设置抽屉宽度
     *
     * @param menuWidth the menuWidth to set
     */
    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    /**
     * 判断抽屉是否打开
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * 打开抽屉
     */
    public void open() {
        // A slide in progress lets open run again, even while already open. The slide always
        // starts from the fixed hidden offset, not from the current scrollX, so an interrupted
        // close jumps back to it. With menuWidth 1080 on the left side, it scrolls from 1080 by
        // -1080 to 0.
        if (!isOpen() || scrolling) {
            reset();
            // attach left the container GONE, so it must be made visible before sliding.
            setVisibility(View.VISIBLE);

            switch (side) {
                case LEFT:
                    scrollMenu(menuWidth, -menuWidth, duration);
                    break;
                case RIGHT:
                    scrollMenu(-menuWidth, menuWidth, duration);
                    break;
            }
            showMask(true);
            // The flag and onOpen are set at the start of the slide, before the menu is fully in
            // place.
            open = true;
            if (listener != null) {
                listener.onOpen();
            }
        }
    }

    /**
     * 关闭抽屉
     *
     */
    public void close(boolean release) {
        // With release true the listener is dropped, so onClose is not delivered, and the
        // fragment is removed once the slide has had time to finish. Otherwise the listener is
        // notified before the slide starts, if the drawer is open.
        if (release) {
            listener = null;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFragment();
                }
            }, duration);
        } else {
            if (listener != null && isOpen()) {
                listener.onClose();
            }
        }
        if (isOpen() || scrolling) {
            switch (side) {
                case LEFT:
                    // The slide starts from the current scrollX and covers what is left, so a close
                    // interrupting an open still ends at the hidden offset. From 0 with menuWidth
                    // 1080, it ends at 1080.
                    scrollMenu(getScrollX(), menuWidth - getScrollX(), duration);
                    break;
                case RIGHT:
                    // From scrollX 0 with menuWidth 1080, the delta is -1080 and the slide ends at
                    // -1080, the same hidden offset that attach sets for the right side.
                    scrollMenu(getScrollX(), -menuWidth - getScrollX(), duration);
                    break;
            }

            // The mask disappears at once while the menu is still sliding out; the container
            // itself stays VISIBLE.
            showMask(false);
            open = false;
        }
    }

    /**
     * @param duration 毫秒
     */
    public void scrollMenu(int startX, int deltaX, int duration) {
        // Set before the first frame, so an open or close called right away still sees a slide in
        // progress.
        scrolling = true;
        // The third argument is a delta added to startX, not an absolute target position.
        scroller.startScroll(startX, 0, deltaX, 0, duration);
        // The redraw this requests calls computeScroll, which runs the animation frame by frame.
        invalidate();
    }


    @Override
    public void computeScroll() {
        // While the Scroller is running it returns true; each frame scrolls to the current
        // position and posts another redraw, so the loop continues until it finishes and scrolling
        // drops to false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }
        super.computeScroll();
    }


    /**
     * 是否拦截点击事件 当抽屉打开的时候可以拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While open, ACTION_DOWN is consumed, so touches do not reach the views under the
        // container; otherwise the default LinearLayout handling decides.
        return (event.getAction() == MotionEvent.ACTION_DOWN && isOpen()) || super.onTouchEvent(event);
    }

    /**
     * 抽屉打开时点击EditText外部则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOpen()) {
            // The focused view may be null; isOutsideEditText returns false for null, so
            // getWindowToken is never reached on a null view.
            View v = activity.getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.hideSoftInputFromWindow(v
                            .getWindowToken(), 0);
            }
        }
        // Hiding the keyboard never consumes the event; it is always dispatched on as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断用户的点击事件是否是在editText外部
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText can count as outside; any other view, or null, gives false.
        // Example: a field at left 100, top 200, size 400x80 gives right 500 and bottom 280, so a
        // touch at (300, 240) is inside and returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // The comparisons are strict, so a touch exactly on the field's edge counts as
            // outside. Both sides are screen coordinates.
            return !(event.getRawX() > left) || !(event.getRawX() < right)
                    || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        return false;
    }

    /**
     *
     *  添加view
     */
    public void attach() {
        // The color id is passed as a background resource.
        menuView.setBackgroundResource(ResourcesUtils.getColorId(context, "jy_sdk_color_f5f5f5"));
        ViewGroup.LayoutParams menuParams = new ViewGroup.LayoutParams(menuWidth, menuHeight);
        addView(menuView, menuParams);
        // The mask takes the full screen width but the menu's height.
        ViewGroup.LayoutParams maskParams = new ViewGroup.LayoutParams(screenWidth, menuHeight);
        addView(maskView, maskParams);
        //刘海屏下为状态栏留出空间
        if (NotchScreenUtils.isNotchSupportVersion() || NotchScreenUtils.isNotch(context) || NotchScreenUtils.isNotch_AndP(activity)) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏下顶部留出状态栏高度
                menuView.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏下左侧留出状态栏高度
                menuView.setPadding(ScreenUtils.getStatusBarHeight(activity), 0, 0, 0);
            }
        }
        // Posted so it runs after the rest of attach has put this container in the hierarchy. The
        // hidden offset is menuWidth for the left side and -menuWidth for the right, and open
        // slides from there to 0.
        menuView.post(new Runnable() {

            public void run() {
                switch (side) {
                    case LEFT:
                        scrollTo(menuWidth, 0);
                        break;
                    case RIGHT:
                        scrollTo(-menuWidth, 0);
                        break;
                }
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        switch (side) {
            case LEFT:
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.leftMargin = 0;
                break;
            case RIGHT:
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.rightMargin = 0;
                break;
        }
        // Either a title view or a translucent status bar moves the container down by the status
        // bar height; both set the same value.
        TextView titleTV = (TextView) activity.findViewById(android.R.id.title);
        if (titleTV != null) {
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context);
        }
        final int windowFlags = activity.getWindow().getAttributes().flags;
        if ((windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context);
        }
        setLayoutParams(layoutParams);
        setBackgroundResource(ResourcesUtils.getColorId(context, "jy_sdk_color_transparent"));
        // Stays hidden until open makes it visible.
        setVisibility(View.GONE);
        clearLayout();
        this.releaseViews();
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an open drawer is affected: it is hidden while the orientation differs from the one
        // at construction and shown again when it matches. For example, opened in portrait, it
        // goes GONE in landscape and returns in portrait; the open flag stays true throughout.
        if (orientation != newConfig.orientation) {
            if (isOpen()) {
                setVisibility(GONE);
            }
        } else {
            if (isOpen()) {
                setVisibility(VISIBLE);
            }
        }
    }

}
