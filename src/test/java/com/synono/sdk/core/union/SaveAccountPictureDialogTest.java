package com.synono.sdk.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveAccountPictureDialogTest {

    @Test
    public void savesToAlbumWithPermissionAndAsksWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveAccountPictureDialog dialog = SaveAccountPictureDialog.Builder.create(activity)
                .setAccount("12345678").setPassword("pw123456").build();
        dialog.show();
        assertEquals("12345678", text(dialog, "jy_sdk_save_account_picture_yourAccountTv"));
        assertEquals("密码：pw123456", text(dialog, "jy_sdk_save_account_picture_passwordTv"));

        click(dialog, "jy_sdk_save_account_picture_saveToCameraBtn");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, ask);
        assertTrue(ask.isShowing());
        assertTrue(dialog.isShowing());
        ask.dismiss();

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog, "jy_sdk_save_account_picture_saveToCameraBtn");
        String camera = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/12345678-";
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("账号信息已保存到相册：" + camera));
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtils.getViewID(dialog.getContext(), id))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtils.getViewID(dialog.getContext(), id)).performClick();
        AuthTestSupport.idle();
    }
}
