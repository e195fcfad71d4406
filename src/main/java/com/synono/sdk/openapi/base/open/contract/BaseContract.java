/*
 * A presenter is bound to and released from its view, which receives verification-code results and
 * loading-state changes.
 */
package com.synono.sdk.openapi.base.open.contract;

/**
 * MVP 基础契约：V层与P层的公共接口
 */
public interface BaseContract {

    interface BaseView {

        void sendVerifyCodeSuccess();

        void sendVerifyCodeFail(int code, String msg);

        void showLoading();

        void hideLoading();
    }

    interface BasePresenter<V extends BaseView> {

        void attachView(V view);

        void detachView();

        boolean isViewAttached();

        void sendVerifyCode(String phoneNum, int type);
    }
}
