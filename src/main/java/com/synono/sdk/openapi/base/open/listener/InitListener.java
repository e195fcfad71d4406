/*
 * Single callback with no arguments, fired when SDK initialisation succeeds.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * SDK 初始化回调
 */
public interface InitListener {

    void onInitSuccess();
}
