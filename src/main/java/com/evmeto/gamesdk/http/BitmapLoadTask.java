/*
 * Downloads an image on a pool thread with a GET request and the default timeouts, and decodes the
 * body when the status is 200. It always posts the result to the main thread through
 * BitmapDeliverTask. An exception, a non-200 status or an undecodable body leaves the bitmap null,
 * so the callback still runs once, with null.
 */
package com.evmeto.gamesdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class BitmapLoadTask implements Runnable {

    final String url;
    final BitmapCallback callback;

    BitmapLoadTask(String url, BitmapCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {

        HttpURLConnection connection = null;
        Bitmap bitmap = null;

        try {

            // URL适配处理
            if (url.startsWith("https")) {
                // https
                connection = (HttpsURLConnection) new URL(url).openConnection();

                // 超时设置
                connection.setConnectTimeout(HttpClient.normalizeTimeout(0));
                // normalizeTimeout(0) resolves to the 10000 ms default, used for both the connect
                // and the read timeout.
                connection.setReadTimeout(HttpClient.normalizeTimeout(0));
                connection.setRequestMethod("GET");

            } else {

                // http
                connection = (HttpURLConnection) new URL(url).openConnection();

                // 超时设置
                connection.setConnectTimeout(HttpClient.normalizeTimeout(0));
                connection.setReadTimeout(HttpClient.normalizeTimeout(0));
                connection.setRequestMethod("GET");

            }

            // 调用连接
            connection.connect();

            // 返回正确
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // decodeStream returns null when the bytes are not a decodable image, so even a
                // 200 response can deliver null.
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (connection != null) connection.disconnect();
            // Posting in finally means the callback fires on the main thread whether the download
            // succeeded, failed or threw.
            HttpClient.mainHandler.post(new BitmapDeliverTask(this, bitmap));
        }
    }

}
