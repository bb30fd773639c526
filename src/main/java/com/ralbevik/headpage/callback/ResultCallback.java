package com.ralbevik.headpage.callback;

/**
 * The answer of a service call, on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    /**
     * msg says what went wrong: the service's message, or "" when it was not reached.
     */
    void onFail(String msg);
}
