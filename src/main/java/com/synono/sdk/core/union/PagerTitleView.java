/*
 * A title is told its own index and the total number of titles each time it is selected or
 * deselected.
 */
package com.synono.sdk.core.union;

/**
 * 导航器中的一个标题（实现类是 View）
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
