package com.synono.sdk.openapi.base.open.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameworkDialogsTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JYSDK.getInstance().onCreate(activity, null);
    }

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourcesUtils.getViewID(activity, id))).getText().toString();
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtils.getViewID(activity, id)).performClick();
    }

    private ConfirmDialog confirm() {
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setTitle("温馨提示").setMsg("同意吗").setCancelText("不同意").setConfirmText("同意")
                .setCancelCilck(v -> heard.add("cancel")).setConfirmClick(v -> heard.add("confirm")).build();
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmDialogButtons() {
        ConfirmDialog dialog = confirm();
        assertEquals("温馨提示", text(dialog, "jy_sdk_confirm_dialog_titleTv"));
        assertEquals("同意吗", text(dialog, "jy_sdk_confirm_dialog_msgTv"));
        assertEquals("不同意", text(dialog, "jy_sdk_confirm_dialog_cancelBtn"));
        click(dialog, "jy_sdk_confirm_dialog_confirmBtn");
        assertFalse(dialog.isShowing());
        dialog = confirm();
        click(dialog, "jy_sdk_confirm_dialog_cancelBtn");
        assertFalse(dialog.isShowing());
        assertEquals("[confirm, cancel]", heard.toString());
    }

    @Test
    public void loadingDialogShowsTextAndHides() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.showDialog("加载中…");
        assertTrue(dialog.isShowing());
        assertEquals("加载中…", text(dialog, "jy_sdk_loading_tipTv"));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.removeOnBackPressedListener();
        dialog.removeDiaog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webViewDialogOpensTitleAndUrl() {
        WebViewDialog dialog = WebViewDialog.Builder.create(activity).setTitle("用户协议")
                .setUrl("https://doc.sdk.example/agreement/x/index.html").build();
        dialog.show();
        assertEquals("用户协议", text(dialog, "jy_sdk_top_bar_titleTv"));
        assertEquals("https://doc.sdk.example/agreement/x/index.html", shadowOf(dialog.webView).getLastLoadedUrl());
        click(dialog, "jy_sdk_top_bar_closeIv");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payTipContinueAndCancel() {
        PayTipDialog first = PayTipDialog.getInstance().addPayTipSelectListener(new Tip("1"));
        first.show();
        click(first, "jy_sdk_pay_tip_dialog_continueBtn");
        assertFalse(first.isShowing());
        assertNull(PayTipDialog.instance);

        PayTipDialog second = PayTipDialog.getInstance().addPayTipSelectListener(new Tip("2"));
        assertNotSame(first, second);
        second.show();
        click(second, "jy_sdk_pay_tip_dialog_cancelBtn");
        assertFalse(second.isShowing());
        assertEquals("[continue1, cancel2]", heard.toString());
    }

    private class Tip implements PayTipDialog.PayTipSelectListener {
        private final String name;

        Tip(String name) {
            this.name = name;
        }

        @Override
        public void onContinuePay() {
            heard.add("continue" + name);
        }

        @Override
        public void onCancelPay() {
            heard.add("cancel" + name);
        }
    }
}
