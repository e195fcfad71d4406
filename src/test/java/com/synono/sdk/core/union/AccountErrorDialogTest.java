/*
 * Shows the AccountErrorDialog singleton, checks the labels of its three login buttons, then taps
 * the visitor button and follows that login through the rule's global listener to the account
 * server's user table.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.openapi.base.open.bean.UserData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountErrorDialogTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();

    @Test
    public void loginWaysShowTheirWordAndVisitorButtonLogsInANewVisitor() throws Exception {
        AccountErrorDialog dialog = AccountErrorDialog.getInstance();
        dialog.show();
        idle();
        assertEquals("微信", dialog.getText("jy_sdk_login_nav_view_wxIv"));
        assertEquals("QQ", dialog.getText("jy_sdk_login_nav_view_qqIv"));
        assertEquals("游客", dialog.getText("jy_sdk_login_nav_view_visitorIv"));
        dialog.bindingView("jy_sdk_login_nav_view_visitorIv").performClick();
        // The click starts an HTTP login that is answered on a worker thread, so the test waits on
        // the listener code; the data sent with that code is the UserData whose id keys the
        // server's users map.
        world.awaitCode(2000);
        String userId = ((UserData) world.lastData).getUserId();
        assertTrue(world.server.users.get(userId).visitor);
        assertFalse(dialog.isShowing());
    }
}
