/*
 * A module builds a ResultHandler around an activity; the handler takes that activity's
 * onActivityResult data, and release ends it.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Intent;

/**
 * 通过 AuthActivity 的 onActivityResult 接收结果的模块（QQ）
 */
public interface ResultModule {

    ResultHandler createHandler(Activity activity);

    interface ResultHandler {
        void handleResult(int requestCode, int resultCode, Intent data);

        void release();
    }
}
