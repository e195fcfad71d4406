/*
 * Holds one script string and passes it to Cocos2dxJavascriptJavaBridge.evalString when run, on
 * whatever thread runs it.
 */
package com.dorrito.jiongyouz;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Evaluates one script in the JS engine; posted with runOnGLThread.
 */
final class JsEvalTask implements Runnable {

    private final String evalString;

    JsEvalTask(MajApplication application, String evalString) {
        this.evalString = evalString;
    }

    @Override
    public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(evalString);
    }
}
