/*
 * Delivers items to a sink on a background consumer thread, one at a time and in insertion order.
 * `enqueue` adds each non-null item to `pending` under that list's lock and, if no consumer is
 * running, starts one. The consumer polls items under the same lock and hands each to the sink
 * outside it. When the queue stays empty for `idleTimeout` the thread exits, and a later `enqueue`
 * starts a new one.
 */
package com.cm.base.infoc.base;

import com.cm.base.infoc.util.InfocLogger;

import java.util.LinkedList;
import java.util.Queue;

public final class AsyncQueue<E> {

    /**
     * Idle wait in milliseconds (17000 = 17 s); a consumer that finds the queue still empty after
     * waiting this long ends.
     */
    int idleTimeout = 17 * 1000;

    /**
     * The first consumer thread clears this flag, so only that thread sleeps 3 s before draining;
     * consumers started later begin at once.
     */
    boolean startDelayed = true;

    final Sink<E> sink;

    /**
     * Read and written only while holding the lock on `pending`; null means no consumer is
     * running, so the next `enqueue` creates one.
     */
    Thread consumer = null;

    final Queue<E> pending = new LinkedList<E>();

    private AsyncQueue(Builder<E> builder) {
        this.sink = builder.sink;
    }

    public final void enqueue(E object) {

        // don't enqueue null value.
        if (object == null) {
            return;
        }

        synchronized (pending) {
            pending.offer(object);

            // 如果没有消费者则创建一个
            if (consumer == null) {
                consumer = new Thread() {
                    @Override
                    public final void run() {
                        InfocLogger.logMessage("创建消费队列线程");

                        if (startDelayed) {
                            startDelayed = false;
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        while (true) {
                            E item = null;

                            synchronized (pending) {
                                if (pending.isEmpty()) {
                                    try {
                                        pending.wait(idleTimeout);
                                    } catch (InterruptedException ignore) {
                                        consumer = null;
                                        return;
                                    }
                                    // Still empty means the wait timed out rather than being woken
                                    // by `notify`, so the thread clears `consumer` while holding
                                    // the lock and exits, letting `enqueue` start a fresh thread.
                                    if (pending.isEmpty()) {
                                        consumer = null;
                                        return;
                                    }
                                }
                                item = pending.poll();
                            }

                            // The sink runs outside the lock, so `enqueue` callers are not blocked
                            // while an item is processed.
                            if (sink != null) {
                                try {
                                    sink.accept(item);
                                } catch (RuntimeException e) {
                                    InfocLogger.logException(e);
                                }
                            }
                        }
                    }
                };
                consumer.start();
            }

            // Wakes a consumer that is blocked in `wait` on an empty queue so it takes the new
            // item at once.
            pending.notify();
        }
    }

    static final class Builder<E> {
        Sink<E> sink = null;

        AsyncQueue<E> build() {
            return new AsyncQueue<E>(this);
        }
    }

    public interface Sink<E> {
        public void accept(E item);
    }

}
