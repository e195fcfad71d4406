/*
 * Tests the dialog that shows a new account and password and saves them as a picture to the photo
 * album. Each dialog is built through its Builder on a started AppActivity. Its views are found by
 * resource name and clicked. Robolectric shadows supply the permission request, the dialogs and
 * the toasts. The first pass has no storage permission: the save button first opens a confirm
 * dialog and then a runtime request, which is answered as interrupted, and the failure toast is
 * expected. The second pass grants both storage permissions up front and expects the saved-path
 * toast. Both passes end with the dialog closed.
 */
package com.synono.sdk.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.telladex.synono.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveAccountPictureDialogTest {

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    @Test
    public void savesToAlbumWithPermissionAndNotWhenTheRequestIsInterrupted() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        SaveAccountPictureDialog dialog = SaveAccountPictureDialog.Builder.create(game)
                .setAccount("12345678").setPassword("pw123456").build();
        dialog.show();
        assertEquals("12345678", text(dialog, "jy_sdk_save_account_picture_yourAccountTv"));
        // The password label gets a fixed prefix, while the account label shows the account as
        // given.
        assertEquals("密码：pw123456", text(dialog, "jy_sdk_save_account_picture_passwordTv"));

        // Without permission, the save button opens a second dialog on top, and the picture dialog
        // stays showing.
        click(dialog, "jy_sdk_save_account_picture_saveToCameraBtn");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, ask);
        assertTrue(ask.isShowing());
        assertTrue(dialog.isShowing());
        // Confirming starts the runtime permission request on the game activity, which the next
        // line answers.
        click(ask, "jy_sdk_confirm_dialog_confirmBtn");
        // Android answers an interrupted request with empty arrays
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        AuthTestSupport.idle();
        assertEquals("保存到相册失败：获取存储权限失败", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // Granting on the application shadow before the second save means no confirm dialog
        // appears, so the save runs straight from the button click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new dialog is built because the first one closed after the failure.
        dialog = SaveAccountPictureDialog.Builder.create(game).setAccount("12345678").setPassword("pw123456").build();
        dialog.show();
        click(dialog, "jy_sdk_save_account_picture_saveToCameraBtn");
        // The picture goes to the album's Camera folder under external storage, and its name
        // starts with the account and a dash. Only this prefix is checked, so the rest of the name
        // may vary.
        String camera = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/12345678-";
        // Passing the toast text as the message shows the actual text if the prefix check fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("账号信息已保存到相册：" + camera));
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, String id) {
        // The id is looked up by name in the dialog's own context, then the TextView's current
        // text is read.
        return ((TextView) dialog.findViewById(ResourcesUtils.getViewID(dialog.getContext(), id))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        // Idling after the click lets posted work, such as new dialogs and toasts, run before the
        // caller asserts.
        dialog.findViewById(ResourcesUtils.getViewID(dialog.getContext(), id)).performClick();
        AuthTestSupport.idle();
    }
}
