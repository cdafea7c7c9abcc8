/*
 * Probes the update package before download. It fills in the file name, final path and cache path
 * in the public Downloads folder, then asks the server for the whole file with a Range header. It
 * records the length, whether ranges are supported, and how much is already on disk. The result
 * goes to the PrepareListener, called on the thread running the task.
 */
package com.evmeto.gamesdk.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadPrepareTask implements Runnable {

    private final static String downloadDir = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
    private PrepareListener listener;
    private UpdateInfo info;

    /**
     * @param info UpdateInfo
     * @param listener PrepareListener
     */
    public DownloadPrepareTask(UpdateInfo info, PrepareListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (info == null || TextUtils.isEmpty(info.getPkgUrl())) {
            return;
        }
        // The name is the text after the last separator. For example, a URL ending in /game_v2.apk
        // gives Downloads/game_v2.apk and game_v2.apk.cache.
        String name = info.getPkgUrl().substring(info.getPkgUrl().lastIndexOf(File.separator) + 1);
        info.setFileName(name);
        String filepath = downloadDir + name;
        info.setFilePath(filepath);
        info.setCachePath(filepath + ".cache");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(info.getPkgUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(2 * 1000);
            conn.setRequestMethod("GET");
            // An open range from 0 asks for the whole file. A 206 reply shows the server honours
            // ranges, which resuming needs, and marks the info ready.
            conn.setRequestProperty("Range", "bytes=" + 0 + "-");
            // getContentLength is -1 when the length is unknown, and the listener is then never
            // called from the success path.
            long length = conn.getContentLength();
            info.setTotalLength(length);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                info.setReady(true);
            } else {
                info.setReady(false);
            }
            if (length > 0) {
                File file = new File(info.getFilePath());
                File cacheFile = new File(info.getCachePath());
                if (file.exists() && length == file.length()) {
                    info.setRatio(100f);
                    info.setDownloaded(true);
                } else if (cacheFile.exists() && cacheFile.length() > 0) {
                    // A partial cache gives the resume progress: 250 bytes cached of 1000 gives
                    // 25%.
                    info.setRatio((100f * cacheFile.length()) / length);
                    info.setDownloaded(false);
                } else {
                    info.setRatio(0f);
                    info.setDownloaded(false);
                }
                if (listener != null) {
                    listener.onPrepared(info);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or a timeout, still reports the info with whatever
            // fields were set before it.
            e.printStackTrace();
            // 和资源不可下载时一样交给更新框(未就绪), 开始下载时提示错误
            if (listener != null) {
                listener.onPrepared(info);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
