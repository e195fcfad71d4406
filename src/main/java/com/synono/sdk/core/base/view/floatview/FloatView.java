/*
 * Shows a draggable logo ball in its own application window above an Activity. On touch-down the
 * ball is drawn fully back into view. On move it follows the finger once a long press or a
 * distance threshold is reached, and a bottom tip bar tests whether it is over a close icon. On
 * release it either leaves the window (then a ShakeDialog or FloatViewManager takes over), opens
 * the slide menu on a tap, or slides to the nearer side on a Timer. The final x-y is saved through
 * SPUtils and read back by the next constructor. A delayed timer then dims the logo and shifts it
 * partly off the edge. The UI thread and the timer threads share layoutParams, slideSteps,
 * animatorSet, slideActive and active; each timer callback checks its flag again on the UI thread.
 */
package com.synono.sdk.core.base.view.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synono.sdk.core.base.view.slideview.XSlideView;
import com.synono.sdk.core.union.FloatViewManager;
import com.synono.sdk.core.union.ShakeDialog;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own touch listener, registered in the constructor. It also takes XSlideView open
 * and close callbacks, which are passed on to FloatViewManager.
 */
public class FloatView extends FrameLayout implements View.OnTouchListener, XSlideView.SlideListener {
    /**
     * These two side values are the only ones fadeToEdge and slideToEdge act on; they come from
     * the centre test in show and slideToNearestEdge.
     */
    public final static int SIDE_LEFT = 0;
    public final static int SIDE_RIGHT = 1;
    public WindowManager windowManager;
    /**
     * One LayoutParams object is shared by dragging, sliding and show. Slide ticks write x on the
     * timer thread and post the window update to the UI thread, so its x and y always hold the
     * latest intended top-left position in pixels.
     */
    public WindowManager.LayoutParams layoutParams;
    public ImageView logoImage;

    public float touchOffsetX;//触摸时相对于view左上角的x偏移
    public float touchOffsetY;//触摸时相对于view左上角的y偏移
    public float rawX;//移动时相对于屏幕左上角的x坐标
    public float rawY;//移动时相对于屏幕左上角的y坐标
    /**
     * The raw point of ACTION_DOWN. It is compared with move and up points using |dx| + |dy|,
     * measured against a third of the view's width plus height.
     */
    public float downRawX;
    public float downRawY;
    public float upRawX;
    public float upRawY;
    /**
     * The view's on-screen position at ACTION_DOWN. On release, a position still equal to it (or
     * at the right edge) counts as an unmoved tap that may open the menu.
     */
    public float startX;
    public float startY;

    /**
     * touchPressed gates move and up handling. dragging stays true from the first qualifying move
     * until release. longPressed stays true once the press has lasted 1000 ms.
     */
    public boolean touchPressed = false;
    public boolean dragging;
    public boolean longPressed;

    /**
     * Holds the current translationX animation of the logo. Reveal and fade always end it before
     * replacing it, so only one runs at a time.
     */
    public AnimatorSet animatorSet = null;
    /**
     * slideTimer fires slide steps every 15 ms. delayTimer fires the one-shot fade after a slide
     * or show.
     */
    public Timer slideTimer;
    public Timer delayTimer;
    public int savedX;
    public int savedY;

    /**
     * A scratch array reused by onTouch, slideToNearestEdge and slideToEdge; slideToEdge reads the
     * value that slideToNearestEdge just wrote.
     */
    public int[] location = new int[2];
    public int[] decorLocation = new int[2];
    public int decorEdge;
    public int screenWidth;
    public int screenHeight;
    public int decorRight;
    public int decorBottom;
    /**
     * Pixels moved per slide tick. slideToEdge resets it to 20 in landscape and 15 otherwise
     * before each slide.
     */
    public int stepSize = 10;
    /**
     * The slide steps still to run. onTouch treats a release as a tap only while this is 0, so
     * touching the ball mid-slide does not open the menu.
     */
    public int slideSteps = 0;
    /**
     * slideActive lets queued slide ticks stop once revealFromEdge clears it. active does the same
     * for pending fade tasks.
     */
    public boolean slideActive = false;
    public boolean active = true;

