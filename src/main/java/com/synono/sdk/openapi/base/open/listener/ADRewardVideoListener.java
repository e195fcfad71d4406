/*
 * Callbacks for one rewarded video: reward verified, closed, or error with a code.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 激励视频广告回调
 */
public interface ADRewardVideoListener {

    void onRewardVerify();

    void onVideoClose();

    void onVideoError(int code, String msg);
}
