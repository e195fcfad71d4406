/*
 * Sends a real name and ID card number, with sign parameters added, through
 * AccountApiManager.commitFcm. On success the response map replaces the saved user in UserHelper,
 * and then the view is told.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证 P 层：提交姓名和身份证号（当前用户的 token），成功后更新保存的当前用户
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameAuthContract.RealNameAuthView> {

    public AccountApiManager apiManager;

    public RealNameAuthPresenter(AccountApiManager apiManager) {
        this.apiManager = apiManager;
    }

    public void authenticate(String realName, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        // view may be null when no screen is attached. The request still runs and the user is
        // still saved; only the screen callbacks are skipped.
        if (view != null) {
            view.onAuthStarted();
        }
        apiManager.commitFcm(addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // The user is saved before the view is told, so a screen that reads UserHelper in
                // onAuthSendSuccess sees the updated record.
                UserHelper.getInstance().saveUserInfo(UserInfo.createUserInfo(result));
                if (view != null) {
                    view.onAuthSendSuccess();
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null) {
                    view.onAuthSendFail(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
