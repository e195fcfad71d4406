/*
 * Permission outcome: success, or failure listing the names of denied permissions.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 权限申请回调
 */
public interface PermissionListener {

    void onSuccess();

    void onFailure(String[] deniedArray);
}
