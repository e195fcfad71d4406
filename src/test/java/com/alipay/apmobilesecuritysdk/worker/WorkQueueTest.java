/*
 * Tests the WorkQueue singleton. Tasks enqueued while the worker is busy must run in order on one
 * thread, worker must go back to null once the queue drains, and the next enqueue must start a new
 * thread. The test reads worker while holding the queue's own lock.
 */
package com.alipay.apmobilesecuritysdk.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkQueueTest {

    /**
     * Polls every 10 ms for up to 200 tries (about 2 s). On timeout it returns without failing and
     * leaves the assertions below to show a stuck worker.
     */
    private static void awaitIdle(WorkQueue queue) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (queue) {
                if (queue.worker == null) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void runsTasksInOrderOnOneThreadThenStartsANewOneWhenIdle() throws Exception {
        WorkQueue queue = WorkQueue.getInstance();
        List<String> seen = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // The first task waits on gate, so the second is enqueued while the worker is still busy;
        // this is what makes both tasks share one thread.
        CountDownLatch gate = new CountDownLatch(1);
        queue.enqueue(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
            seen.add("a");
            threads.add(Thread.currentThread());
        });
        queue.enqueue(() -> {
            seen.add("b");
            threads.add(Thread.currentThread());
        });
        gate.countDown();
        awaitIdle(queue);
        assertEquals(List.of("a", "b"), seen);
        assertEquals(threads.get(0), threads.get(1));
        assertNull(queue.worker);

        CountDownLatch done = new CountDownLatch(1);
        queue.enqueue(() -> {
            threads.add(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // The third task ran after the queue went idle, so it must be on a different thread from
        // the first two.
        assertNotSame(threads.get(0), threads.get(2));
    }
}
