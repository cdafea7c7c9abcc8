/*
 * Receives either the parsed JSON object or an error code and reason for a finished request,
 * always on the main thread.
 */
package com.evmeto.gamesdk.http;

import org.json.JSONObject;

public interface RequestListener {
    void onSuccess(RequestBuilder request, JSONObject json);
    void onFailure(RequestBuilder request, String code, String reason);
}
