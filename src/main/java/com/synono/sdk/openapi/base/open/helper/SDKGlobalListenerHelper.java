/*
 * Lazily created singleton that gives SDK code one fixed inner listener, which logs each result
 * and forwards it to whichever game listener is set at that moment. Because the inner listener
 * never changes, code holding it picks up later setSDKGlobalListener calls.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 把 SDK 内部的结果转给游戏通过 JYSDK.setSDKGlobalListener 设置的监听
 */
public class SDKGlobalListenerHelper {

    public static volatile SDKGlobalListenerHelper instance;

    private volatile SDKGlobalListener sdkGlobalListener;

    private final SDKGlobalListener innerSDKGlobalListener = new SDKGlobalListener() {
        @Override
        public void onResult(int code, Object data, Error error) {
            LogUtils.d("SDKGlobalListener onResult: code=" + code + ", data=" + data + ", error=" + error);
            // Reading the volatile field once into a local keeps the null check and the call on
            // the same listener even if it is replaced concurrently.
            SDKGlobalListener listener = sdkGlobalListener;
            if (listener != null) {
                listener.onResult(code, data, error);
            }
        }
    };

    public static SDKGlobalListenerHelper getInstance() {
        if (instance == null) {
            synchronized (SDKGlobalListenerHelper.class) {
                if (instance == null) {
                    instance = new SDKGlobalListenerHelper();
                }
            }
        }
        return instance;
    }

    public void setSDKGlobalListener(SDKGlobalListener listener) {
        // Passing null means later results are only logged.
        this.sdkGlobalListener = listener;
    }

    public SDKGlobalListener getInnerSDKGlobalListener() {
        return innerSDKGlobalListener;
    }
}
