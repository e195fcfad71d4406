/*
 * These are the callbacks the real-name screen gets from RealNameAuthPresenter: a start signal,
 * then either send success or a failure with the server code and message.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.contract.BaseContract;

/**
 * 实名认证
 */
public interface RealNameAuthContract {

    interface RealNameAuthView extends BaseContract.BaseView {

        void onAuthStarted();

        void onAuthSendSuccess();

        void onAuthSendFail(int code, String msg);

        void onAuthInfoReceived(String msg);
    }
}
