package com.synono.sdk.core.base.view.tablayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.synono.sdk.core.base.view.tablayout.indicator.LinePagerIndicator;
import com.synono.sdk.core.base.view.tablayout.navigator.CommonNavigator;
import com.synono.sdk.core.base.view.tablayout.titles.ColorTransitionPagerTitleView;
import com.synono.sdk.core.union.IndicatorHelper;
import com.synono.sdk.core.union.NavigatorAdapter;
import com.synono.sdk.core.union.PagerIndicator;
import com.synono.sdk.core.union.PagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {

    private final ColorTransitionPagerTitleView[] titles = new ColorTransitionPagerTitleView[3];
    private LinePagerIndicator line;

    @Test
    public void titlesSelectionAndLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorHelper helper = new IndicatorHelper();
        MagicIndicator indicator = new MagicIndicator(activity);
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setText("tab" + index);
                title.setNormalColor(Color.BLACK);
                title.setSelectedColor(Color.RED);
                title.setNormalTextSize(14f);
                title.setSelectedTextSize(16f);
                title.setOnClickListener(v -> helper.onPageSelected(index));
                return titles[index] = title;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                line = new LinePagerIndicator(context);
                line.setMode(1);
                line.setLineHeight(6f);
                line.setRoundRadius(3f);
                line.setYOffset(3f);
                line.setColors(Color.RED);
                return line;
            }
        });
        indicator.setNavigator(navigator);
        helper.attachIndicator(indicator);
        helper.onPageSelected(1);
        assertEquals("tab0", titles[0].getText().toString());
        assertSelected(1);

        // laid out after the selection: the line goes under title 1, as wide as its text
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(indicator, new FrameLayout.LayoutParams(300, 48));
        shadowOf(Looper.getMainLooper()).idle();
        assertLineUnder(1);

        titles[2].performClick();
        assertSelected(2);
        assertLineUnder(2);
    }

    private void assertSelected(int index) {
        for (int i = 0; i < 3; i++) {
            assertEquals(i == index ? Color.RED : Color.BLACK, titles[i].getCurrentTextColor());
            float sp = i == index ? 16f : 14f;
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, titles[i].getResources().getDisplayMetrics()), titles[i].getTextSize(), 0.01f);
        }
    }

    private void assertLineUnder(int index) {
        ColorTransitionPagerTitleView title = titles[index];
        float text = title.getPaint().measureText(title.getText().toString());
        assertEquals((title.getLeft() + title.getRight()) / 2f, line.lineRect.centerX(), 0.5f);
        assertEquals(text, line.lineRect.width(), 0.5f);
        assertEquals(48 - 3f, line.lineRect.bottom, 0.01f);
        assertEquals(6f, line.lineRect.height(), 0.01f);
    }
}
