/*
 * Sends one WeChat request per module and turns the reply into one SdkResultCallback call. start
 * registers the app, builds the request for the type and stamps this module's Sign into
 * transaction; a failed send is reported at once. The reply arrives in a WeChatHandler built on
 * the callback activity, which finds the module by transaction and calls its onResp. A successful
 * login then needs two HTTP GETs, first the code for an access token and then the token and openid
 * for the profile, before success is reported.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信请求：登录(121)、支付(100)、分享(132)、打开小程序(137)。
 * 请求的 transaction 为本模块的 Sign；微信回到 WXEntryActivity / WXPayEntryActivity 时由处理器按 transaction 交回结果。
 */
public class WeChatModule extends SdkModule implements LifecycleModule {

    public static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    public WeChatModule(ApiRequest request, SdkResultCallback callback) {
        super(request, callback);
    }

    @Override
    public void start() {
        String appId = AuthInitBuilder.getInstance().wxAppId;
        // registerApp runs on every start, so no separate registration step is needed before the
        // first request.
        IWXAPI api = WXAPIFactory.createWXAPI(request.context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        BaseReq req = createReq(appId);
        // transaction carries the Sign. WeChatHandler.onResp reads it back from resp.transaction
        // to find this module among AuthInitBuilder's waiting modules.
        req.transaction = sign;
        // When sendReq returns false, WeChat never got the request and no reply will come.
        // Reporting ERR_SENT_FAILED here is the only way the caller hears of it.
        if (!api.sendReq(req)) {
            LogUtils.e("微信请求发送失败：未安装微信或版本过低");
            report(() -> callback.onFailure(BaseResp.ErrCode.ERR_SENT_FAILED, "未安装微信或微信版本过低"));
        }
    }

    private BaseReq createReq(String appId) {
        // Only 121, 100 and 132 are matched; any other type, 137 included, builds a mini-program
        // launch.
        switch (request.type) {
            case 121:
                SendAuth.Req auth = new SendAuth.Req();
                auth.scope = "snsapi_userinfo";
                // state takes a fresh random token from CallbackRegistry for each login.
                auth.state = CallbackRegistry.getInstance().randomToken();
                return auth;
            case 100:
                PayReq pay = new PayReq();
                // appId is the one the API was registered with, while the other six fields come
                // unchanged from request. sign here is the payment signature and has nothing to do
                // with the module Sign.
                pay.appId = appId;
                pay.partnerId = request.partnerId;
                pay.prepayId = request.prepayId;
                pay.packageValue = request.packageValue;
                pay.nonceStr = request.nonceStr;
                pay.timeStamp = request.timeStamp;
                pay.sign = request.sign;
                return pay;
            case 132:
                WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(request.url));
                message.title = request.title;
                message.description = request.description;
                // The thumbnail is optional; without one the message carries only the title, the
                // description and the web page URL.
                if (request.thumb != null) {
                    message.setThumbImage(request.thumb);
                }
                SendMessageToWX.Req share = new SendMessageToWX.Req();
                share.message = message;
                share.scene = request.scene;
                return share;
            default:
                WXLaunchMiniProgram.Req mini = new WXLaunchMiniProgram.Req();
                mini.userName = request.miniProgramUserName;
                mini.path = request.miniProgramPath;
                mini.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                return mini;
        }
    }

    @Override
    public LifecycleHandler createHandler(Activity activity) {
        return new WeChatHandler(activity);
    }