    /**
     * Kept so a second release over the close icon does not open another dialog while one is
     * showing; it is cleared on dismiss.
     */
    public ShakeDialog shakeDialog;
    public View hideTipView;
    public volatile int pendingFlag;

    public Toast toast = null;
    public Activity activity = null;
    /**
     * True while the ball overlaps the close icon. It makes the vibration fire only on entry, and
     * on release it selects removal instead of sliding.
     */
    public boolean inHideArea = false;

    /**
     * Builds the window parameters and content but does not attach the window; show adds it. With
     * LEFT|TOP gravity, x and y are pixel offsets from the screen's top-left.
     */
    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // These bounds clamp dragging, pick the nearer side and set slide distances throughout the
        // class.
        screenWidth = ScreenUtils.getHasVirtualWidth(activity);
        screenHeight = ScreenUtils.getHasVirtualHeight(activity);
        decorRight = activity.getWindow().getDecorView().getRight();
        decorBottom = activity.getWindow().getDecorView().getBottom();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the ball to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        // When the visible frame starts at 0,0 and spans the whole screen width,
        // FLAG_LAYOUT_NO_LIMITS is added so the window may extend past the screen bounds.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (rect.top == 0 && rect.left == 0 && rect.right == screenWidth) {
            layoutParams.flags = layoutParams.flags
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Must run after screenHeight is set, because the default y is half of it, and before x
        // and y are copied from savedX and savedY.
        getStartPosition();
        layoutParams.x = savedX;
        layoutParams.y = savedY;

