/*
 * Hosts one Navigator as its full-size child and forwards the pager scroll, selection and
 * scroll-state callbacks to it, doing nothing while none is set.
 */
package com.synono.sdk.core.base.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.synono.sdk.core.union.Navigator;

/**
 *  自定义TabBar
 *
 */
public class MagicIndicator extends FrameLayout {

    public Navigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * 设置自定义的Navigator，Navigator是MagicIndicator的子View
     *
     * @param navigator 自定义navigator
     */
    public void setNavigator(Navigator navigator) {
        // Setting the same instance again returns early, so it is not detached and re-added.
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            // The old navigator is told it is detached before the new one replaces it.
            this.navigator.onDetachFromMagicIndicator();
        }
        this.navigator = navigator;
        // Removes every child, not only the old navigator.
        removeAllViews();
        // A navigator that is not a View is stored and still gets page callbacks, but it is never
        // added as a child or told it is attached.
        if (this.navigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) this.navigator, lp);
            this.navigator.onAttachToMagicIndicator();
        }
    }
}
