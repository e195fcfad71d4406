/*
 * Runnable that puts one string on the clipboard. The caller picks the thread by where it posts
 * the task, and only the application context is needed.
 */
package com.telladex.synono;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies the text to the system clipboard.
 */
final class ClipboardTask implements Runnable {

    private final MajApplication application;
    private final String content;

    ClipboardTask(MajApplication application, String content) {
        this.application = application;
        this.content = content;
    }

    @Override
    public void run() {
        ClipboardManager clipboardManager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces the current clip; "text" is only the clip's label, and content is what
        // gets copied.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
    }
}
