/*
 * Single callback that reports whether the SDK consumed a back press.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 返回键回调：handled 为 true 表示 SDK 已处理
 */
public interface BackPressedListener {

    void handleBackPressed(boolean handled);
}
