/*
 * Application subclass that records itself as a static instance in onCreate and carries JSON
 * commands between the Cocos JS layer and JYSDK. Messages from JS enter through onRecvJavaScript,
 * which posts a RecvJsTask to AppActivity's UI thread. onBridgeListener reads an integer key and a
 * string value, and passes the value, itself JSON text, to a handler that copies its fields into
 * SDK beans such as PayOrderData or JYGameInfo. Replies go back through onSendJavaScript, which
 * builds a cc.jsbcb call and runs it on the GL thread. Most paths go through
 * AppActivity.getInstance, so a task-root AppActivity must exist first.
 */
package com.dorrito.jiongyouz;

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

/**
 * Bridge between the JS side and the SDK. Messages carry one of the key codes below, and the
 * "value" field is dispatched by onBridgeListener.
 */
public class MajApplication extends JYApplication {

    /**
     * Set in onCreate and read through getInstance, e.g. by onLoginMgr to send the login reply.
     */
    private static MajApplication instance;
    private static final String TAG = "MajApplication";

    ////////////////////////////////////////////////////
    // 与 java 交互桥接
    public static final int LOGIN_JY = 1000;// 登录其它
    public static final int LOGIN_WX = 1001;// 微信登录
    public static final int LOGIN_QQ = 1002;// QQ登录
    public static final int LOGIN_YK = 1003;// 游客
    /**
     * Only 1000 to 1003 are routed to onLoginMgr; onBridgeListener has no case for LOGIN_OUT, so a
     * 1004 message does nothing.
     */
    public static final int LOGIN_OUT = 1004;// 退出登录


    public static final int VIDEO_REWARD = 1101;// 视频广告

    public static final int PAY_WX = 1201;// 微信支付
    public static final int PAY_ALIPAY = 1202; // 支付宝
    public static final int PAY_JYPAY = 1203;// 其它支付（集友）

    public static final int UPDATE_CHECK = 1301;// 版本检测检测更新

    public static final int REPORT_USER = 1401; // 用户上报
    public static final int REPORT_T2 = 1402; // 第2个点上报
    public static final int REPORT_T3 = 1403; // 第3个点上报
    public static final int REPORT_LV = 1404; // 升级上报
    public static final int REPORT_DAY2 = 1405; // 次日存留上报
    public static final int REPORT_PAY = 1406; // 成功付费的上报
    public static final int REPORT_PAY_JL = 1407; // 付费金额与激励上报
    public static final int REPORT_REGISTER = 1408; // 上报游戏账号
    public static final int REPORT_LOGINED = 1409; // 游戏登录成功了
    public static final int REPORT_PAY_SUCCESS = 1410; // 支付成功上报
    public static final int REPORT_CREATEROLE = 1411; // 创建角色上报

    public static final int COPY_CLIPBOARD = 1501; // 剪切板相关


    // 运营平台
    public static final int LOGIN_PLAT = 2021;

    public static MajApplication getInstance() {
        return instance;
    }

    /**
     * Static entry for messages from JS: it dereferences AppActivity.getInstance, so it throws
     * NullPointerException if no task-root AppActivity exists, and otherwise only queues a
     * RecvJsTask on the UI thread.
     */
    public static void onRecvJavaScript(String jsonString) {
        AppActivity.getInstance().runOnUiThread(new RecvJsTask(jsonString));
    }

