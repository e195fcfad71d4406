/*
 * Keeps one process-wide queue of Runnable tasks; enqueue appends under the object's lock and
 * starts a thread running a WorkLoop on this queue whenever no worker is recorded.
 */
package com.alipay.apmobilesecuritysdk.worker;

import java.util.LinkedList;

public final class WorkQueue {
    private static WorkQueue instance = new WorkQueue();
    Thread worker = null;
    LinkedList<Runnable> tasks = new LinkedList<>();

    public static WorkQueue getInstance() {
        return instance;
    }

    public final synchronized void enqueue(Runnable task) {
        this.tasks.add(task);
        if (this.worker == null) {
            this.worker = new Thread(new WorkLoop(this));
            this.worker.start();
        }
    }
}
