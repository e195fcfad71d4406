package com.telladex.synono;

import android.content.ClipboardManager;
import android.content.Context;

import com.bytedance.applog.GameReportHelper;
import com.evsalia.nzml.R;
import com.example.sdkaccount.AccountServer;
import com.synono.sdk.core.account.fragment.LoginFragment;
import com.synono.sdk.core.account.fragment.main.LoginMainFragment;
import com.synono.sdk.core.union.AccountErrorDialog;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.PaySelectDialog;
import com.synono.sdk.core.union.WxLoginTipDialog;
import com.bytedance.sdk.openadsdk.AdService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKGlobalListenerHelper;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static com.synono.sdk.core.union.AuthTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MajApplicationTest {

    private static final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
    private AppActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LogUtils.setDebug(true);
        scripts.clear();
        GameReportHelper.events.clear();
    }

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    private static void send(String message) {
        MajApplication.onRecvJavaScript(message);
        ShadowLooper.idleMainLooper();
    }

    /** The JSON of the last cc.jsbcb.onBridgeRecv('...') script, read back as JS would. */
    static JsonObject lastMessage() {
        String script = scripts.get(scripts.size() - 1);
        assertTrue(script, script.startsWith("cc.jsbcb.onBridgeRecv('") && script.endsWith("')"));
        String literal = script.substring(23, script.length() - 2);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\') {
                c = literal.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            } else {
                assertTrue("unescaped quote in " + script, c != '\'');
            }
            text.append(c);
        }
        return JsonParser.parseString(text.toString()).getAsJsonObject();
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void loginKeysAndLoginThroughDialogReachJs() throws Exception {
        AccountServer server = AccountServer.start();
        System.setProperty("jy.sdk.host", server.origin());
        AccountServer.User user = server.newUser();
        user.password = "abc123";
        user.realNameAuthStatus = 1;
        try {
            JYSDK.getInstance().logout(game);
            ShadowLooper.idleMainLooper();
            scripts.clear();
            ReflectionHelpers.setField(JYSDK.getInstance(), "inited", false);
            send("{\"key\":1000,\"value\":\"\"}");
            // no dialog after the tip that the start shows
            assertTrue(ShadowDialog.getLatestDialog() instanceof WxLoginTipDialog);
            JYSDK.getInstance().init(game);
            send("{\"key\":1000,\"value\":\"\"}");
            await(() -> AccountErrorDialog.instance != null && AccountErrorDialog.instance.isShowing());
            assertEquals(0, scripts.size());

            LoginMainFragment main = (LoginMainFragment) game.getFragmentManager()
                    .findFragmentById(R.id.jy_sdk_login_main_fragment);
            main.showMenu(main.loginPasswordIndex);
            ShadowLooper.idleMainLooper();
            LoginFragment login = (LoginFragment) main.menus.get(main.loginPasswordIndex).get("menu_fragment");
            login.accountInputView.setEditTextString(user.userId);
            login.passwordInputView.setEditTextString("abc123");
            login.bindingView("jy_sdk_login_fragment_loginBtn").performClick();
            await(() -> !scripts.isEmpty());
            String loginMessage = "cc.jsbcb.onBridgeRecv('{\"key\":1000,\"value\":\"" + user.userId + "\",\"platform\":2021}')";
            assertEquals(Arrays.asList(loginMessage), scripts);
            send("{\"key\":1000,\"value\":\"\"}");
            assertEquals(Arrays.asList(loginMessage, loginMessage), scripts);
        } finally {
            JYSDK.getInstance().logout(game);
            ShadowLooper.idleMainLooper();
            System.clearProperty("jy.sdk.host");
            server.stop();
        }
    }

    @Test
    public void payKeysOpenPayFlowOnlyForPositiveAmount() {
        send("{\"key\":1201,\"value\":\"{\\\"orderId\\\":\\\"o0\\\",\\\"payMoney\\\":0}\"}");
        assertTrue(logged("支付 当前传输金额错误"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WxLoginTipDialog);
        send("{\"key\":1203,\"value\":\"{\\\"orderId\\\":\\\"o1\\\",\\\"productName\\\":\\\"60钻石\\\",\\\"payMoney\\\":6}\"}");
        assertTrue(PaySelectDialog.instance.isShowing());
        assertEquals("o1", PaySelectDialog.instance.payOrderData.getOrderId());
        assertEquals(6.0, PaySelectDialog.instance.payOrderData.getPrice(), 0);
        PaySelectDialog.instance.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1203, lastMessage().get("key").getAsInt());
        assertEquals(4003, lastMessage().get("code").getAsInt());
    }

    @Test
    public void rewardVideoTellsJsTheOutcome() {
        send("{\"key\":1101,\"value\":\"\"}");
        assertEquals("error", lastMessage().get("value").getAsString());
        AdService.fill("main");
        send("{\"key\":1101,\"value\":\"\"}");
        assertEquals(Arrays.asList(
                "cc.jsbcb.onBridgeRecv('{\"key\":1101,\"value\":\"reward\"}')",
                "cc.jsbcb.onBridgeRecv('{\"key\":1101,\"value\":\"close\"}')"), scripts.subList(1, 3));
    }

    @Test
    public void gameReportsReachSdk() {
        send("{\"key\":1401,\"value\":\"{\\\"userId\\\":\\\"u1\\\",\\\"serverName\\\":\\\"一区\\\",\\\"roleLv\\\":3,\\\"roleCreate\\\":99}\"}");
        JYGameInfo info = GameInfoHelper.getInstance().getGameInfo();
        assertEquals("u1", info.getUser_id());
        assertEquals("一区", info.getServer_name());
        assertEquals(3, info.getRole_level());
        assertEquals(99L, info.getRole_create_time());
        assertTrue(logged("激励视频预加载失败"));

        send("{\"key\":1404,\"value\":\"{\\\"roleLv\\\":4}\"}");
        assertEquals(4, GameInfoHelper.getInstance().getGameInfo().getRole_level());

        send("{\"key\":1409,\"value\":\"{\\\"uid\\\":\\\"u2\\\",\\\"createtime\\\":123}\"}");
        info = GameInfoHelper.getInstance().getGameInfo();
        assertEquals("u2", info.getUser_id());
        assertEquals(123L, info.getUser_create_time());
        assertEquals("", info.getServer_name());
        assertEquals("", info.getUser_name());

        send("{\"key\":1411,\"value\":\"{\\\"account\\\":\\\"a1\\\",\\\"roleid\\\":\\\"r1\\\",\\\"servername\\\":\\\"二区\\\"}\"}");
        info = GameInfoHelper.getInstance().getGameInfo();
        assertEquals("a1", info.getUser_id());
        assertEquals("r1", info.getRole_id());
        assertEquals("二区", info.getServer_name());
        assertEquals(1, info.getRole_level());

        for (int key = 1402; key <= 1406; key += key == 1403 ? 2 : 1) {
            send("{\"key\":" + key + ",\"value\":\"\"}");
        }
        assertTrue(logged("bi_loading_start"));
        assertTrue(logged("bi_loading_end"));
        assertTrue(logged("bi_adtrack_login_2_day"));
        assertTrue(logged("bi_adtrack_first_pay_success"));
        assertEquals(0, scripts.size());
    }

    @Test
    public void appLogReportsAndClipboard() {
        send("{\"key\":1408,\"value\":\"{}\"}");
        send("{\"key\":1408,\"value\":\"{\\\"channel\\\":\\\"mobile\\\"}\"}");
        send("{\"key\":1410,\"value\":\"{}\"}");
        send("{\"key\":1410,\"value\":\"{\\\"orderId\\\":\\\"none\\\"}\"}");
        SdkBridge.payInfoMap.put("o2", PayInfo.Builder.create().setOrderId("o2").setPayType(1).setPrice(6.99)
                .setProductName("月卡").build());
        send("{\"key\":1410,\"value\":\"{\\\"orderId\\\":\\\"o2\\\"}\"}");
        assertEquals(Arrays.asList("register mobile true",
                "purchase 未知 未知 未知 1 error ￥ true 0",
                "purchase 月卡 月卡 o2 1 wechat ￥ true 6"), GameReportHelper.events);

        send("{\"key\":1501,\"value\":\"{}\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(!clipboard.hasPrimaryClip());
        send("{\"key\":1501,\"value\":\"{\\\"value\\\":\\\"邀请码 ABC\\\"}\"}");
        assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        for (String nothing : new String[]{"{}", "{\"key\":0,\"value\":\"x\"}", "{\"key\":1004}", "{\"key\":1301}",
                "{\"key\":1407}", "{\"key\":9999,\"value\":\"{}\"}"}) {
            send(nothing);
        }
        assertEquals(0, scripts.size());
        assertEquals(3, GameReportHelper.events.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WxLoginTipDialog);
    }

    @Test
    public void sdkResultsReachJsEscaped() {
        PayInfo payInfo = PayInfo.Builder.create().setOrderId("o'3\\\n").setPrice(6).build();
        SDKGlobalListenerHelper.getInstance().getInnerSDKGlobalListener().onResult(4001, payInfo, null);
        ShadowLooper.idleMainLooper();
        assertSame(payInfo, SdkBridge.payInfoMap.get("o'3\\\n"));
        assertEquals(JsonParser.parseString("{\"key\":1203,\"value\":\"o'3\\\\\\n\",\"platform\":2021,\"code\":4001}"),
                lastMessage());
    }
}
