/*
 * Runs one QQ login or share as an SdkModule. start only opens AuthActivity carrying this module's
 * Sign. The QqHandler made by createHandler fires the Tencent call from its constructor, and
 * handleResult hands onActivityResult data to the Tencent SDK, which answers through the handler's
 * IUiListener methods. Every outcome goes through report, so the caller hears at most one; every
 * path except release also finishes the activity.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 请求：登录(121)、分享(133，flag 为 true 时自动打开QQ空间)。
 * QQ 需要 Activity 及其 onActivityResult，所以先拉起带 Sign 的 AuthActivity，再在其中调起 QQ；每个结果后关闭界面。
 */
public class QqModule extends SdkModule implements ResultModule {

    public QqModule(ApiRequest request, SdkResultCallback callback) {
        super(request, callback);
    }

    @Override
    public void start() {
        startAuthActivity();
    }

    @Override
    public ResultHandler createHandler(Activity activity) {
        return new QqHandler(activity);
    }

    public class QqHandler implements ResultHandler, IUiListener {

        public final Activity activity;

        public QqHandler(Activity activity) {
            this.activity = activity;
            Tencent tencent = Tencent.createInstance(AuthInitBuilder.getInstance().qqAppId, activity.getApplicationContext());
            if (getType() == 121) {
                tencent.login(activity, "all", this);
            } else {
                Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, request.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, request.summary);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, request.targetUrl);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, request.imageUrl);
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, request.appName);
                // A true flag adds the Qzone auto-open flag to the default share, so QQ opens its
                // Qzone share straight away.
                if (request.flag) {
                    params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
                }
                tencent.shareToQQ(activity, params, this);
            }
        }

        @Override
        public void handleResult(int requestCode, int resultCode, Intent data) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }

        /**
         * 界面关闭时仍未有结果按取消报告
         */
        @Override
        public void release() {
            // Once finish has reported, report finds the module already gone from
            // AuthInitBuilder.modules and does nothing. This cancel therefore reaches the caller
            // only when the activity closed without any QQ answer.
            report(callback::onCancel);
        }

        /**
         * 登录得到 token 与 openid 后再请求 unionid
         */
        @Override
        public void onComplete(Object response) {
            // A share needs no more data, so any completion for a type other than 121 is reported
            // as share success at once.
            if (getType() != 121) {
                finish(callback::onShareSuccess);
                return;
            }
            JSONObject json = (JSONObject) response;
            final OauthConfig config = new OauthConfig(AuthInitBuilder.getInstance().qqAppId,
                    json.optString("openid"), json.optString("access_token"));
            // The activity stays open during the unionid request and finishes only when that
            // request succeeds or fails.
            new QqOpenIdRequest(activity, config).requestOpenId(new RequestHandle() {
                @Override
                public void onComplete(JSONObject me) {
                    // QQ login fills only rawResponse, openId and unionId of WeChatUserInfo; the
                    // profile fields stay null.
                    WeChatUserInfo userInfo = new WeChatUserInfo();
                    userInfo.rawResponse = me.toString();
                    userInfo.openId = config.openId;
                    userInfo.unionId = me.optString("unionid");
                    finish(() -> callback.onLoginSuccess(userInfo));
                }

                @Override
                public void onError(int code, String msg) {
                    finish(() -> callback.onFailure(code, msg));
                }
            });
        }

        @Override
        public void onError(UiError error) {
            finish(() -> callback.onFailure(error.errorCode, error.errorMessage));
        }

        @Override
        public void onCancel() {
            finish(callback::onCancel);
        }

        /**
         * Reports first and then finishes, so a later release finds nothing left to report.
         */
        private void finish(Runnable outcome) {
            report(outcome);
            activity.finish();
        }
    }
}
