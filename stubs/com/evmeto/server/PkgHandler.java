// 游戏API服务器替身(stand-in)的一部分, 不是真正的服务器.
package com.evmeto.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * /pkg/<文件>: 提供数据目录pkg/下的文件, 支持断点续传.
 * Range为 bytes=a- 或 bytes=a-b (以及 bytes=-n) 时返回206和Content-Range, Content-Length为实际发送的字节数;
 * 没有Range(或Range无法识别)时返回200和整个文件; 文件不存在返回404; 起点超出文件返回416.
 */
final class PkgHandler implements HttpHandler {

    private static final String PREFIX = "/pkg/";

    private final File pkgDir;

    PkgHandler(File pkgDir) {
        this.pkgDir = pkgDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                HttpUtil.sendText(exchange, 405, "method not allowed");
                return;
            }
            File file = resolve(exchange.getRequestURI().getPath());
            if (file == null) {
                HttpUtil.sendText(exchange, 404, "not found");
                return;
            }
            serve(exchange, file, head);
        } finally {
            exchange.close();
        }
    }

    /**
     * 只接受pkg/下一层的文件名, 不存在返回null
     */
    private File resolve(String path) {
        if (path == null || !path.startsWith(PREFIX)) {
            return null;
        }
        String name = path.substring(PREFIX.length());
        if (name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || name.equals(".") || name.equals("..")) {
            return null;
        }
        File file = new File(pkgDir, name);
        return file.isFile() ? file : null;
    }

    private void serve(HttpExchange exchange, File file, boolean head) throws IOException {
        long length = file.length();
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", contentType(file.getName()));
        headers.set("Accept-Ranges", "bytes");

        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            long[] parsed = parseRange(range.trim(), length);
            if (parsed == UNSATISFIABLE) {
                headers.remove("Content-Type");
                headers.set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            if (parsed != null) {
                start = parsed[0];
                end = parsed[1];
                status = 206;
                headers.set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
        }

        long count = end - start + 1;
        if (head) {
            // HEAD不发正文, 长度只能直接写进头部
            headers.set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        // 长度0在HttpServer里表示分块传输, 空文件要传-1
        exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        if (count == 0) {
            return;
        }
        RandomAccessFile input = new RandomAccessFile(file, "r");
        try {
            input.seek(start);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[16 * 1024];
            long left = count;
            while (left > 0) {
                int read = input.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
            out.flush();
        } finally {
            input.close();
        }
    }

    /** 起点超出文件 */
    private static final long[] UNSATISFIABLE = new long[0];

    /**
     * 解析单个字节区间. 返回{起点, 终点(含)}; 无法识别(多个区间、格式不对)返回null, 按整个文件处理;
     * 起点超出文件返回UNSATISFIABLE.
     */
    static long[] parseRange(String range, long length) {
        if (!range.startsWith("bytes=")) {
            return null;
        }
        String spec = range.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash < 0 || spec.indexOf(',') >= 0) {
            return null;
        }
        String first = spec.substring(0, dash).trim();
        String last = spec.substring(dash + 1).trim();
        try {
            if (first.length() == 0) {
                // bytes=-n: 最后n个字节
                if (last.length() == 0) {
                    return null;
                }
                long suffix = Long.parseLong(last);
                if (suffix < 0) {
                    return null;
                }
                if (suffix == 0 || length == 0) {
                    return UNSATISFIABLE;
                }
                return new long[]{Math.max(0, length - suffix), length - 1};
            }
            long start = Long.parseLong(first);
            if (start < 0) {
                return null;
            }
            long end = length - 1;
            if (last.length() > 0) {
                end = Long.parseLong(last);
                if (end < start) {
                    return null;
                }
            }
            if (start >= length) {
                return UNSATISFIABLE;
            }
            return new long[]{start, Math.min(end, length - 1)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
