/*
 * Click listener that wraps another. onClickCall always runs first, and a true result forwards the
 * click to the origin listener that HookHelper set.
 */
package com.synono.sdk.openapi.base.open.hook.proxy;

import android.view.View;

/**
 * 被 Hook 的点击监听代理：onClickCall 返回 true 时继续执行原来的点击监听。
 */
public abstract class HookedClickListenerProxy implements View.OnClickListener {

    private View.OnClickListener originListener;

    public void setOriginListener(View.OnClickListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onClick(View v) {
        // Because of the short-circuit order, onClickCall runs even when no origin listener is
        // set.
        if (onClickCall(v) && originListener != null) {
            originListener.onClick(v);
        }
    }

    public abstract boolean onClickCall(View v);
}
