/*
 * Carries one JSON string; MajApplication.getInstance() is looked up when the task runs, not when
 * it is built.
 */
package com.dorrito.jiongyouz;

/**
 * Hands one bridge message from JS to MajApplication.onBridgeListener on the UI thread.
 */
final class RecvJsTask implements Runnable {

    private final String jsonString;

    RecvJsTask(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        MajApplication.getInstance().onBridgeListener(jsonString);
    }
}
