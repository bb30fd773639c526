/*
 * Every worker posts to the scheduler's single Handler, so actions run in that looper's message
 * order on its thread. schedule passes the action through the plugin hook, wraps it in a
 * ScheduledAction and sends it as a message whose token is the worker. That ScheduledAction is
 * returned as the subscription. Unsubscribing it removes just that runnable, while unsubscribing
 * the worker removes every message carrying its token. The flags are volatile because unsubscribe
 * may be called from a thread other than the looper's.
 */
package android.gree.rx.android.schedulers;

import android.gree.rx.android.plugins.RxAndroidPlugins;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;

/**
 * A {@link Scheduler} that runs actions as messages of one {@link Looper}'s {@link Handler}.
 */
final class HandlerScheduler extends Scheduler {
    /**
     * Shared by all workers, which tell their messages apart by the token.
     */
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    static final class HandlerWorker extends Worker {
        private final Handler handler;
        private volatile boolean unsubscribed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            // A zero delay still goes through the message queue, so the action never runs inside
            // this call.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // An unsubscribed worker posts nothing.
            if (unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            action = RxAndroidPlugins.getInstance().getSchedulersHook().onSchedule(action);
            ScheduledAction scheduledAction = new ScheduledAction(action, handler);
            // The worker is the message's token, so unsubscribe() removes all its pending messages.
            Message message = Message.obtain(handler, scheduledAction);
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // Covers an unsubscribe that ran between the first check and the send and so missed
            // this message.
            if (unsubscribed) {
                handler.removeCallbacks(scheduledAction);
                return Subscriptions.unsubscribed();
            }
            return scheduledAction;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes only messages whose obj is this worker; other workers on the same handler
            // keep theirs.
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }

    static final class ScheduledAction implements Runnable, Subscription {
        private final Action0 action;
        private final Handler handler;
        private volatile boolean unsubscribed;

        ScheduledAction(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                // An error nobody handles is reported to RxJava and then thrown on the looper's thread.
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                // If the thread has no handler of its own, Java returns its thread group, so this
                // call has a handler to use.
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            // Removes the message if it is still queued; a call already running is not stopped.
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }
    }
}
