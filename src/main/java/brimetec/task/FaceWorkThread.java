package brimetec.task;

/**
 * A worker that takes the tasks of a TaskQueue one by one and hands each to process, until
 * cancelled.
 */
public abstract class FaceWorkThread extends Thread {
    private final TaskQueue queue;
    private volatile boolean cancelled;

    public FaceWorkThread(TaskQueue queue) {
        super("FaceWorkThread");
        this.queue = queue;
    }

    /** Works on one task, on this thread. */
    public abstract void process(Object obj);

    @Override
    public void run() {
        while (!cancelled) {
            try {
                Object task = queue.take(100);
                if (task != null && !cancelled) {
                    process(task);
                } else if (!queue.isRunning()) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Stops after the current task; interrupts a wait when asked. */
    public void cancel(boolean interrupt) {
        cancelled = true;
        if (interrupt) {
            interrupt();
        }
    }
}
