/*
 * Sends a selected page index to every attached MagicIndicator, in attach order. An indicator
 * attached twice hears each selection twice.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.core.base.view.tablayout.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 无 ViewPager 时驱动 MagicIndicator：选中某页时通知所有绑定的 MagicIndicator
 */
public class IndicatorHelper {

    public final List<MagicIndicator> indicators = new ArrayList<>();

    public void attachIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    public void onPageSelected(int index) {
        for (MagicIndicator indicator : indicators) {
            indicator.onPageSelected(index);
        }
    }
}
