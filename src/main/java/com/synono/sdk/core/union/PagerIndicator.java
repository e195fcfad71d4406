/*
 * An indicator receives the selected title's View, so it can place itself relative to that view.
 */
package com.synono.sdk.core.union;

import android.view.View;

/**
 * 导航器中的指示器（实现类是 View），移到选中标题下方
 */
public interface PagerIndicator {

    void onPageSelected(View titleView);
}
