/*
 * Tests AsyncQueue through a sink that records the calling thread for each item. The sink throws
 * on "boom" and otherwise adds the item to a blocking queue. Each test enqueues from the test
 * thread, then waits for results through next().
 */
package com.cm.base.infoc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncQueueTest {

    final LinkedBlockingQueue<String> items = new LinkedBlockingQueue<String>();
    final List<Thread> threads = new ArrayList<Thread>();
    final AsyncQueue<String> queue;

    public AsyncQueueTest() {
        AsyncQueue.Builder<String> builder = new AsyncQueue.Builder<String>();
        builder.sink = item -> {
            threads.add(Thread.currentThread());
            if (item.equals("boom")) {
                throw new IllegalStateException(item);
            }
            items.add(item);
        };
        queue = builder.build();
        // Set right after build and before any enqueue, so every test runs with it off.
        queue.startDelayed = false;
    }

    String next() throws InterruptedException {
        // Returns null if nothing arrives within 5 seconds, so a lost item fails the assert
        // instead of hanging the test.
        return items.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void deliversInOrderOnOneConsumerThreadAndDropsNull() throws Exception {
        // The null sits between real items, so it must be skipped without breaking the order of
        // the rest.
        for (String item : Arrays.asList("a", null, "b", "c")) {
            queue.enqueue(item);
        }
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(next(), next(), next()));
        assertNotSame(Thread.currentThread(), threads.get(0));
        // All three deliveries came from a single consumer thread.
        assertEquals(1, threads.stream().distinct().count());
    }

    @Test
    public void idleConsumerExitsAndNextEnqueueStartsAnother() throws Exception {
        // Shortened before the first enqueue, so the first consumer can go idle well within the
        // 5-second join below.
        queue.idleTimeout = 100;
        queue.enqueue("a");
        assertEquals("a", next());
        threads.get(0).join(5000);
        // Reads consumer while holding the lock on pending, so the check sees the queue's state
        // consistently.
        synchronized (queue.pending) {
            assertEquals(null, queue.consumer);
        }
        queue.enqueue("b");
        assertEquals("b", next());
        assertNotSame(threads.get(0), threads.get(1));
    }

    @Test
    public void consumerKeepsDeliveringAfterTheSinkThrows() throws Exception {
        // "boom" makes the sink throw, so "b" arriving proves the consumer survived the failure.
        queue.enqueue("boom");
        queue.enqueue("b");
        assertEquals("b", next());
    }
}
