/*
 * Preload listener with two callbacks that only write a debug log line. The error line carries the
 * code and message, and nothing else is notified.
 */
package com.telladex.synono;

import com.synono.sdk.openapi.base.open.listener.ADPreloadListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * Only logs whether the reward video was preloaded.
 */
final class PreloadRewardVideoListener implements ADPreloadListener {

    PreloadRewardVideoListener(MajApplication application) {
    }

    @Override
    public void onPreloadSuccess() {
        LogUtils.d("激励视频预加载成功");
    }

    @Override
    public void onPreloadError(int code, String msg) {
        LogUtils.d("激励视频预加载失败: " + code + " " + msg);
    }
}
