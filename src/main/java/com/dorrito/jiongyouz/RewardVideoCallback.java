/*
 * Reward-video listener for the ad SDK that turns each callback into a JSON object and passes it
 * to MajApplication.onSendJavaScript under the JS function name onBridgeRecv.
 */
package com.dorrito.jiongyouz;

import com.google.gson.JsonObject;
import com.synono.sdk.openapi.base.open.listener.ADRewardVideoListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * Tells JS how the reward video went, under VIDEO_REWARD: value "reward", "close" or "error".
 */
final class RewardVideoCallback implements ADRewardVideoListener {

    private final MajApplication application;

    RewardVideoCallback(MajApplication application) {
        this.application = application;
    }

    /**
     * Builds a fresh JsonObject per call, so callbacks share no state; a close, for example, sends
     * {"key":VIDEO_REWARD,"value":"close"}.
     */
    private void sendResult(String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", MajApplication.VIDEO_REWARD);
        jsonObject.addProperty("value", value);
        application.onSendJavaScript("onBridgeRecv", jsonObject.toString());
    }

    @Override
    public void onRewardVerify() {
        sendResult("reward");
    }

    @Override
    public void onVideoClose() {
        sendResult("close");
    }

    @Override
    public void onVideoError(int code, String msg) {
        // The code and message are only logged; JS gets just the bare "error" value.
        LogUtils.d("激励视频失败: " + code + " " + msg);
        sendResult("error");
    }
}
