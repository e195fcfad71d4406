/*
 * A module that is started by one launch call, which receives the host Activity.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

/**
 * 在 AuthActivity 中直接拉起的模块（支付宝支付）
 */
public interface DirectLaunchModule {

    void launch(Activity activity);
}
