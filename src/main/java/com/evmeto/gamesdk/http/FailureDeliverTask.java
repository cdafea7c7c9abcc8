/*
 * Runnable posted to the main thread that reports a failed request's code and message to the
 * listener of the RequestTask that ran it.
 */
package com.evmeto.gamesdk.http;

final class FailureDeliverTask implements Runnable {

    final RequestTask task;
    final RequestBuilder request;
    final String errorCode;
    final String errorMessage;

    FailureDeliverTask(RequestTask task, RequestBuilder request, String code, String message) {
        this.task = task;
        this.request = request;
        this.errorCode = code;
        this.errorMessage = message;
    }

    @Override
    public final void run() {
        // The listener is read from the task. RequestTask creates this task only when that
        // listener is non-null.
        task.listener.onFailure(request, errorCode, errorMessage);
    }

}