    /**
     * Every field is optional: strings default to "" and payMoney to 0.01, so a message without
     * payMoney still places a 0.01 order, while an explicit payMoney of 0 or below is only logged
     * and no payment call is made. The same method serves PAY_WX, PAY_ALIPAY and PAY_JYPAY, and
     * the key itself is not passed on.
     */
    private void onJYPayMgr(String jsonString) {

        Log.d(TAG, "支付");

        // 支付
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        String orderId = "";
        if (jsonObject.has("orderId")) {
            // getAsString also accepts a JSON number, so an orderId of 123 becomes "123".
            orderId = jsonObject.get("orderId").getAsString(); // 订单id
        }

        String productName = "";
        if (jsonObject.has("productName")) {
            productName = jsonObject.get("productName").getAsString(); // 商品名称
        }

        double payMoney = 0.01;
        if (jsonObject.has("payMoney")) {
            payMoney = jsonObject.get("payMoney").getAsDouble(); // 付款金额
        }

        String extra = "";
        if (jsonObject.has("extra")) {
            extra = jsonObject.get("extra").getAsString(); // 额外参数
        }

        String notifyUrl = "";
        // The JS key is the lowercase "notifyurl", unlike the camel-case keys above.
        if (jsonObject.has("notifyurl")) {
            notifyUrl = jsonObject.get("notifyurl").getAsString(); // 支付回调地址
        }

        PayOrderData data = new PayOrderData();

        if (payMoney > 0) {

            data.setPrice(payMoney);
            data.setOrderId(orderId);
            data.setProductName(productName);
            data.setExtra(extra);
            data.setNotify_url(notifyUrl);

            Log.d(TAG, "支付回调: " + notifyUrl);

            JYSDK.getInstance().pay(AppActivity.getInstance(), data);

        } else {
            Log.d(TAG, "支付 当前传输金额错误: ");
        }
    }

    /**
     * Does nothing when the JSON has no "value" field; otherwise the copy itself runs later in a
     * ClipboardTask on AppActivity's UI thread.
     */
    private void clipBoard(String jsonString) {
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        // 获取复制的内容
        if (jsonObject.has("value")) {
            String value = jsonObject.get("value").getAsString();
            // 拷贝复制
            AppActivity.getInstance().runOnUiThread(new ClipboardTask(this, value));
        }
    }

    /**
     * 游戏用户上报数据
     */
    private void sendGameInfo(int key, String jsonString) {

        Log.d(TAG, "sendGameInfo 数据: " + jsonString);

        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        // Only fields present in the JSON are set, so absent ones keep whatever JYGameInfo starts
        // with; for example {"userId":"u1","roleLv":3} fills just user_id and role_level.
        JYGameInfo jyGameInfo = new JYGameInfo();

        // 用户相关信息
        if (jsonObject.has("userId")) {
            String userId = jsonObject.get("userId").getAsString();
            jyGameInfo.setUser_id(userId);
        }

        if (jsonObject.has("userName")) {
            String userName = jsonObject.get("userName").getAsString();
            jyGameInfo.setUser_name(userName);
        }

        if (jsonObject.has("userLv")) {
            // getAsInt accepts both 3 and "3", but a non-numeric string throws
            // NumberFormatException.
            int level = jsonObject.get("userLv").getAsInt();
            jyGameInfo.setUser_level(level);
        }

        if (jsonObject.has("userCreate")) {
            Long userCreate = jsonObject.get("userCreate").getAsLong();
            Log.d(TAG, "sendGameInfo: " + userCreate);
            jyGameInfo.setUser_create_time(userCreate);
        }

        // 服务器信息
        if (jsonObject.has("serverId")) {
            String serverId = jsonObject.get("serverId").getAsString();
            jyGameInfo.setServer_id(serverId);
        }
        if (jsonObject.has("serverName")) {
            String serverName = jsonObject.get("serverName").getAsString();
            jyGameInfo.setServer_name(serverName);
        }

        // 角色相关
        if (jsonObject.has("roleId")) {
            String roleId = jsonObject.get("roleId").getAsString();
            jyGameInfo.setRole_id(roleId);
        }
        if (jsonObject.has("roleName")) {
            String roleName = jsonObject.get("roleName").getAsString();
            jyGameInfo.setRole_name(roleName);
        }

        if (jsonObject.has("roleLv")) {
            int roleLv = jsonObject.get("roleLv").getAsInt();
            jyGameInfo.setRole_level(roleLv);
        }

        if (jsonObject.has("roleCreate")) {
            Long roleCreate = jsonObject.get("roleCreate").getAsLong();
            jyGameInfo.setRole_create_time(roleCreate);
        }

        if (jsonObject.has("roleVip")) {
            int roleVip = jsonObject.get("roleVip").getAsInt();
            jyGameInfo.setVip_level(roleVip);
        }

        Log.d(TAG, "sendGameInfo 数据上报成功");

        // The key picks the SDK call: REPORT_LV goes to sendLevelLog and any other key, which from
        // onBridgeListener is REPORT_USER, to sendEnterGameLog.
        if (key != REPORT_LV) {
            JYSDK.getInstance().sendEnterGameLog(jyGameInfo);
        } else {
            JYSDK.getInstance().sendLevelLog(jyGameInfo);
        }
    }

