/*
 * Static entry points for a small HTTP layer. get and post create a RequestBuilder, loadBitmap
 * queues an image download, and two helpers build query strings and apply the default timeout. The
 * task classes run their network work on the shared executor and hand results back to the main
 * thread through mainHandler.
 */
package com.evmeto.gamesdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  HTTP请求小框架
 */
public final class HttpClient {

    /**
     * At most three requests or downloads run at once; further tasks wait in the pool's queue.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Bound to the main looper, so every posted delivery task runs on the UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET方式请求数据
     */
    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    /**
     * POST方式请求数据
     */
    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    /**
     * 下载图片
     */
    public static void loadBitmap(String url, BitmapCallback callback) {

        // 合法性检查
        if(TextUtils.isEmpty(url)) {
            // A null or empty url is dropped silently, and the callback is never invoked.
            return;
        }

        executor.execute(new BitmapLoadTask(url, callback));
    }

    /**
     * 组装Query
     */
    static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        if(params == null) {
            // Null params yields null, which RequestTask's POST path treats as an empty body and
            // so writes nothing.
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        for(String key : params.keySet()) {
            // 参数之间&符分割
            if(buffer.length() != 0) {
                buffer.append("&");
            }

            // Only values are URL-encoded as UTF-8; keys are appended raw. For {a: "x y", b: null}
            // this gives a=x+y&b=null, because String.valueOf turns null into "null".
            buffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }

        return buffer.toString();
    }

    // 规范化超时时间, 毫秒为单位, 默认值10秒
    static int normalizeTimeout(int timeout) {
        // Zero or a negative value means unset. For example, 0 gives 10000, while 2000 stays 2000.
        return timeout <= 0 ? 10 * 1000 : timeout;
    }

}
