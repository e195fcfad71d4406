/*
 * Swaps a view's click listener for a HookedClickListenerProxy that keeps the old one. The current
 * listener is read through reflection on the view's listener info and handed to the proxy. The
 * proxy is then set as the view's listener.
 */
package com.synono.sdk.openapi.base.open.hook;

import android.view.View;

import com.synono.sdk.openapi.base.open.hook.proxy.HookedClickListenerProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookHelper {

    /**
     * 用 proxy 包住 view 当前的 OnClickListener：点击先走 proxy.onClickCall，返回 true 再走原监听。
     */
    public static void hookOnClickListener(View view, HookedClickListenerProxy proxy) {
        if (view == null) {
            return;
        }
        try {
            // If any reflective step throws, the proxy is still installed below, only without an
            // origin listener set by this call.
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            proxy.setOriginListener((View.OnClickListener) field.get(listenerInfo));
        } catch (Exception e) {
            LogUtils.e("Hook 点击事件失败：" + e);
        }
        view.setOnClickListener(proxy);
    }
}