    /**
     * 游戏账号注册上报
     */
    public void onReportRegister(String value) {
        Log.d(TAG, "onReportRegister: value");

        // Only a message with a "channel" field is reported, always with the success flag true;
        // otherwise the method returns without any report.
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);

        // 读取渠道信息
        if (jsonObject.has("channel")) {
            String channel = jsonObject.get("channel").getAsString();
            Log.d(TAG, "onReportRegister: success");
            GameReportHelper.onEventRegister(channel, true);
        }

    }

    /**
     * Unlike sendGameInfo, this sets every field, using defaults for absent keys: "" for strings,
     * 1 for role level and 0 for both times. Keys here are lowercase, e.g. "roleid" and
     * "createdate", so {"account":"a1","rolelv":3} gives user_id a1, role level 3 and empty server
     * and role names.
     */
    public void sendCreateRoleLog(String json) {

        // 解析参数
        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);

        JYGameInfo jyGameInfo = new JYGameInfo();

        String userId = "";
        if (jsonObject.has("account")) {
            userId = jsonObject.get("account").getAsString(); // 账号
        }

        String roleId = "";
        if (jsonObject.has("roleid")) {
            roleId = jsonObject.get("roleid").getAsString(); // 角色ID
        }

        String rolename = "";
        if (jsonObject.has("rolename")) {
            rolename = jsonObject.get("rolename").getAsString(); // 角色昵称（可选
        }

        int roleLv = 1;
        if (jsonObject.has("rolelv")) {
            roleLv = jsonObject.get("rolelv").getAsInt();// 角色等级（可选
        }

        Long roleCreate = 0L;
        if (jsonObject.has("createdate")) {
            roleCreate = jsonObject.get("createdate").getAsLong(); // 角色创建时间
        }

        String serverId = "";
        if (jsonObject.has("serverid")) {
            serverId = jsonObject.get("serverid").getAsString(); // 所在服务器ID
        }

        String serverName = "";
        if (jsonObject.has("servername")) {
            serverName = jsonObject.get("servername").getAsString(); // 所在服务器名称（可选
        }

        Long userCreateTime = 0L;
        if (jsonObject.has("usercreate")) {
            userCreateTime = jsonObject.get("usercreate").getAsLong(); // 注册时间
        }

        jyGameInfo.setUser_id(userId);
        jyGameInfo.setRole_id(roleId);
        jyGameInfo.setRole_name(rolename);
        jyGameInfo.setRole_level(roleLv);
        jyGameInfo.setServer_id(serverId);
        jyGameInfo.setServer_name(serverName);
        jyGameInfo.setRole_create_time(roleCreate);
        jyGameInfo.setUser_create_time(userCreateTime);
        Log.d(TAG, "sendCreateRoleLog: 成功！！！" + json);
        JYSDK.getInstance().sendCreateRoleLog(jyGameInfo);
    }

    private void preLoadRewardVideo() {
        Log.d(TAG, "预加载激励视频广告!");
        // Uses the "main" placement; onBridgeListener calls this right after each REPORT_USER
        // report.
        JYSDK.getInstance().preLoadRewardVideo(AppActivity.getInstance(), "main", new PreloadVideoCallback(this));
    }

    private void showRewardVideo() {
        // 显示激励广告
        Log.d(TAG, "激励视频广告");
        // Shows the same "main" placement that preLoadRewardVideo loads, passing this application
        // to the RewardVideoCallback.
        JYSDK.getInstance().showRewardVideo(AppActivity.getInstance(), "main", new RewardVideoCallback(this));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 穿山甲SDK
     */
    public void initTTAdManager() {
        Log.d(TAG, "initTTAdManager");
    }

    /**
     * A missing or zero key returns at once, and a key with no case, such as LOGIN_OUT, passes
     * through the switch with no effect. The value must be a JSON string holding JSON text, since
     * getAsString throws on an object; e.g.
     * {"key":1201,"value":"{\"orderId\":\"A1\",\"payMoney\":6}"} sends the inner text to
     * onJYPayMgr, which pays 6.0.
     */
    public void onBridgeListener(String jsonString) {

        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        int key = 0;
        if (jsonObject.has("key")) {
            key = jsonObject.get("key").getAsInt();
        }

        String value = "";
        if (jsonObject.has("value")) {
            value = jsonObject.get("value").getAsString();
        }

        if (key == 0) {
            return;
        }

        switch (key) {

            case PAY_JYPAY:
            case PAY_WX:
            case PAY_ALIPAY:
                onJYPayMgr(value);
                break;
            case VIDEO_REWARD:
                showRewardVideo();
                break;
            case REPORT_USER:
                sendGameInfo(REPORT_USER, value);
                // 第一次请求一下激励视频广告
                preLoadRewardVideo();
                break;
            case REPORT_T2:
                // Loading milestones T2 and T3 map to fixed start and end event names.
                JYSDK.getInstance().sendLoadingLog("bi_loading_start");
                break;
            case REPORT_T3:
                JYSDK.getInstance().sendLoadingLog("bi_loading_end");
                break;
            case REPORT_LV:
                sendGameInfo(REPORT_LV, value);
                break;
            case REPORT_DAY2:
                JYSDK.getInstance().sendADTrackLog("bi_adtrack_login_2_day");
                break;
            case REPORT_PAY:
                JYSDK.getInstance().sendADTrackLog("bi_adtrack_first_pay_success");
                break;
            case REPORT_PAY_JL:
                break;
            case REPORT_REGISTER:
                onReportRegister(value);
                break;

            case UPDATE_CHECK: // 更新检测
                break;

            case REPORT_LOGINED: // 游戏登录上报
                sendGameLoginInfo(value);
                break;

            case LOGIN_JY:// 登录其它
            case LOGIN_WX:// 微信登录
            case LOGIN_QQ:// QQ登录
            case LOGIN_YK:// 游客
                onLoginMgr();
                break;
            case COPY_CLIPBOARD:
                clipBoard(value);
                break;

            case REPORT_PAY_SUCCESS:
                onReportPaySuccess(value);
                break;

            case REPORT_CREATEROLE:
                sendCreateRoleLog(value);
                break;

        }
    }

    /**
     * Without an "orderId" field nothing is reported. With one, the PayInfo stored in
     * SdkHelper.payInfoMap under that id supplies the purchase data; when no entry exists, a
     * placeholder purchase with amount 0 and type "error" is reported instead.
     */
    public void onReportPaySuccess(String jsonString) {

        Log.d(TAG, "onReportPaySuccess: ");

        // 解析参数
        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);

        // 获取订单id
        if (jsonObject.has("orderId")) {
            String orderId = jsonObject.get("orderId").getAsString(); // 订单id

            // 从 HashMap 用查找到支付请求提交的参数
            PayInfo payInfo = (PayInfo) SdkHelper.payInfoMap.get(orderId);

            if (payInfo != null) {
                String payId = payInfo.getOrderId();
                // The cast drops any fraction, e.g. a price of 6.5 reports 6.
                int money = (int) payInfo.getPrice();
                String item = payInfo.getProductName();
                // Pay type 1 maps to "wechat"; every other value is reported as "alipay".
                String payType = payInfo.getPayType() == 1 ? "wechat" : "alipay";

                Log.d(TAG, "onReportPaySuccess: payId " + payId + " payType " + payType);

                GameReportHelper.onEventPurchase(item, item, payId, 1, payType, "\uffe5", true, money);
            } else {
                GameReportHelper.onEventPurchase("未知", "未知", "未知", 1, "error", "\uffe5", true, 0);
                Log.d(TAG, "没有获取到支付参数!");
            }
        }
    }

    /**
     * Returns at once until JYSDK reports it is initialized. When not logged in it starts the SDK
     * login; when logged in with user data it sends {"key":1000,"value":<userId>,"platform":2021}
     * to JS through onBridgeRecv, whatever login key was requested; when logged in but no user
     * data exists it logs out.
     */
    public void onLoginMgr() {

        // 登录的中间
        if (!JYSDK.getInstance().isSDKInited()) {
            return;
        }

        if (!JYSDK.getInstance().isLogined()) {
            JYSDK.getInstance().login(AppActivity.getInstance());

        } else {
            UserData data = UserHelper.getInstance().getCurrentUserData();
            if (data != null) {

                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("key", LOGIN_JY);
                jsonObject.addProperty("value", data.getUserId());
                jsonObject.addProperty("platform", LOGIN_PLAT);
                MajApplication.getInstance().onSendJavaScript("onBridgeRecv", jsonObject.toString());
            } else {
                JYSDK.getInstance().logout(AppActivity.getInstance());
            }
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        Log.d(TAG, "MajApplication mInstace onCreate");
        // Set after super.onCreate, so getInstance returns null until the JYApplication setup has
        // run.
        instance = this;
    }

    /**
     * 在 GL 线程中调用 js 端 cc.jsbcb 的回调
     *
     * @param event
     */
    public void onSendJavaScript(String event, String jsonData) {
        // 所有回调通过 cc.jsbcb 模块转发，转义后放入JS单引号字符串
        String escapedData = jsonData == null ? null : jsonData.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; e.g. it's becomes it\'s, giving cc.jsbcb.onBridgeRecv('it\'s'). A
        // null jsonData is concatenated as the text null, so JS receives the string 'null'.
        String evalString = "cc.jsbcb." + event + "(" + "'" + escapedData + "'" + ")";

        AppActivity.getInstance().runOnGLThread(new JsEvalTask(this, evalString));

    }


    /**
     * 游戏账号登录了，要上报的数据
     */
    public void sendGameLoginInfo(String value) {

        // Only "uid" and "createtime" are read, both optional with "" and 0 defaults; every other
        // JYGameInfo field is set explicitly to "" or 0 before sendGameLoginLog. The key here is
        // "uid", not the "userId" used by sendGameInfo.
        JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
        JYGameInfo jyGameInfo = new JYGameInfo();

        // 登录游戏上报
        if (jsonObject.has("uid")) {
            String userId = jsonObject.get("uid").getAsString();
            Log.d(TAG, "sendGameInfo uid" + userId);
            jyGameInfo.setUser_id(userId);
        } else {
            jyGameInfo.setUser_id("");
        }

        if (jsonObject.has("createtime")) {
            jyGameInfo.setUser_create_time(jsonObject.get("createtime").getAsLong());
        } else {
            jyGameInfo.setUser_create_time(0L);
        }

        // 用户相关信息
        jyGameInfo.setUser_name("");
        jyGameInfo.setUser_level(0);

        // 服务器信息
        jyGameInfo.setServer_id("");
        jyGameInfo.setServer_name("");

        // 角色相关
        jyGameInfo.setRole_id("");
        jyGameInfo.setRole_name("");
        jyGameInfo.setRole_level(0);
        jyGameInfo.setRole_create_time(0L);
        jyGameInfo.setVip_level(0);

        JYSDK.getInstance().sendGameLoginLog(jyGameInfo);
    }
}
