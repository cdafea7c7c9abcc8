/*
 * Runnable posted to the main thread that passes the parsed JSON response and its request to the
 * listener of the RequestTask that produced it.
 */
package com.evmeto.gamesdk.http;

import org.json.JSONObject;

final class SuccessDeliverTask implements Runnable {

    final RequestTask task;
    final RequestBuilder request;
    final JSONObject response;

    SuccessDeliverTask(RequestTask task, RequestBuilder request, JSONObject response) {
        this.task = task;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        task.listener.onSuccess(request, response);
    }

}
