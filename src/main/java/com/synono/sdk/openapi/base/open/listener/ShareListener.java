/*
 * Share outcome: success, failure with a code and message, or cancel.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 分享回调
 */
public interface ShareListener {

    void onShareSuccess();

    void onShareFailure(int code, String msg);

    void onShareCancel();
}