        // createContentView also sets logoImage, which reveal and fade animate, so it must run
        // before any touch or show.
        addView(createContentView(activity));
        this.setOnTouchListener(this);
    }

    /**
     * Parses the saved "x-y" string; for example "936-540" gives savedX 936 and savedY 540. An
     * empty value or non-numeric parts fall back to x 0 and y at half the screen height. A value
     * without "-", such as "300", sets savedX 300, then parts[1] throws into the outer catch, so
     * savedY keeps its default. The stored values are not clamped to the current screen.
     */
    private void getStartPosition() {
        try {
            String locationOnWindow = SPUtils.getInstance(activity).getString("jy_sdk_float_view_location_on_window");
            savedX = 0;
            savedY = screenHeight / 2;
            if (!TextUtils.isEmpty(locationOnWindow)) {
                String[] parts = locationOnWindow.split("-");
                try {
                    savedX = Integer.parseInt(parts[0]);
                    savedY = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    savedX = 0;
                    savedY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show does nothing below API 14, so the ball is never attached there.
     */
    private boolean supportsAnimatorApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Exceptions from removing a view that is not attached are swallowed. The field is always
     * nulled, so the next updateHideTip inflates and adds a new bar.
     */
    private void removeHideTip() {
        try {
            if (windowManager != null && hideTipView != null) {
                windowManager.removeViewImmediate(hideTipView);
            }
        } catch (Exception e) {
        } finally {
            hideTipView = null;
        }
    }

    /**
     * Works in two modes. If no tip bar is showing, it inflates one and adds it as a full-width
     * window at the bottom; hit testing then starts on a later move. Otherwise it tests the ball's
     * on-screen box against the close icon's and switches the icon and text between normal and
     * ready states.
     */
    private void updateHideTip() {
        if (hideTipView == null || !hideTipView.isShown()) {
            hideTipView = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutId(activity, "jy_sdk_hide_float_window_tip_layout"), null);
            if (windowManager != null && hideTipView != null) {
                try {
                    // addView sits in finally so the bar is added whether or not this removal
                    // throws.
                    windowManager.removeViewImmediate(hideTipView);
                } catch (Exception e) {
                } finally {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.format = PixelFormat.RGBA_8888;
                    params.gravity = Gravity.BOTTOM;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    windowManager.addView(hideTipView, params);
                }
            }
        } else {
            // The vibrator is used only when the ball first enters the close area.
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            ImageView closeIv = hideTipView.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_hide_float_window_closeIv"));
            TextView tipTv = hideTipView.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_hide_float_window_tipTv"));
            if (closeIv != null && tipTv != null) {
                int[] viewLocation = new int[2];
                int[] closeLocation = new int[2];
                this.getLocationOnScreen(viewLocation);
                closeIv.getLocationOnScreen(closeLocation);
                // The icon is measured with UNSPECIFIED specs to get its natural size for the box
                // test.
                closeIv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The boxes overlap on an axis when each start is at or before the other's end.
                // For example, a ball at x 500 and width 144 ends at 644; an icon at 600 and width
                // 100 ends at 700; 644 >= 600 and 500 <= 700, so they overlap on x.
                boolean overlapsX = viewLocation[0] + this.getMeasuredWidth() >= closeLocation[0] && viewLocation[0] <= closeLocation[0] + closeIv.getMeasuredWidth();
                boolean overlapsY = viewLocation[1] + this.getMeasuredHeight() >= closeLocation[1] && viewLocation[1] <= closeLocation[1] + closeIv.getMeasuredHeight();
                if (overlapsX && overlapsY) {
                    // Vibrates for 300 ms only on the move that first enters the area; later moves
                    // inside it find inHideArea already true.
                    if (!inHideArea) {
                        vibrator.vibrate(300);
                    }
                    inHideArea = true;
                    closeIv.setImageResource(ResourcesUtils.getDrawableId(activity, "jy_sdk_icon_hide_float_window_close_cover"));
                    tipTv.setText(ResourcesUtils.getStringFromResources(activity, "jy_sdk_hide_float_window_ready_tip"));
                } else {
                    inHideArea = false;
                    closeIv.setImageResource(ResourcesUtils.getDrawableId(activity, "jy_sdk_icon_hide_float_window_close_normal"));
                    tipTv.setText(ResourcesUtils.getStringFromResources(activity, "jy_sdk_hide_float_window_tip"));
                }
            }
        }
    }

    /**
     * Posts the tip update to the UI thread. Called from onTouch, it runs after the current touch
     * event has been handled.
     */
    private void postUpdateHideTip() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHideTip();
                }
            });
        }
    }

    /**
     * For example, a press that went down at 1000 ms, checked at 2100 ms with a 1000 ms timeout,
     * gives 1100 >= 1000, so it counts as long.
     */
    private boolean isLongPress(long downTime, long eventTime, long timeout) {
        return eventTime - downTime >= timeout;
    }

    /**
     * The window's top-left is the finger's raw point minus the offset inside the view captured at
     * down. It is then clamped to 0 .. screen size minus measured size. For example, rawX 1100,
     * offset 20, screen 1080 and width 144 give 1080, which is clamped to 936.
     */
    private void updateDragPosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);

        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - getMeasuredWidth()) {
            layoutParams.x = screenWidth - getMeasuredWidth();
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight - getMeasuredHeight()) {
            layoutParams.y = screenHeight - getMeasuredHeight();
        }

        // layoutParams is updated even when hidden, so a later show uses the new position.
        if (isShown()) {
            windowManager.updateViewLayout(FloatView.this, layoutParams);
        }
    }

    /**
     * Swallows the exception thrown when the window is already detached.
     */
    public void removeFromWindow() {
        // A ball taken off the window no longer fades: a pending fade task sees active false.
        active = false;
        try {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only hides the view; the window stays attached. show then sees isShown false and re-adds it.
     */
    public void hide() {
        if (isShown()) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if already visible. Otherwise it detaches and re-adds the window with the
     * current layoutParams; addView is in finally so it runs even when the removal throws for a
     * view not yet attached. Then it reveals the logo and schedules a fade after 3000 ms toward
     * the nearer side. With screen width 1080 and view width 144, x below 468 counts as left.
     */
    public void show() {
        if (supportsAnimatorApi()) {
            if (isShown()) {
                return;
            }
            if (windowManager != null) {
                try {
                    windowManager.removeViewImmediate(this);
                } catch (Exception e) {
                } finally {
                    windowManager.addView(this, layoutParams);
                }
            }
            setVisibility(View.VISIBLE);
            revealFromEdge();
            if (layoutParams.x < screenWidth / 2 - getMeasuredWidth() / 2) {
                fadeToEdge(SIDE_LEFT, 3000);
            } else {
                fadeToEdge(SIDE_RIGHT, 3000);
            }
        }
    }

    /**
     * The dialog's two buttons call FloatViewManager: cancel calls rebuildFloatView and hide calls
     * destroyFloatView, each with this activity.
     */
    private void onShakeCancelClick(View v) {
        FloatViewManager.getInstance().rebuildFloatView(activity);
    }

    private void onShakeHideClick(View v) {
        FloatViewManager.getInstance().destroyFloatView(activity);
    }

    /**
     * Clearing the reference lets the next release over the close icon build a new dialog.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        shakeDialog = null;
    }

    @Override
    public void onOpen() {
        FloatViewManager.getInstance().hideFloatView(activity);
    }

    @Override
    public void onClose() {
        FloatViewManager.getInstance().rebuildFloatView(activity);
    }

    /**
     * Always returns false, so the touch is not marked as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where inside the view the finger landed, so dragging keeps that point
                // under the finger.
                touchPressed = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                v.getLocationOnScreen(location);
                startX = location[0];
                startY = location[1];

                // revealFromEdge reads location and decorLocation, so both are filled before it runs.
                activity.getWindow().getDecorView().getLocationOnScreen(decorLocation);
                revealFromEdge();
                break;

            // Moves before ACTION_DOWN are ignored because touchPressed is false.
            case MotionEvent.ACTION_MOVE:
                if (touchPressed) {
                    rawX = event.getRawX();
                    rawY = event.getRawY();

                    if (!longPressed) {
                        longPressed = isLongPress(event.getDownTime(), event.getEventTime(), 1000);
                    }
                    // Dragging starts after a long press or once the finger moves |dx| + |dy| >=
                    // (width + height) / 3. For a 144 by 144 ball that is 96 px. Once started,
                    // dragging continues for the rest of the gesture.
                    if (dragging || longPressed || Math.abs(rawX - downRawX) + Math.abs(rawY - downRawY) >= (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                        dragging = true;
                        updateDragPosition();
                    }
                    // The tip bar is refreshed on every move, even before dragging starts, so it
                    // appears as soon as the finger moves.
                    postUpdateHideTip();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tip bar is removed on every release, so it exists only while a finger is
                // down.
                if (touchPressed) {
                    removeHideTip();
                    // Released over the close icon: the window is removed at once. If the
                    // never-remind preference is false, a ShakeDialog is shown unless one is
                    // already showing. Otherwise FloatViewManager.destroyFloatView is called
                    // directly.
                    if (inHideArea) {
                        removeFromWindow();
                        inHideArea = false;
                        boolean neverRemind = SPUtils.getInstance(activity).getBoolean("jy_sdk_show_float_window_shake_never_remind", false);
                        if (!neverRemind) {
                            if (shakeDialog != null && shakeDialog.isShowing()) {
                                return false;
                            }
                            shakeDialog = ShakeDialog.Builder.create(activity)
                                    .setCancelListener(FloatView.this::onShakeCancelClick)
                                    .setHideListener(FloatView.this::onShakeHideClick)
                                    .getDialog();
                            shakeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onDialogDismissed(dialog);
                                }
                            });
                            shakeDialog.show();
                        } else {
                            FloatViewManager.getInstance().destroyFloatView(activity);
                        }
                        return false;
                    } else {
                        upRawX = event.getRawX();
                        upRawY = event.getRawY();
                        v.getLocationOnScreen(location);
                        // A tap is a release with no drag, no slide in progress and movement under
                        // the same third-of-size threshold; anything else slides the ball to the
                        // nearer edge with a 3000 ms fade delay.
                        if (!dragging && slideSteps == 0 && Math.abs(upRawX - downRawX) + Math.abs(upRawY - downRawY) < (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                            v.getLocationOnScreen(location);
                            // In portrait, a tap opens the menu only if the ball is still at its
                            // down x or sits at the right edge x.
                            if (screenWidth < screenHeight) {
                                if (location[0] == startX || location[0] == screenWidth - getMeasuredWidth()) {
                                    SlideMenuManager.getInstance().showSlideMenu(activity, FloatView.this);
                                }
                            } else {
                                // In landscape, a ball at its down x or at the right edge opens
                                // the menu if it is in the left or right quarter, or in the lower
                                // half. For example, at width 1920 any x up to 480 qualifies on
                                // the left. Failing both tests, an unchanged y alone also opens
                                // it.
                                if ((location[0] == startX || location[0] == screenWidth - v.getMeasuredWidth())
                                        && (location[0] <= screenWidth / 4
                                        || (location[1] >= screenHeight / 2 && location[0] <= screenWidth / 2))) {
                                    SlideMenuManager.getInstance().showSlideMenu(activity, FloatView.this);
                                } else if ((location[0] == startX || location[0] == screenWidth - getMeasuredWidth())
                                        && (location[0] >= screenWidth * 3 / 4
                                        || (location[1] >= screenHeight / 2 && location[0] > screenWidth / 2))) {
                                    SlideMenuManager.getInstance().showSlideMenu(activity, FloatView.this);
                                } else if (location[1] == startY) {
                                    SlideMenuManager.getInstance().showSlideMenu(activity, FloatView.this);
                                }
                            }
                        } else {
                            slideToNearestEdge(v, 3000);
                        }
                    }
                    // These resets run for every release not over the close icon, ready for the
                    // next gesture.
                    dragging = false;
                    longPressed = false;
                    touchPressed = false;
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Stops any slide (clearing slideActive so queued ticks quit) and any pending fade (clearing
     * active). It ends the running animation and restores full alpha. Then a zero-length animation
     * jumps translationX from the faded offset of plus or minus two thirds of the width to 0, so
     * the logo shows fully at once. It reads location, which the caller must have filled.
     */
    private void revealFromEdge() {
        if (slideTimer != null) {
            slideActive = false;
            slideTimer.cancel();
            slideTimer = null;
        }

        if (delayTimer != null) {
            active = false;
            delayTimer.cancel();
            delayTimer = null;
        }

        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
        logoImage.setAlpha(1.0f);

        ObjectAnimator xIn = null;
        // Portrait picks the side with the same centre test as show; landscape uses x <= half the
        // screen width.
        if (screenWidth < screenHeight) {
            decorEdge = decorLocation[1];
            if (location[0] < screenWidth / 2 - getMeasuredWidth() / 2) {
                xIn = ObjectAnimator.ofFloat(logoImage, "translationX",
                        -(getMeasuredWidth() * 2) / 3, 0);
            } else {
                xIn = ObjectAnimator.ofFloat(logoImage, "translationX",
                        (getMeasuredWidth() * 2) / 3, 0);
            }
        } else {
            decorEdge = decorLocation[0];
            if (location[0] <= screenWidth / 2) {
                xIn = ObjectAnimator.ofFloat(logoImage, "translationX",
                        -(getMeasuredWidth() * 2) / 3, 0);
            } else {
                xIn = ObjectAnimator.ofFloat(logoImage, "translationX",
                        (getMeasuredWidth() * 2) / 3, 0);
            }
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(xIn);
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * Inflates the layout, sizes the logo to 48 dp square and measures the content with
     * UNSPECIFIED specs, so its size is known before the window is attached.
     */
    private View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourcesUtils.getLayoutId(context, "jy_sdk_float_view_layout"), null);
        logoImage = contentView.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_float_view_Iv"));
        logoImage.setImageResource(ResourcesUtils.getDrawableId(activity, "jy_sdk_icon_float_logo"));
        ViewGroup.LayoutParams params = logoImage.getLayoutParams();
        params.width = ConvertUtils.dp2px(context, 48);
        params.height = ConvertUtils.dp2px(context, 48);
        logoImage.setLayoutParams(params);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView;
    }

    /**
     * Fills location from the view, then picks the side with the centre test used in show.
     * slideToEdge reads that same location.
     */
    private void slideToNearestEdge(View view, int fadeDelay) {
        if (view == null) {
            return;
        }
        view.getLocationOnScreen(location);
        if (location[0] < screenWidth / 2 - view.getMeasuredWidth() / 2) {
            slideToEdge(SIDE_LEFT, fadeDelay);
        } else {
            slideToEdge(SIDE_RIGHT, fadeDelay);
        }
    }

    /**
     * After fadeDelay ms, dims the logo to 0.7 alpha and animates translationX over 1000 ms so two
     * thirds of it hides past the chosen side; a width of 144 moves it 96 px. Each call creates a
     * new Timer in delayTimer.
     */
    private void fadeToEdge(final int side, final int fadeDelay) {
        TimerTask fadeTask = new TimerTask() {
            @Override
            public void run() {
                // The flag is checked on the timer thread and again on the UI thread, because
                // revealFromEdge may run between the two and must win.
                if (!active) {
                    if (delayTimer != null) {
                        delayTimer.cancel();
                        delayTimer = null;
                    }
                    cancel();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!active) {
                            return;
                        }

                        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                            animatorSet.end();
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        logoImage.setAlpha(0.7f);

                        ObjectAnimator slideOut = null;
                        switch (side) {
                            case SIDE_LEFT:
                                slideOut = ObjectAnimator.ofFloat(logoImage, "translationX", 0,
                                        -(logoImage.getMeasuredWidth() * 2) / 3);
                                break;
                            case SIDE_RIGHT:
                                slideOut = ObjectAnimator.ofFloat(logoImage, "translationX", 0,
                                        (logoImage.getMeasuredWidth() * 2) / 3);
                                break;
                            default:
                                break;
                        }

                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(slideOut);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });
            }
        };
        // active is set before scheduling, so the new task is not cancelled by a value left from
        // revealFromEdge.
        active = true;
        delayTimer = new Timer();
        delayTimer.schedule(fadeTask, fadeDelay);
    }

    /**
     * Moves the window to the edge in equal steps every 15 ms. For example, in portrait at width
     * 1080, starting at x 300 toward the left gives stepSize 15 and 20 steps. The ticks set x to
     * 285, 270 and so on down to 0. The next tick finds slideSteps at -1 and runs the finishing
     * branch, so the slide takes about 300 ms.
     */
    private void slideToEdge(final int side, final int fadeDelay) {
        if (screenWidth > screenHeight) {
            stepSize = 20;
        } else {
            stepSize = 15;
        }

        int distance = 0;
        switch (side) {
            case SIDE_LEFT:
                distance = location[0];
                break;
            case SIDE_RIGHT:
                distance = screenWidth - location[0];
                break;
            default:
                break;
        }
        // Integer division drops the remainder; the final tick snaps x exactly to the edge, so the
        // leftover pixels are covered.
        slideSteps = distance / stepSize;

        TimerTask slideTask = new TimerTask() {
            @Override
            public void run() {
                // revealFromEdge clears slideActive when a new touch begins. The task then stops
                // its own timer and exits without moving the window.
                if (!slideActive) {
                    if (slideTimer != null) {
                        slideTimer.cancel();
                        slideTimer = null;
                    }
                    cancel();
                    return;
                }

                // onTouch also reads slideSteps to tell a tap from a release mid-slide, and it
                // stays nonzero until the final tick resets it.
                slideSteps--;
                if (slideSteps >= 0) {
                    switch (side) {
                        case SIDE_LEFT:
                            layoutParams.x = (slideSteps * stepSize >= 0 ?
                                    slideSteps * stepSize : 0);
                            break;
                        case SIDE_RIGHT:
                            // x = screenWidth - max(slideSteps * stepSize, measured width), so
                            // the view never passes the right edge. With width 144, step 15 and 5
                            // steps left, 75 < 144 gives x = 1080 - 144 = 936.
                            layoutParams.x = screenWidth - (screenWidth - slideSteps * stepSize > screenWidth - getMeasuredWidth() ?
                                    getMeasuredWidth() : slideSteps * stepSize);
                            break;
                        default:
                            break;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!slideActive) {
                                return;
                            }
                            if (isShown()) {
                                windowManager.updateViewLayout(FloatView.this, layoutParams);
                            }
                        }
                    });
                } else {
                    // Final tick: it resets the step count, stops the timer and snaps x to the
                    // exact edge (0, or screen width minus view width). It then saves the position
                    // and schedules the same delayed fade as fadeToEdge.
                    slideSteps = 0;
                    slideActive = false;
                    if (slideTimer != null) {
                        // Cancelling from inside its own task is allowed; the current run still
                        // finishes, including the invalidate post below.
                        slideTimer.cancel();
                    }
                    switch (side) {
                        case SIDE_LEFT:
                            layoutParams.x = 0;
                            break;
                        case SIDE_RIGHT:
                            layoutParams.x = screenWidth - getMeasuredWidth();
                            break;
                        default:
                            break;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isShown()) {
                                windowManager.updateViewLayout(FloatView.this, layoutParams);
                            }
                            // Saved as "x-y" after the window update; getStartPosition parses this
                            // form in the next constructor.
                            SPUtils.getInstance(activity).putString("jy_sdk_float_view_location_on_window", layoutParams.x + "-" + layoutParams.y);
                        }
                    });

                    // Runs the same fade steps as fadeToEdge: check active on both threads, dim to
                    // 0.7 and shift two thirds of the logo past the side over 1000 ms.
                    TimerTask fadeTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!active) {
                                if (delayTimer != null) {
                                    delayTimer.cancel();
                                    delayTimer = null;
                                }
                                cancel();
                                return;
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!active) {
                                        return;
                                    }

                                    if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                                        animatorSet.end();
                                        animatorSet.cancel();
                                    }
                                    logoImage.setAlpha(0.7f);

                                    ObjectAnimator slideOut = null;
                                    switch (side) {
                                        case SIDE_LEFT:
                                            slideOut = ObjectAnimator.ofFloat(logoImage, "translationX", 0,
                                                    -(logoImage.getMeasuredWidth() * 2) / 3);
                                            break;
                                        case SIDE_RIGHT:
                                            slideOut = ObjectAnimator.ofFloat(logoImage, "translationX", 0,
                                                    (logoImage.getMeasuredWidth() * 2) / 3);
                                            break;
                                        default:
                                            break;
                                    }

                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(slideOut);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });
                        }
                    };
                    active = true;
                    delayTimer = new Timer();
                    delayTimer.schedule(fadeTask, fadeDelay);
                }

                // Posted on every tick, including the final one, so the view redraws after each
                // move.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };
        // slideActive is set before scheduling, so the first tick, which runs at once with a 0
        // delay, does not see it false and cancel.
        slideActive = true;
        slideTimer = new Timer();
        slideTimer.schedule(slideTask, 0, 15);
    }

}
