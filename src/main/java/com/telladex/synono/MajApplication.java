/*
 * Application subclass that serves as the Java end of a JSON message bridge with the game's
 * JavaScript side. onBridgeListener parses messages of the form {"key", "value"}, where key is one
 * of the integer codes declared here and value is itself a JSON string. It then dispatches to
 * login, payment, reward video, clipboard, or event reporting through JYSDK and GameReportHelper.
 * Replies go back through onSendJavaScript, which builds a cc.jsbcb call and runs it on the GL
 * thread. Most handlers reach the SDK through AppActivity.getInstance(), so they depend on a
 * task-root AppActivity having been created.
 */
package com.telladex.synono;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synono.sdk.openapi.JYApplication;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.helper.UserHelper;

public class MajApplication extends JYApplication {

    private static final String  TAG = "MajApplication";
    /**
     * Message codes are grouped by hundreds: 10xx for login, 11xx for video, 12xx for pay, 13xx
     * for update, 14xx for reporting and 15xx for clipboard.
     */
    public static final int LOGIN_JY = 1000;
    public static final int LOGIN_WX = 1001;
    public static final int LOGIN_QQ = 1002;
    public static final int LOGIN_YK = 1003;
    public static final int LOGIN_OUT = 1004;
    public static final int VIDEO_REWARD = 1101;
    public static final int PAY_WX = 1201;
    public static final int PAY_ALIPAY = 1202;
    public static final int PAY_JYPAY = 1203;
    public static final int UPDATE_CHECK = 1301;
    public static final int REPORT_T2 = 1402;
    public static final int REPORT_T3 = 1403;
    public static final int REPORT_LV = 1404;
    public static final int REPORT_DAY2 = 1405;
    public static final int REPORT_PAY = 1406;
    public static final int REPORT_PAY_JL = 1407;
    public static final int REPORT_REGISTER = 1408;
    public static final int REPORT_LOGINED = 1409;
    public static final int REPORT_PAY_SUCCESS = 1410;
    public static final int REPORT_CREATEROLE = 1411;
    public static final int REPORT_USER = 1401;
    public static final int COPY_CLIPBOARD = 1501;

    /**
     * This is not a message key; it is sent as the "platform" field of the login reply.
     */
    public static final int LOGIN_PLAT = 2021;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MajApplication instance;

    private void clipBoard(String value) {
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
        if (!jsonObject.has("value")) {
            return;
        }
        String content = jsonObject.get("value").getAsString();
        // The clipboard write is posted to the UI thread through ClipboardTask, using this
        // application as the context.
        AppActivity.getInstance().runOnUiThread(new ClipboardTask(this, content));
    }

    /**
     * 获取MajApplication实例
     */
    public static MajApplication getInstance() {
        return instance;
    }

    private void onJYPayMgr(String value) {
        Log.d(TAG, "支付");
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
        String orderId = jsonObject.has("orderId") ? jsonObject.get("orderId").getAsString() : "";
        String productName = jsonObject.has("productName") ? jsonObject.get("productName").getAsString() : "";
        // A missing payMoney defaults to 0.01, which passes the check below; only an explicit zero
        // or negative amount is refused, and that case only logs.
        double payMoney = jsonObject.has("payMoney") ? jsonObject.get("payMoney").getAsDouble() : 0.01d;
        String extra = jsonObject.has("extra") ? jsonObject.get("extra").getAsString() : "";
        String notifyurl = jsonObject.has("notifyurl") ? jsonObject.get("notifyurl").getAsString() : "";

        PayOrderData payOrderData = new PayOrderData();
        if (payMoney > 0.0d) {
            payOrderData.setPrice(payMoney);
            payOrderData.setOrderId(orderId);
            payOrderData.setProductName(productName);
            payOrderData.setExtra(extra);
            payOrderData.setNotify_url(notifyurl);

            Log.d(TAG, "支付回调: " + notifyurl );
            JYSDK.getInstance().pay(AppActivity.getInstance(), payOrderData);
        } else {
            Log.d(TAG, "支付 当前传输金额错误: ");
        }
    }

