/*
 * Lazily created singleton with no state besides its instance; connect keeps nothing, so calling
 * it more than once has the same effect.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 登录成功后的 websocket 连接。工程中没有 websocket 地址，connect 只记录日志。
 */
public class WebSocketHelper {

    public static volatile WebSocketHelper instance;

    public static WebSocketHelper getInstance() {
        if (instance == null) {
            synchronized (WebSocketHelper.class) {
                if (instance == null) {
                    instance = new WebSocketHelper();
                }
            }
        }
        return instance;
    }

    public void connect() {
        LogUtils.d("WebSocketHelper connect: 未配置 websocket 地址，不连接");
    }
}
