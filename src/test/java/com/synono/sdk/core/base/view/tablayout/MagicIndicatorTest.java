/*
 * Checks the login dialog's tab strip after a tap on its second title. AccountErrorDialog is shown
 * to bring up LoginMainFragment, and the CommonNavigator is reached through the MagicIndicator's
 * navigator field. After the tap, the test checks each title's colour and size, the
 * LinePagerIndicator's rectangle against the tapped title, and which page fragment from main.menus
 * is visible.
 */
package com.synono.sdk.core.base.view.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.util.TypedValue;

import com.evsalia.nzml.R;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.core.base.view.tablayout.indicator.LinePagerIndicator;
import com.synono.sdk.core.base.view.tablayout.navigator.CommonNavigator;
import com.synono.sdk.core.base.view.tablayout.titles.ColorTransitionPagerTitleView;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.LoginTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    @Test
    public void tappingALoginTabLightsItMovesTheLineAndShowsItsPage() {
        // Showing the dialog and idling adds LoginMainFragment, which is then found by its
        // container id.
        AccountErrorDialog.getInstance().show();
        LoginTestSupport.idle();
        LoginMainFragment main = (LoginMainFragment) world.activity.getFragmentManager().findFragmentById(R.id.jy_sdk_login_main_fragment);
        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) main.bindingView("jy_sdk_login_main_fragment_indicator")).navigator;
        // Child 1 of the title container is the SMS-login title.
        ColorTransitionPagerTitleView title = (ColorTransitionPagerTitleView) navigator.titleContainer.getChildAt(1);
        assertEquals("短信登录", title.getText().toString());

        title.performClick();
        LoginTestSupport.idle();
        int selected = world.activity.getResources().getColor(R.color.jy_sdk_color_fc524d);
        for (int i = 0; i < 3; i++) {
            ColorTransitionPagerTitleView each = (ColorTransitionPagerTitleView) navigator.titleContainer.getChildAt(i);
            // Only the tapped title has the selected colour and a 16sp size; the other two have
            // 14sp, compared in pixels within 0.01.
            assertEquals(i == 1, each.getCurrentTextColor() == selected);
            float sp = i == 1 ? 16f : 14f;
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, each.getResources().getDisplayMetrics()), each.getTextSize(), 0.01f);
        }
        // laid out in the dialog: the line sits under the tapped title, as wide as its text
        assertTrue(title.getRight() > 0);
        LinePagerIndicator line = (LinePagerIndicator) navigator.indicator;
        // The line's centre must fall within half a pixel of the title's middle, and its width
        // must equal the text width measured with the title's paint.
        assertEquals((title.getLeft() + title.getRight()) / 2f, line.lineRect.centerX(), 0.5f);
        assertEquals(title.getPaint().measureText("短信登录"), line.lineRect.width(), 0.5f);
        // Each entry of menus maps "menu_fragment" to its page; the tapped tab's page is shown and
        // page 0 is hidden.
        Fragment page = (Fragment) main.menus.get(1).get("menu_fragment");
        assertTrue(page.isAdded() && !page.isHidden());
        assertTrue(((Fragment) main.menus.get(0).get("menu_fragment")).isHidden());
    }
}
