/*
 * Two-outcome callback for preloading: success, or an error code with a message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 激励视频预加载回调
 */
public interface ADPreloadListener {

    void onPreloadSuccess();

    void onPreloadError(int code, String msg);
}
