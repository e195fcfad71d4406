/*
 * Acts as a pass-through Activity that routes work to SDK modules registered in AuthInitBuilder.
 * On creation it reads the "Sign" string extra and looks up the matching module: a ResultModule
 * gets a result handler attached, and a DirectLaunchModule of type 100 is launched. Separately,
 * the first LifecycleModule in the registry supplies a handler that is started. Later activity
 * results go to the result handler, a new intent restarts the lifecycle handler, and destruction
 * tears both down.
 */
package com.synono.sdk.core.base.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.synono.sdk.core.union.AuthInitBuilder;
import com.synono.sdk.core.union.DirectLaunchModule;
import com.synono.sdk.core.union.LifecycleModule;
import com.synono.sdk.core.union.ResultModule;
import com.synono.sdk.core.union.SdkModule;

/**
 * 中间鉴权界面, 根据传入的Sign将生命周期与结果回调分发给对应的模块
 */
public class AuthActivity extends Activity {

    /**
     * 结果处理器, 负责接收onActivityResult的回调结果
     * <p> 在onActivityResult时通过handleResult方法处理，在onDestroy时通过release方法释放资源
     */
    public ResultModule.ResultHandler resultHandler;

    /**
     * 生命周期处理器
     * <p> 在onCreate和onNewIntent时通过start方法启动，在onDestroy时通过destroy方法销毁
     */
    public LifecycleModule.LifecycleHandler lifecycleHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将返回的结果抛给结果处理器
        if (resultHandler != null) {
            resultHandler.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.处理直接拉起与结果回调的情况
        Intent intent = getIntent();
        String sign = intent.getStringExtra("Sign");
        // A missing or empty sign skips both lookups, but the lifecycle handler below is still
        // started.
        if (!TextUtils.isEmpty(sign)) {
            // 绑定结果回调处理器
            bindResultModule(sign);
            // 直接启动
            launchDirectModule(sign);
        }

        // 2.统一启动生命周期相关Module
        startLifecycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handlers are nulled after teardown, so a late callback such as onActivityResult has
        // nothing to forward to.
        if (lifecycleHandler != null) {
            lifecycleHandler.destroy();
            lifecycleHandler = null;
        }
        if (resultHandler != null) {
            resultHandler.release();
            resultHandler = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The Sign is not read again
        // here: only an existing lifecycle handler is restarted, and nothing happens if none was
        // created.
        setIntent(intent);
        if (lifecycleHandler != null) {
            lifecycleHandler.start();
        }
    }

    // 启动生命周期Module
    private void startLifecycle() {
        // Only the first LifecycleModule in registry order gets a handler, because the break skips
        // any later ones.
        for (SdkModule module : AuthInitBuilder.modules) {
            if (module instanceof LifecycleModule) {
                lifecycleHandler = ((LifecycleModule) module).createHandler(this);
                lifecycleHandler.start();
                break;
            }
        }
    }

    // 绑定结果处理器
    private void bindResultModule(String sign) {
        // The instanceof check also rejects a null lookup result, which leaves resultHandler
        // unchanged.
        SdkModule module = AuthInitBuilder.findModule(sign);
        if (module instanceof ResultModule) {
            resultHandler = ((ResultModule) module).createHandler(this);
        }
    }

    // 处理直接启动Module
    private void launchDirectModule(String sign) {
        SdkModule module = AuthInitBuilder.findModule(sign);
        if (module instanceof DirectLaunchModule) {
            // A DirectLaunchModule whose type is not 100 is found but never launched.
            if (module.getType() == 100) {
                ((DirectLaunchModule) module).launch(this);
            }
        }
    }
}