    /**
     * 微信的回复：0 成功（登录再用 code 换取用户资料），-2 取消，其它失败
     */
    public void onResp(BaseResp resp) {
        // Cancel is tested first, then any non-zero code counts as failure, so only errCode 0
        // reaches the type checks. For example, a PayResp with errCode -1 reports onFailure(-1,
        // errStr), not pay success.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            report(callback::onCancel);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            report(() -> callback.onFailure(resp.errCode, resp.errStr));
        } else if (resp instanceof SendAuth.Resp) {
            // Login is not reported here; requestUserInfo reports later, after two network calls.
            requestUserInfo(((SendAuth.Resp) resp).code);
        } else if (resp instanceof PayResp) {
            // Pay success passes the reply's prepayId as data and its errStr as msg.
            report(() -> callback.onPaySuccess(((PayResp) resp).prepayId, resp.errStr));
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            report(() -> callback.onMiniProgramResult((WXLaunchMiniProgram.Resp) resp));
        } else {
            report(callback::onShareSuccess);
        }
    }

    private void requestUserInfo(String code) {
        Bundle params = new Bundle();
        params.putString("appid", AuthInitBuilder.getInstance().wxAppId);
        params.putString("code", code);
        params.putString("grant_type", "authorization_code");
        // The first GET exchanges the auth code for access_token and openid; the second GET runs
        // only if this one succeeds.
        HttpClient.requestAsync(null, AppSignProvider.get(), ACCESS_TOKEN_URL, params, "GET",
                new BaseOauthRequest.OauthCallbackWrapper(new RequestHandle() {
                    @Override
                    public void onComplete(JSONObject token) {
                        Bundle query = new Bundle();
                        query.putString("access_token", token.optString("access_token"));
                        query.putString("openid", token.optString("openid"));
                        // The second GET fetches the profile with the token and openid from the
                        // first reply; missing fields become empty strings through optString.
                        HttpClient.requestAsync(null, AppSignProvider.get(), USER_INFO_URL, query, "GET",
                                new BaseOauthRequest.OauthCallbackWrapper(new RequestHandle() {
                                    @Override
                                    public void onComplete(JSONObject response) {
                                        WeChatUserInfo userInfo = new WeChatUserInfo();
                                        userInfo.rawResponse = response.toString();
                                        userInfo.openId = response.optString("openid");
                                        userInfo.unionId = response.optString("unionid");
                                        userInfo.nickname = response.optString("nickname");
                                        userInfo.sex = response.optString("sex");
                                        userInfo.country = response.optString("country");
                                        userInfo.province = response.optString("province");
                                        userInfo.city = response.optString("city");
                                        userInfo.headImgUrl = response.optString("headimgurl");
                                        report(() -> callback.onLoginSuccess(userInfo));
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        report(() -> callback.onFailure(code, msg));
                                    }
                                }));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failure at either step reports onFailure with that step's code and
                        // message, and no profile is built.
                        report(() -> callback.onFailure(code, msg));
                    }
                }));
    }

    /**
     * 微信回调界面的处理器：把微信的回复交给 transaction 对应的模块（找不到时交给本模块），然后关闭界面
     */
    public class WeChatHandler implements LifecycleHandler, IWXAPIEventHandler {

        public final Activity activity;
        public final IWXAPI api;

        public WeChatHandler(Activity activity) {
            this.activity = activity;
            this.api = WXAPIFactory.createWXAPI(activity, AuthInitBuilder.getInstance().wxAppId, true);
        }

        @Override
        public void start() {
            api.handleIntent(activity.getIntent(), this);
        }

        @Override
        public void destroy() {
            api.detach();
        }

        @Override
        public void onReq(BaseReq req) {
            // Requests coming from WeChat are not handled; the activity just closes.
            activity.finish();
        }

        @Override
        public void onResp(BaseResp resp) {
            LogUtils.d("微信回调：type=" + resp.getType() + " errCode=" + resp.errCode);
            // findModule looks the module up by transaction. If it returns null or a module that
            // is not a WeChatModule, the reply goes to the module that built this handler, whose
            // report does nothing if it has already reported.
            SdkModule module = AuthInitBuilder.findModule(resp.transaction);
            (module instanceof WeChatModule ? (WeChatModule) module : WeChatModule.this).onResp(resp);
            // The activity finishes after every reply, once onResp has handed the outcome over.
            activity.finish();
        }
    }
}
