/*
 * Drains a WorkQueue on its worker thread, taking tasks one at a time under the queue's monitor
 * and running each in turn until a poll comes back empty.
 */
package com.alipay.apmobilesecuritysdk.worker;

/**
 * Runs the queue's tasks in order on the worker thread. When nothing is left it clears the
 * queue's worker under the queue's lock, so the next enqueue starts a new thread.
 */
final class WorkLoop implements Runnable {
    private final WorkQueue queue;

    WorkLoop(WorkQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                task = queue.tasks.poll();
                if (task == null) {
                    queue.worker = null;
                    return;
                }
            }
            // Runs outside the synchronized block, so the queue's monitor is not held while a task
            // runs.
            task.run();
        }
    }
}
