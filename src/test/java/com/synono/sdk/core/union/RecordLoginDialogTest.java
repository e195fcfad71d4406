/*
 * Tests the saved-accounts login picker through the LoginTestSupport rule. setUp registers four
 * users on the rule's account server, issues each a token and turns each user's data into a
 * UserInfo row. picker() loads those rows into the dialog, shows it and drains the main looper.
 * Each test then calls the spinner callbacks and clicks buttons directly, reads the dialog's
 * selectedIndex, accountIds and currentUser fields, and uses world.awaitCode to wait for the
 * result code the SDK reports.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordLoginDialogTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    private final List<UserInfo> accounts = new ArrayList<>();

    @Before
    public void setUp() {
        for (int i = 0; i < 4; i++) {
            // Each row is later found by its user id, so the tests rely on the four users getting
            // distinct ids.
            AccountServer.User user = world.user("", "abc123");
            world.server.issueToken(user);
            accounts.add(UserInfo.createUserInfo(world.server.userData(user)));
        }
    }

    private RecordLoginDialog picker() {
        // getInstance hands back a shared dialog, so the account list is set again before every
        // show.
        RecordLoginDialog dialog = RecordLoginDialog.getInstance().setAccountList(accounts);
        dialog.show();
        idle();
        return dialog;
    }

    @Test
    public void selectDeleteAndLogInNow() throws Exception {
        RecordLoginDialog dialog = picker();
        // Selects the third row, account C.
        dialog.onSpinnerItemSelected(null, 2, accounts.get(2).getUserId());
        // delete the second row (A B C D -> A C D): the selected C moves up with its row
        dialog.onSpinnerDeleteClick(1, accounts.get(1).getUserId(), 3);
        // After deleting index 1 from [A, B, C, D], C sits at index 1, so selectedIndex must have
        // moved from 2 to 1 for this lookup to return C's id.
        assertEquals(3, dialog.accountIds.size());
        assertEquals(accounts.get(2).getUserId(), dialog.accountIds.get(dialog.selectedIndex));
        dialog.bindingView("jy_sdk_login_by_records_loginnowBtn").performClick();
        // 2000 is the code reported for a completed login, and its data must be the selected
        // account.
        world.awaitCode(2000);
        assertEquals(accounts.get(2).getUserId(), idOf(world.lastData));
        assertFalse(dialog.isShowing());
    }

    private static String idOf(Object data) {
        return ((com.synono.sdk.openapi.base.open.bean.UserData) data).getUserId();
    }

    @Test
    public void reshownWithNewListStartsAtTheFirstRow() {
        RecordLoginDialog dialog = picker();
        dialog.onSpinnerItemSelected(null, 3, accounts.get(3).getUserId());
        dialog.hide();
        // The old selection, index 3, is out of range for the two-row list, and the picker is
        // expected to restart at row 0.
        dialog.setAccountList(accounts.subList(0, 2)).show();
        idle();
        assertEquals(0, dialog.selectedIndex);
        assertEquals(accounts.get(0), dialog.currentUser);
        assertTrue(dialog.isJyAccountValid("jy12345678901"));
    }

    @Test
    public void lastDeleteOtherAccountAndBack() throws Exception {
        RecordLoginDialog dialog = picker();
        // The exchange link swaps the picker for AccountErrorDialog.
        dialog.bindingView("jy_sdk_login_nav_view_exchangeTv").performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AccountErrorDialog.instance.isShowing());
        AccountErrorDialog.instance.dismiss();

        dialog = picker();
        dialog.onBackPressed();
        // Backing out of the picker reports 2002.
        world.awaitCode(2002);

        // The third argument is the number of rows left after the delete, as in the first test's
        // 3. Going from index 3 down keeps every index valid. The last call leaves 0 rows, and
        // that is expected to close the picker and open AccountErrorDialog.
        for (int i = 3; i >= 0; i--) {
            dialog.onSpinnerDeleteClick(i, accounts.get(i).getUserId(), i);
        }
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AccountErrorDialog.instance.isShowing());
    }
}
