/*
 * Prints every entry FormatTable loads from the application context. It then pushes three strings
 * through an AsyncQueue whose sink prints each item with its thread name and elapsed milliseconds,
 * and counts down a latch. The test waits until all three are delivered or 10 seconds pass.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.model.FormatEntry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host app's part of both jobs: run with `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        FormatTable table = new FormatTable(RuntimeEnvironment.getApplication());
        for (FormatEntry entry : table.entries.values()) {
            System.out.println("table: " + entry.key + " -> " + entry.line);
        }

        // Taken before the queue is built, so the printed times include any delay before the
        // consumer starts.
        final long start = System.currentTimeMillis();
        // The count of 3 matches the three items enqueued below.
        final CountDownLatch done = new CountDownLatch(3);
        AsyncQueue.Builder<String> builder = new AsyncQueue.Builder<String>();
        builder.sink = item -> {
            System.out.println("queue: " + item + " on " + Thread.currentThread().getName()
                    + " after " + (System.currentTimeMillis() - start) + " ms");
            done.countDown();
        };
        AsyncQueue<String> queue = builder.build();
        for (String item : new String[] {"first", "second", "third"}) {
            queue.enqueue(item);
        }
        done.await(10, TimeUnit.SECONDS);
    }
}
