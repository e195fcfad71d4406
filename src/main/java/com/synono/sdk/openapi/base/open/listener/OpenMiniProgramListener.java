/*
 * Mini program outcome: success carries an extra message string, failure a code.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 打开微信小程序回调
 */
public interface OpenMiniProgramListener {

    void onSuccess(String extMsg);

    void onFailure(int code, String msg);

    void onCancel();
}
