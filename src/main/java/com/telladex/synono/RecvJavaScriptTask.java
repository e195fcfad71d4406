/*
 * Runnable wrapping one JSON string. It looks up the MajApplication singleton when it runs, not
 * when it is built, and passes the string on unparsed.
 */
package com.telladex.synono;

/**
 * Hands one bridge message from JS to MajApplication.onBridgeListener on the UI thread.
 */
final class RecvJavaScriptTask implements Runnable {

    private final String jsonString;

    RecvJavaScriptTask(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        MajApplication.getInstance().onBridgeListener(jsonString);
    }
}
