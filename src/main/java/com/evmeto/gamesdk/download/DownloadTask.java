/*
 * Downloads the package into its cache file, starting from where an earlier attempt stopped, then
 * renames the cache to the final path. run handles the already-finished case and checks readiness.
 * downloadRange streams the requested byte range, reports progress and ends in a complete or error
 * callback. Cancellation is a volatile flag checked between chunks; a cancelled run closes its
 * streams and returns with no further callback.
 */
package com.evmeto.gamesdk.download;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {

    private UpdateInfo info;
    private DownloadListener listener;
    /**
     * Written by cancel from another thread and read by the download loop, hence volatile.
     */
    private volatile boolean cancelled;

    /**
     * @param info UpdateInfo
     * @param listener DownloadListener
     */
    public DownloadTask(UpdateInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (info == null || TextUtils.isEmpty(info.getPkgUrl())) {
            notifyError("下载文件不存在");
            return;
        }
        // Reset at the start, so a cancel issued before run begins has no effect.
        cancelled = false;
        if (listener != null) {
            listener.onDownloadStart(info);
        }
        // 下载完成的目标文件
        File file = new File(info.getFilePath());
        // A final file exactly as long as the probed total counts as done, with no network
        // request.
        if (file.exists() && info.getTotalLength() == file.length()) {
            info.setDownloaded(true);
            notifyComplete();
        } else {
            info.setDownloaded(false);
            if (info.isReady()) {
                long startPosition = 0;
                long total = info.getTotalLength();// 总长度
                long endPosition = total - 1;
                // 下载中的缓存文件
                File cacheFile = new File(info.getCachePath());
                if (!cacheFile.getParentFile().exists()) {
                    // mkdir creates only the last directory level.
                    cacheFile.getParentFile().mkdir();
                }
                if (cacheFile.exists()) {
                    // The cache length is the resume point; the range request continues from there
                    // to total - 1.
                    startPosition = cacheFile.length();
                }
                if (listener != null) {
                    info.setSpeed(0);
                    // Example: 300 bytes cached of 1200 reports 25% before any network read.
                    info.setRatio((100f * startPosition) / total);
                    listener.onDownloadProgress(info);
                }
                downloadRange(startPosition, endPosition, cacheFile);
            } else {
                notifyError("该游戏暂不支持下载");
            }
        }
    }

    /**
     * @param start long
     * @param end long
     * @param saved File
     */
    private void downloadRange(long start, long end, File saved) {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        try {
            URL url = new URL(info.getPkgUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int responseCode = conn.getResponseCode();
            // Only a 206 reply is accepted, because bytes are written at the resume offset and a
            // full 200 body would start at byte 0.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                long startNanos = System.nanoTime();
                long total = info.getTotalLength();
                float current = start;
                byte[] buffer = new byte[4 * 1024];
                // Mode rwd writes the content to the device synchronously on each write.
                raf = new RandomAccessFile(saved, "rwd");
                raf.seek(start);
                bis = new BufferedInputStream(conn.getInputStream());
                int len = -1;
                while ((len = bis.read(buffer)) != -1) {
                    // Checked after each read, so a cancel takes effect once the current read
                    // returns. The partial cache stays on disk for resuming.
                    if (cancelled) {
                        closeAll(raf, bis);
                        return;
                    }
                    raf.write(buffer, 0, len);
                    current += len;
                    // 文件下载速度
                    double speed = 1000.0 * 1000 * 1000 / (1024 * 1024) * (current - start)
                            / (System.nanoTime() - startNanos + 1);
                    // The speed above is bytes per nanosecond scaled to MiB per second, with +1
                    // avoiding division by zero; 2 MiB in one second gives 2.0. ratio is the
                    // percentage of the total reached so far.
                    float ratio = current * 100f / total;
                    // 进度超过1%再进行通知
                    if (listener != null && ratio - info.getRatio() > 1 || ratio >= 100f) {
                        // The last reported ratio is the baseline, so a report follows each climb
                        // of more than one point, plus one at 100%.
                        info.setSpeed(speed);
                        info.setRatio(ratio);
                        listener.onDownloadProgress(info);
                    }
                }
                File dest = new File(info.getFilePath());
                // renameTo returns false rather than throwing, and that becomes a save error.
                if (saved.renameTo(dest)) {
                    notifyComplete();
                } else {
                    notifyError("文件保存失败");
                }
            } else {
                notifyError("资源请求失败");
            }
        } catch (Exception e) {
            // Any exception, including a timeout from the five-second limits, becomes a network
            // error callback.
            notifyError("网络出错");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            closeAll(raf, bis);
        }
    }

    /**
     * 停止正在进行的下载
     */
    public void cancel() {
        cancelled = true;
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onDownloadComplete(info);
        }
    }

    /**
     * @param msg String
     */
    private void notifyError(String msg) {
        if (listener != null) {
            listener.onDownloadError(info, msg);
        }
    }

    /**
     * close
     */
    private static void closeAll(Closeable... closeables) {
        // Closes each non-null argument in order and prints any IOException. The finally step only
        // clears the varargs array, not the caller's variables.
        try {
            for (int i = 0; i < closeables.length; i++) {
                if (closeables[i] != null) {
                    closeables[i].close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }
}