    /**
     * May be called from any thread; it hands the raw string to a RecvJavaScriptTask on the UI
     * thread and does nothing else.
     */
    public static void onRecvJavaScript(final String jsonString) {
        AppActivity.getInstance().runOnUiThread(new RecvJavaScriptTask(jsonString));
    }

    /**
     * 预加载视频
     */
    private void preLoadRewardVideo() {
        Log.d(TAG, "预加载激励视频广告!");
        // Uses the same "main" placement as showRewardVideo, so a preload here serves the later
        // show call.
        JYSDK.getInstance().preLoadRewardVideo(AppActivity.getInstance(), "main", new PreloadRewardVideoListener(this));
    }

    /**
     * Only the fields present in value are set on the game info. REPORT_LV sends a level log, and
     * every other type sends an enter-game log.
     */
    private void sendGameInfo(int type, String value) {
       Log.d(TAG, "sendGameInfo 数据: " + value);

        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);

        JYGameInfo jyGameInfo = new JYGameInfo();

        if(jsonObject.has("userId")){
            jyGameInfo.setUser_id(jsonObject.get("userId").getAsString());
        }
        if(jsonObject.has("userName")){
            jyGameInfo.setUser_name(jsonObject.get("userName").getAsString());
        }
        if(jsonObject.has("userLv")){
            // The numeric fields are read with getAsInt and getAsLong, so they must hold numbers
            // or numeric strings.
            jyGameInfo.setUser_level(jsonObject.get("userLv").getAsInt());
        }
        if(jsonObject.has("userCreate")){
            Long userCreate = jsonObject.get("userCreate").getAsLong();
            Log.d(TAG, "sendGameInfo: "+ userCreate);
            jyGameInfo.setUser_create_time(userCreate);
        }
        if(jsonObject.has("serverId")){
            jyGameInfo.setServer_id(jsonObject.get("serverId").getAsString());
        }
        if(jsonObject.has("serverName")){
            jyGameInfo.setServer_name(jsonObject.get("serverName").getAsString());
        }
        if(jsonObject.has("roleId")){
            jyGameInfo.setRole_id(jsonObject.get("roleId").getAsString());
        }
        if(jsonObject.has("roleName")){
            jyGameInfo.setRole_name(jsonObject.get("roleName").getAsString());
        }
        if(jsonObject.has("roleLv")){
            jyGameInfo.setRole_level(jsonObject.get("roleLv").getAsInt());
        }
        if(jsonObject.has("roleCreate")){
            jyGameInfo.setRole_create_time(jsonObject.get("roleCreate").getAsLong());
        }
        if(jsonObject.has("roleVip")){
            jyGameInfo.setVip_level(jsonObject.get("roleVip").getAsInt());
        }

        Log.d(TAG, "sendGameInfo 数据上报成功");

