/*
 * Runs one HTTP request on a pool thread. For GET it appends the parameters to the url as a query;
 * for POST it writes them as a UTF-8 body. It then sets the headers, reads the whole response and
 * parses it as a JSON object. A 200 with valid JSON posts SuccessDeliverTask to the main thread.
 * Any other status posts FailureDeliverTask with the status number as the code, and any exception,
 * including invalid JSON or a null url, posts one with DouyuCallback.CODE_NET_ERROR. Nothing is
 * posted when the listener is null.
 */
package com.evmeto.gamesdk.http;

import android.text.TextUtils;

import com.evmeto.gamesdk.DouyuCallback;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class RequestTask implements Runnable {

    final RequestBuilder request;
    final RequestListener listener;

    RequestTask(RequestBuilder request, RequestListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run() {

        HttpURLConnection connection = null;
        // A local copy, so the query is appended for GET without changing request.url, which
        // TokenRefreshCallback checks when it retries the same request.
        String url = request.url;

        try {

            // GET拼接Query
            if(!"POST".equals(request.method)) {

                if(!TextUtils.isEmpty(url) &&
                        request.params != null && request.params.size() != 0) {

                    StringBuilder builder = new StringBuilder(url);

                    if(url.indexOf("?") == -1) {
                        builder.append("?");
                    } else if(!url.endsWith("?") && !url.endsWith("&")) {
                        builder.append("&");
                    }

                    builder.append(HttpClient.buildQuery(request.params));
                    url = builder.toString();
                }
            }

            // URL适配处理
            if(url.startsWith("https")) {

                // https
                connection = (HttpsURLConnection)new URL(url).openConnection();

                // 超时设置
                connection.setConnectTimeout(HttpClient.normalizeTimeout(request.timeout));
                // Connect and read each use the builder's timeout, or 10000 ms when it is still 0.
                connection.setReadTimeout(HttpClient.normalizeTimeout(request.timeout));
                connection.setRequestMethod(request.method);

                if("POST".equals(request.method)) {
                    // doOutput must be enabled before getOutputStream is called below, or the body
                    // cannot be written.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                }

            } else {

                // http
                connection = (HttpURLConnection)new URL(url).openConnection();

                // 超时设置
                connection.setConnectTimeout(HttpClient.normalizeTimeout(request.timeout));
                connection.setReadTimeout(HttpClient.normalizeTimeout(request.timeout));
                connection.setRequestMethod(request.method);

                if("POST".equals(request.method)) {
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                }

            }

            // 请求头
            if(request.headers != null) {
                // Headers are set before the body is written, because request properties cannot be
                // changed once the connection is open.
                for(String key : request.headers.keySet()) {
                    connection.setRequestProperty(key, request.headers.get(key));
                }
            }

            // POST写入请求体
            if("POST".equals(request.method)) {

                // Uses the same encoding as the GET query. With no params the result is null or
                // empty, and no body is sent.
                String postQuery = HttpClient.buildQuery(request.params);

                if(!TextUtils.isEmpty(postQuery)) {
                    // getOutputStream opens the connection, so for a POST with a body the
                    // connect() call below has no further effect.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.write(postQuery.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                }
            }

            // 调用连接
            connection.connect();

            // 返回正确
            int code = connection.getResponseCode();
            // Only exactly 200 counts as success. A 201 or 204 goes to the failure path with "201"
            // or "204" as the code.
            if(code == HttpURLConnection.HTTP_OK) {

                // read
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips each line terminator and a single \n is added back; this
                    // does not change how the JSON parses.
                    buffer.append(line).append("\n");
                }
                reader.close();

                // json
                final JSONObject responseObj = new JSONObject(buffer.toString());

                // 回调
                if(listener != null) {
                    // Reached only when the body parsed as a JSON object. A body that is an array,
                    // HTML or empty throws JSONException, which the catch reports as
                    // CODE_NET_ERROR.
                    HttpClient.mainHandler.post(new SuccessDeliverTask(RequestTask.this, request, responseObj));
                }

            } else {

                // HTTP返回错误
                notifyFailure(request, String.valueOf(code), "网络请求错误");

            }

        } catch (Exception e) {

            e.printStackTrace();

            // 请求异常
            notifyFailure(request, DouyuCallback.CODE_NET_ERROR, "网络请求错误");

        } finally {

            // Disconnect runs on every path, including after a failure has already been posted.
            if (connection != null) connection.disconnect();

        }
    }

    // 失败回调
    private void notifyFailure(RequestBuilder request, String code, String reason) {

        // With no listener, both success and failure are discarded silently.
        if(listener == null) return;

        // Delivery goes through mainHandler, so listener methods never run on the pool thread.
        HttpClient.mainHandler.post(new FailureDeliverTask(RequestTask.this, request, code, reason));
    }

}
