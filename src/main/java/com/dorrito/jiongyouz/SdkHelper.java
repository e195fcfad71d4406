/*
 * Registers one global JYSDK listener that maps SDK result codes to bridge messages for JS, then
 * posts InitTask to the UI thread. Login, logout and pay results all go out through sendResult to
 * onBridgeRecv. Pay results also fill payInfoMap by order id. showMessage toasts on the static
 * context that initSdk sets, so initSdk must run before showMessage.
 */
package com.dorrito.jiongyouz;

import android.content.Context;

import com.google.gson.JsonObject;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Glue between the game and JYSDK: starts the SDK on AppActivity, and tells JS of the SDK's login,
 * logout and pay results as {"key":..,"value":..,"platform":2021} (plus the SDK's "code" where the
 * key alone does not tell the outcome). Each PayInfo is kept under its order id for
 * REPORT_PAY_SUCCESS.
 */
final class SdkHelper {

    /**
     * Null until initSdk runs; after that it is the AppActivity instance current at that moment.
     */
    static Context context;
    /**
     * Keyed by order id; a repeated id replaces the earlier PayInfo, and nothing in this class
     * removes entries.
     */
    static final Map<String, Object> payInfoMap = new HashMap<>();

    static void initSdk() {
        context = AppActivity.getInstance();
        // The listener is set before InitTask is posted, so it is already in place when SDK init
        // runs.
        JYSDK.getInstance().setSDKGlobalListener(new SDKGlobalListener() {
            @Override
            public void onResult(int code, Object data, SDKGlobalListener.Error error) {
                LogUtils.d("SdkHelper onResult: " + code);
                switch (code) {
                    // 2000 carries UserData. Its user id becomes the value, and code 0 drops the
                    // "code" field.
                    case 2000:
                        sendResult(MajApplication.LOGIN_JY, ((UserData) data).getUserId(), 0);
                        break;
                    // 2001 and 2002 send an empty value with the code, so JS tells the two cases
                    // apart by code.
                    case 2001:
                    case 2002:
                        sendResult(MajApplication.LOGIN_JY, "", code);
                        break;
                    // 3000 and 3001 go out the same way under LOGIN_OUT.
                    case 3000:
                    case 3001:
                        sendResult(MajApplication.LOGIN_OUT, "", code);
                        break;
                    // All four pay codes cast data to PayInfo and store it before telling JS, so
                    // the order id sent as the value can later find that PayInfo.
                    case 4000:
                    case 4001:
                    case 4002:
                    case 4003:
                        PayInfo payInfo = (PayInfo) data;
                        payInfoMap.put(payInfo.getOrderId(), payInfo);
                        sendResult(MajApplication.PAY_JYPAY, payInfo.getOrderId(), code);
                        break;
                    // Every code is logged above; codes not listed send nothing.
                    default:
                        break;
                }
            }
        });
        AppActivity.getInstance().runOnUiThread(new InitTask());
    }

    /**
     * code 0 leaves "code" out: a login success has the same shape as MajApplication.onLoginMgr's.
     */
    private static void sendResult(int key, String value, int code) {
        // Example: key LOGIN_JY, value "" and code 2001 give
        // {"key":LOGIN_JY,"value":"","platform":LOGIN_PLAT,"code":2001}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("value", value);
        jsonObject.addProperty("platform", MajApplication.LOGIN_PLAT);
        if (code != 0) {
            jsonObject.addProperty("code", code);
        }
        MajApplication.getInstance().onSendJavaScript("onBridgeRecv", jsonObject.toString());
    }

    static void showMessage(String msg) {
        ToastUtils.showToast(context, msg);
    }

    /**
     * The upgrade JSON goes to JS under UPDATE_CHECK.
     */
    static void sendUpgradeInfo(JsonObject upgradeInfo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", MajApplication.UPDATE_CHECK);
        // Uses add, not addProperty, so the upgrade object is nested as JSON rather than as a
        // quoted string.
        jsonObject.add("value", upgradeInfo);
        MajApplication.getInstance().onSendJavaScript("onBridgeRecv", jsonObject.toString());
    }
}