        if(type == REPORT_LV){
            // 角色升级
            JYSDK.getInstance().sendLevelLog(jyGameInfo);
        }else{
            // 进入游戏
            JYSDK.getInstance().sendEnterGameLog(jyGameInfo);
        }
    }

    /**
     * 显示激励视频
     */
    private void showRewardVideo() {
        Log.d(TAG, "激励视频广告");
        JYSDK.getInstance().showRewardVideo(AppActivity.getInstance(), "main", new RewardVideoListener(this));
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    /**
     * Only writes a log line; no ad manager is set up here.
     */
    public void initTTAdManager() {
        Log.d(TAG, "initTTAdManager");

    }

    public void onBridgeListener(String jsonString) {
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        // A missing key becomes 0 and is dropped by the check below. Unknown keys fall to default
        // and are ignored.
        int key = jsonObject.has("key") ? jsonObject.get("key").getAsInt() : 0;
        // A missing value becomes the empty string. Handlers that parse it with Gson get null back
        // for that, so the sender must include value for the keys that read it.
        String value = jsonObject.has("value") ? jsonObject.get("value").getAsString() : "";

        if (key == 0){
            return;
        }
        switch (key) {
            // 登录1000
            case LOGIN_JY:
            case LOGIN_QQ:
            case LOGIN_WX:
            case LOGIN_YK:
                // All four login keys run the same flow, and which one was requested is not passed
                // on.
                onLoginMgr();
                return;
            case REPORT_USER:
                // 用户信息
                sendGameInfo(REPORT_USER, value);
                // 预加载视频广告
                preLoadRewardVideo();
                return;
            case VIDEO_REWARD:
                // 视频
                showRewardVideo();
                return;
            case PAY_JYPAY:
            case PAY_ALIPAY:
            case PAY_WX:
                // 支付
                onJYPayMgr(value);
                return;
            case REPORT_T3:
                // REPORT_T2 marks the start of loading and REPORT_T3 the end, even though the
                // cases appear in the opposite order.
                JYSDK.getInstance().sendLoadingLog("bi_loading_end");
                return;
            case REPORT_T2:
                JYSDK.getInstance().sendLoadingLog("bi_loading_start");
                return;
            case REPORT_LV:
                sendGameInfo(REPORT_LV, value);
                return;
            case REPORT_DAY2:
                JYSDK.getInstance().sendADTrackLog("bi_adtrack_login_2_day");
                return;
            case REPORT_PAY:
                JYSDK.getInstance().sendADTrackLog("bi_adtrack_first_pay_success");
                return;
            // UPDATE_CHECK and REPORT_PAY_JL are accepted but do nothing. LOGIN_OUT has no case
            // and ends in default.
            case UPDATE_CHECK:
                return;
            case COPY_CLIPBOARD:
                clipBoard(value);
                return;
            case REPORT_PAY_JL:
                return;
            case REPORT_REGISTER:
                onReportRegister(value);
                return;
            case REPORT_LOGINED:
                sendGameLoginInfo(value);
                return;
            case REPORT_PAY_SUCCESS:
                onReportPaySuccess(value);
                return;
            case REPORT_CREATEROLE:
                sendCreateRoleLog(value);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        Log.d(TAG, "MajApplication mInstace onCreate");
        instance = this;
    }

    /**
     * 登录逻辑
     */
    public void onLoginMgr() {

        // A login request that arrives before SDK init has finished is dropped, and no reply is
        // sent.
        if (!JYSDK.getInstance().isSDKInited()) {
            return;
        }

        if (JYSDK.getInstance().isLogined()) {
            // If the SDK reports logged in but there is no stored user, it is logged out instead
            // of answered, and this path sends no reply.
            UserData userData = UserHelper.getInstance().getCurrentUserData();
            if(userData != null){
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("key", LOGIN_JY);
                jsonObject.addProperty("value", userData.getUserId());
                jsonObject.addProperty("platform", LOGIN_PLAT);
                // The reply is {"key":1000,"value":userId,"platform":2021}, sent to
                // cc.jsbcb.onBridgeRecv whichever login key arrived.
                getInstance().onSendJavaScript("onBridgeRecv", jsonObject.toString());
            }else{
                JYSDK.getInstance().logout(AppActivity.getInstance());
            }
        } else {
            JYSDK.getInstance().login(AppActivity.getInstance());
        }
    }

    public void onReportPaySuccess(String value) {
        Log.d(TAG, "onReportPaySuccess: ");
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
        // Without orderId, nothing is reported.
        if(jsonObject.has("orderId")) {
            String orderId = jsonObject.get("orderId").getAsString();
            // Looks up the order that SdkBridge stored under this orderId; the map holds untyped
            // values, hence the cast.
            PayInfo payInfo = (PayInfo) SdkBridge.payInfoMap.get(orderId);
            if (payInfo != null) {
                String payId = payInfo.getOrderId();
                // The cast drops the fraction, so a price of 6.99 is reported as 6.
                int price = (int) payInfo.getPrice();
                String currencyType = "￥";
                // payType 1 maps to wechat, and any other value maps to alipay.
                String payType = (payInfo.getPayType() == 1) ? "wechat" : "alipay";
                String payName = payInfo.getProductName();

                Log.d(TAG, "onReportPaySuccess: payId " + payId + " payType " + payType);
                // 支付成功接口
                GameReportHelper.onEventPurchase(payName, payName, payId, 1, payType, currencyType, true, price);
            } else {
                String noValue = "未知";
                // When the order is unknown, a placeholder purchase is still reported, with price
                // 0 and pay type "error".
                GameReportHelper.onEventPurchase(noValue, noValue, noValue, 1, "error", "￥", true, 0);
                Log.d(TAG, "没有获取到支付参数!");
            }
        }
    }


    public void onReportRegister(String value) {
        Log.d(TAG, "onReportRegister: value" );
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
        // Without a channel field, nothing is reported.
        if(jsonObject.has("channel")) {
            Log.d(TAG, "onReportRegister: success" );
            GameReportHelper.onEventRegister(jsonObject.get("channel").getAsString(), true);
        }
    }

    /**
     * 传递给js
     */
    public void onSendJavaScript(final String key, final String value) {
        // 转义后放入JS单引号字符串
        final String escapedValue = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped before quotes, or the backslash inserted in front of each quote
        // would itself be doubled. For example, a'b\c gives cc.jsbcb.onBridgeRecv('a\'b\\c'). A
        // null value is concatenated as the text null, so JavaScript receives the string 'null'.
        final String evalString = "cc.jsbcb." + key + "('" + escapedValue + "')";
        // 在GL线程中执行JS
        AppActivity.getInstance().runOnGLThread(new EvalJavaScriptTask(this, evalString));
    }

    public void sendCreateRoleLog(String value) {
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);

        JYGameInfo jyGameInfo = new JYGameInfo();

        String account = jsonObject.has("account") ? jsonObject.get("account").getAsString() : "";
        String roleid = jsonObject.has("roleid") ? jsonObject.get("roleid").getAsString() : "";
        String rolename = jsonObject.has("rolename") ? jsonObject.get("rolename").getAsString() : "";
        // Unlike sendGameInfo, every field is set here: missing strings become empty, a missing
        // role level becomes 1, and missing times become 0.
        int rolelv = jsonObject.has("rolelv") ? jsonObject.get("rolelv").getAsInt() : 1;
        Long createRoleTime = jsonObject.has("createdate") ? jsonObject.get("createdate").getAsLong() : 0L;
        String serverid = jsonObject.has("serverid") ? jsonObject.get("serverid").getAsString() : "";
        String servername = jsonObject.has("servername") ? jsonObject.get("servername").getAsString() : "";
        Long createTime = jsonObject.has("usercreate") ? jsonObject.get("usercreate").getAsLong() : 0L;

        jyGameInfo.setUser_id(account);
        jyGameInfo.setRole_id(roleid);
        jyGameInfo.setRole_name(rolename);
        jyGameInfo.setRole_level(rolelv);
        jyGameInfo.setServer_id(serverid);
        jyGameInfo.setServer_name(servername);
        jyGameInfo.setRole_create_time(createRoleTime);
        jyGameInfo.setUser_create_time(createTime);

        Log.d(TAG, "sendCreateRoleLog: 成功！！！" + value);
        JYSDK.getInstance().sendCreateRoleLog(jyGameInfo);
    }

    public void sendGameLoginInfo(String value) {

        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);

        JYGameInfo jyGameInfo = new JYGameInfo();

        if(jsonObject.has("uid")){
            String userId = jsonObject.get("uid").getAsString();
            Log.d(TAG, "sendGameInfo uid" + userId );
            jyGameInfo.setUser_id(userId);
        }else{
            jyGameInfo.setUser_id("");
        }
        if(jsonObject.has("createtime")){
            Long createtime = jsonObject.get("createtime").getAsLong();
            jyGameInfo.setUser_create_time(createtime);
        }else{
            jyGameInfo.setUser_create_time(0L);
        }
        // Every field other than uid and createtime is reset to an empty string or zero, whatever
        // else the message holds.
        jyGameInfo.setUser_name("");
        jyGameInfo.setUser_level(0);

        jyGameInfo.setServer_id("");
        jyGameInfo.setServer_name("");

        jyGameInfo.setRole_id("");
        jyGameInfo.setRole_name("");
        jyGameInfo.setRole_level(0);
        jyGameInfo.setRole_create_time(0L);
        jyGameInfo.setVip_level(0);

        JYSDK.getInstance().sendGameLoginLog(jyGameInfo);
    }

}
