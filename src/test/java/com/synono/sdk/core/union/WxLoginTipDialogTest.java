package com.synono.sdk.core.union;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.base.open.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxLoginTipDialogTest {

    private static final String SHOWN_DAY = "jy_sdk_the_way_about_wxlogin_today_has_show_tips";

    @Test
    public void showsOnceADayNeverAfterDontShowAgainAndClosesAfterTenSeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WxLoginTipDialog tip = WxLoginTipDialog.getInstance(activity);
        tip.show();
        assertTrue(tip.isShowing());
        Thread.sleep(10_000);
        AuthTestSupport.await(() -> !tip.isShowing());
        assertFalse(tip.isShowing());

        WxLoginTipDialog sameDay = WxLoginTipDialog.getInstance(activity);
        sameDay.show();
        assertFalse(sameDay.isShowing());

        SPUtils.getInstance(activity).putLong(SHOWN_DAY, System.currentTimeMillis() - 86_400_000L);
        WxLoginTipDialog nextDay = WxLoginTipDialog.getInstance(activity);
        nextDay.show();
        assertTrue(nextDay.isShowing());
        nextDay.noMoreTipsCheckBox.performClick();
        nextDay.checkTextView.performClick();
        assertFalse(nextDay.isShowing());

        SPUtils.getInstance(activity).putLong(SHOWN_DAY, System.currentTimeMillis() - 86_400_000L);
        WxLoginTipDialog never = WxLoginTipDialog.getInstance(activity);
        never.show();
        assertFalse(never.isShowing());
    }
}
