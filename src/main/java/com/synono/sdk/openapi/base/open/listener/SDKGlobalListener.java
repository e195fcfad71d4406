/*
 * Single catch-all result callback: code picks the event, data carries its payload, and error
 * describes failures through an Error made by its Builder.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * SDK 全局结果回调。code：-1000 用户信息，2000/2001/2002 登录成功/失败/取消，3000/3001 注销成功/失败，
 * 4000-4003 支付成功/失败/取消/支付界面关闭。
 */
public interface SDKGlobalListener {

    void onResult(int code, Object data, Error error);

    /**
     * Error has no getters, so toString is the only way its fields are read.
     */
    class Error {
        private int errorCode;
        private String errorMsg;

        @Override
        public String toString() {
            return "Error{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
        }

        public static class Builder {
            private final Error error = new Error();

            public static Builder create() {
                return new Builder();
            }

            public Builder setErrorCode(int errorCode) {
                error.errorCode = errorCode;
                return this;
            }

            public Builder setErrorMsg(String errorMsg) {
                error.errorMsg = errorMsg;
                return this;
            }

            /**
             * Returns the same instance each time, so setters called after build still change an
             * Error already handed out.
             */
            public Error build() {
                return error;
            }
        }
    }
}
