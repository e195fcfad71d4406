/*
 * On attach, builds the tab row from a NavigatorAdapter: one title view per item in a horizontal
 * LinearLayout, with the adapter's indicator stacked over it in this FrameLayout. onPageSelected
 * sets each title's selected state and moves the indicator. onLayout repeats the move once title
 * edges exist. setAdapter and setAdjustMode must come before onAttachToMagicIndicator, which reads
 * both.
 */
package com.synono.sdk.core.base.view.tablayout.navigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.synono.sdk.core.union.Navigator;
import com.synono.sdk.core.union.NavigatorAdapter;
import com.synono.sdk.core.union.PagerIndicator;
import com.synono.sdk.core.union.PagerTitleView;

/**
 * 通用导航器：一行标题加一层指示器。选中的下标会被记住，布局完成后再移动指示器
 */
public class CommonNavigator extends FrameLayout implements Navigator {

    public boolean adjustMode;
    public NavigatorAdapter adapter;
    public LinearLayout titleContainer;
    public PagerIndicator indicator;
    /**
     * -1 means nothing is selected yet. The index survives a detach, so onLayout after a reattach
     * can place the indicator for it.
     */
    public int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Starts from scratch, so a second attach does not duplicate titles or indicators.
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Adjust mode gives every title an equal share, a 0-width slot with weight 1;
            // otherwise each title wraps its content.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) titleView, lp);
            // Every title starts deselected; only onPageSelected marks one as selected.
            titleView.onDeselected(i, count);
        }
        indicator = adapter.getIndicator(getContext());
        // An indicator that is not a View still gets callbacks but is not added to the layout.
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDetachFromMagicIndicator() {
        removeAllViews();
        titleContainer = null;
        indicator = null;
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // Before attach, only the index is recorded.
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView titleView = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                titleView.onSelected(i, count);
            } else {
                titleView.onDeselected(i, count);
            }
        }
        // A position past the end, such as 5 with 3 titles, deselects every title and leaves the
        // indicator where it was.
        if (indicator != null && position < count) {
            indicator.onPageSelected(titleContainer.getChildAt(position));
        }
    }

    /**
     * 标题的位置在布局后才确定，布局后再把指示器移到选中标题下
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null && titleContainer != null && selectedIndex >= 0 && selectedIndex < titleContainer.getChildCount()) {
            indicator.onPageSelected(titleContainer.getChildAt(selectedIndex));
        }
    }

    /**
     * 没有 ViewPager 滑动，选中即移动，滑动回调无需处理
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
