/*
 * A navigator gets its number of titles, one PagerTitleView per index and a single PagerIndicator
 * from this class.
 */
package com.synono.sdk.core.union;

import android.content.Context;

/**
 * CommonNavigator 的数据源：标题个数、每个标题 View、指示器 View
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
