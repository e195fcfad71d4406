/*
 * The navigator drives this title through onSelected and onDeselected. Each call applies one of
 * two stored colour-and-size pairs at once, with no fade, and ignores index and count.
 */
package com.synono.sdk.core.base.view.tablayout.titles;

import android.content.Context;
import android.widget.TextView;

import com.synono.sdk.core.union.PagerTitleView;

/**
 * 标题：选中时为选中颜色和字号（sp），未选中时为普通颜色和字号
 */
public class ColorTransitionPagerTitleView extends TextView implements PagerTitleView {

    public int normalColor;
    public int selectedColor;
    public float normalTextSize;
    public float selectedTextSize;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setSelectedTextSize(float selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        // The setters only store values. An unset colour or size field is 0, which gives a
        // transparent or zero-sized title at the next callback.
        setTextSize(selectedTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTextSize(normalTextSize);
    }
}
