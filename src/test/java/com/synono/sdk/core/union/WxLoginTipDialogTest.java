/*
 * Tests the WeChat-login tip that AppActivity shows on start. The preference under SHOWN_DAY
 * records when the tip was last shown. One test walks through four starts: first start, a restart
 * the same day, the next day with "don't show again" ticked, and the day after that.
 */
package com.synono.sdk.core.union;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.telladex.synono.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTipDialogTest {

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    private static final String SHOWN_DAY = "jy_sdk_the_way_about_wxlogin_today_has_show_tips";

    private static AppActivity startGame() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startingTheGameShowsTheTipOnceADayNeverAfterDontShowAgainAndClosesAfterTenSeconds() throws Exception {
        AppActivity game = startGame();
        WxLoginTipDialog tip = WxLoginTipDialog.instance;
        assertTrue(tip.isShowing());
        Thread.sleep(10_000);
        AuthTestSupport.await(() -> !tip.isShowing());

        startGame();
        // A null instance means the second start on the same day created no tip at all.
        assertNull(WxLoginTipDialog.instance);

        // Back-dating the stored time by 86,400,000 ms, exactly one day, makes the next start
        // count as a new day.
        SPUtils.getInstance(game).putLong(SHOWN_DAY, System.currentTimeMillis() - 86_400_000L);
        startGame();
        WxLoginTipDialog nextDay = WxLoginTipDialog.instance;
        assertTrue(nextDay.isShowing());
        // Ticking the box and then tapping the close text both records the opt-out and closes the
        // tip.
        nextDay.noMoreTipsCheckBox.performClick();
        nextDay.checkTextView.performClick();
        assertFalse(nextDay.isShowing());

        // Even a day later, the opt-out keeps the tip from being created.
        SPUtils.getInstance(game).putLong(SHOWN_DAY, System.currentTimeMillis() - 86_400_000L);
        startGame();
        assertNull(WxLoginTipDialog.instance);
    }
}
