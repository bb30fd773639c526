package brimetec.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Frames waiting for the face worker. It keeps only the newest few: when the worker falls behind,
 * the oldest frame is dropped. Frames are taken only between start and clear.
 */
public class TaskQueue {
    private static final int CAPACITY = 2;
    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>(CAPACITY);
    private volatile boolean running;

    public void start() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    /** Adds a task; the oldest one goes when the queue is full. */
    public void add(Object task) {
        while (!queue.offer(task)) {
            queue.poll();
        }
    }

    /** The next task, waiting up to timeoutMs; null when none came or the queue is stopped. */
    public Object take(long timeoutMs) throws InterruptedException {
        if (!running) {
            return null;
        }
        return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Stops the queue and drops what waits. */
    public void clear() {
        running = false;
        queue.clear();
    }
}
