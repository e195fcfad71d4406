/*
 * Declares what a binding view hears from its presenter: the resulting UserInfo on success, or a
 * code and message on failure.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 绑定手机号/微信/QQ
 */
public interface BindingContract {

    interface BindingView extends BaseContract.BaseView {

        void onBindingSuccess(UserInfo userInfo);

        void onBindingFailure(int code, String msg);
    }
}
