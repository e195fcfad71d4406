/*
 * These are the callbacks the phone registration screen gets. RegisterPresenter drives showLoading
 * and hideLoading from BaseView, plus the success and failure calls here.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 手机号注册
 */
public interface RegisterContract {

    interface RegisterView extends BaseContract.BaseView {

        void onRegisterPageShown();

        void onRegisterSuccess(UserInfo userInfo);

        void onRegisterFail(int code, String msg);

        void onPhoneFilled(String phoneNumber);
    }
}
