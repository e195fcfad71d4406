/*
 * start only opens AuthActivity, which later calls launch. payV2 blocks, so launch runs it on a
 * new thread, reports exactly one callback, then finishes the activity on the UI thread.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.synono.sdk.openapi.base.open.handler.Run;

import java.util.Map;

/**
 * 支付宝支付(100)：在 AuthActivity 中于工作线程调起 PayTask，resultStatus 9000 成功、6001 取消、其它失败
 */
public class AlipayModule extends SdkModule implements DirectLaunchModule {

    public AlipayModule(ApiRequest request, SdkResultCallback callback) {
        super(request, callback);
    }

    @Override
    public void start() {
        startAuthActivity();
    }

    @Override
    public void launch(final Activity activity) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(request.orderInfo, request.flag);
            String status = result.get("resultStatus");
            String memo = result.get("memo");
            if ("9000".equals(status)) {
                report(() -> callback.onPaySuccess(result.get("result"), memo));
            } else if ("6001".equals(status)) {
                report(callback::onCancel);
            } else {
                int code;
                try {
                    // Any other status becomes the int code, so "4000" gives 4000. A missing or
                    // non-numeric status gives -1.
                    code = Integer.parseInt(status);
                } catch (NumberFormatException e) {
                    code = -1;
                }
                // Copied into an effectively final local so the lambda can capture it.
                int failCode = code;
                report(() -> callback.onFailure(failCode, memo));
            }
            Run.onUiAsync(activity::finish);
        }).start();
    }
}
