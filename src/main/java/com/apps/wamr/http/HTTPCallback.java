package com.apps.wamr.http;

/**
 * The answer of an HTTPRequest, on the main thread.
 */
public interface HTTPCallback {
    void processFinish(String output);

    /** code is the HTTP status, or -1 when no answer came. */
    void processFailed(int code, String msg);
}
