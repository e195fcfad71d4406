/*
 * Tests the payment entry points against the rule's activity and listener. JYSDK.pay opens
 * PaySelectDialog, whose two app rows each end with code 4001, and whose close icon goes through
 * PayTipDialog. SocialSdkManager answers -1 when it gets no pay params. The mini-program and web
 * payments build their request or URL from the order. The tests compare the whole ordered code
 * list, so any extra or missing callback fails them.
 */
package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.AuthTestSupport.await;
import static com.synono.sdk.core.union.AuthTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.PayTipDialog;
import com.synono.sdk.openapi.base.open.view.dialog.WebViewDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayHandlerTest {

    @Rule
    public final LoginTestSupport world = new LoginTestSupport();
    /**
     * One order per test, filled in setUp with id O100 and price 6.
     */
    private final PayOrderData order = new PayOrderData();

    @Before
    public void setUp() {
        order.setOrderId("O100");
        order.setPrice(6);
        order.setProductName("60钻石");
        order.setNotify_url("https://game.example/notify");
    }

    @Test
    public void nativePayListsMethodsAndEndsUnpaid() throws Exception {
        JYSDK.getInstance().pay(world.activity, order);
        idle();
        PaySelectDialog dialog = PaySelectDialog.instance;
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.bindingView("jy_sdk_pay_select_by_wxLl").getVisibility());
        assertEquals(View.VISIBLE, dialog.bindingView("jy_sdk_pay_select_by_alipayLl").getVisibility());
        // The title renders the price as a float, so price 6 shows as 6.0.
        assertEquals("支付金额：¥6.0", dialog.getText("jy_sdk_top_bar_titleTv"));

        // In this test no WeChat package is installed, and tapping the WeChat row ends with 4001.
        dialog.bindingView("jy_sdk_pay_select_by_wxLl").performClick();
        world.awaitCode(4001);
        // The Alipay row builds an AlipayModule and starts AuthActivity; the test takes that
        // intent from the application's started activities and runs the activity itself, which
        // finishes once the second 4001 reaches the listener.
        dialog.bindingView("jy_sdk_pay_select_by_alipayLl").performClick();
        await(() -> AuthInitBuilder.modules.stream().anyMatch(m -> m instanceof AlipayModule));
        Intent auth = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuthActivity alipay = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        await(() -> world.codes.size() == 2 && alipay.isFinishing());
        assertTrue(alipay.isFinishing());
        assertEquals(Arrays.asList(4001, 4001), world.codes);

        // The close icon opens PayTipDialog: continue keeps the pay dialog open with no new code,
        // while cancel closes it and adds 4002 and then 4003.
        dialog.bindingView("jy_sdk_top_bar_closeIv").performClick();
        tapPayTip("jy_sdk_pay_tip_dialog_continueBtn");
        assertTrue(dialog.isShowing());
        dialog.bindingView("jy_sdk_top_bar_closeIv").performClick();
        tapPayTip("jy_sdk_pay_tip_dialog_cancelBtn");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(4001, 4001, 4002, 4003), world.codes);
    }

    @Test
    public void missingPayParamsFailWithMinusOne() {
        // The local listener records failures by their own code and the other callbacks as 0, -2
        // and -3, so [-1, -1] means two failures with code -1.
        List<Integer> codes = new ArrayList<>();
        PayListener listener = new PayListener() {
            @Override public void onPaySuccess(PayInfo payInfo) { codes.add(0); }
            @Override public void onPayFailure(PayInfo payInfo, int code, String msg) { codes.add(code); }
            @Override public void onPayCancel(PayInfo payInfo) { codes.add(-2); }
            @Override public void onPayViewDismiss(PayInfo payInfo) { codes.add(-3); }
        };
        // The PayInfo holds only an order id and the pay params argument is null; both calls fail
        // before the assertion without any looper run, so their failure is synchronous.
        PayInfo payInfo = PayInfo.Builder.create().setOrderId("O100").build();
        SocialSdkManager.getInstance().startWeChatPay(world.activity, "O100", "60钻石", 6, payInfo, null, listener);
        SocialSdkManager.getInstance().startAlipayPay(world.activity, "O100", "60钻石", 6, payInfo, null, listener);
        assertEquals(Arrays.asList(-1, -1), codes);
    }

    @Test
    public void miniProgramAndWebPayOpenWithTheBuiltParams() throws Exception {
        // The mini-program request goes through the WeChat open SDK, which needs the package
        // installed first.
        AuthTestSupport.installWeChat();
        UnionFacade.getInstance().payByMiniProgram(world.activity, order, null);
        // The newest AuthInitBuilder module holds the built request, and the test checks its type
        // of 137 and a path starting with pages/pay/index? whose query carries the order id.
        ApiRequest mini = AuthInitBuilder.modules.get(AuthInitBuilder.modules.size() - 1).request;
        assertEquals(137, mini.type);
        assertTrue(mini.miniProgramPath, mini.miniProgramPath.startsWith("pages/pay/index?"));
        assertTrue(mini.miniProgramPath.contains("orderId=O100"));

        UnionFacade.getInstance().payByWeb(world.activity, order, null);
        // payByWeb shows a WebViewDialog as the latest dialog; the URL it loaded carries the order
        // id, and dismissing the dialog ends with 4003.
        WebViewDialog web = (WebViewDialog) ShadowDialog.getLatestDialog();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk-account.example/pay/index.html?"));
        assertTrue(url.contains("orderId=O100"));
        web.dismiss();
        world.awaitCode(4003);
    }

    /**
     * The button id is resolved by name through ResourcesUtils, and the idle calls before and
     * after let the tip show and the click's effects run.
     */
    private static void tapPayTip(String button) {
        idle();
        PayTipDialog tip = PayTipDialog.instance;
        tip.findViewById(ResourcesUtils.getViewID(tip.getContext(), button)).performClick();
        idle();
    }
}
