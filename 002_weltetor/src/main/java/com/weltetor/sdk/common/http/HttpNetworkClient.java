/*
 * Runs HTTP requests on a shared background pool and reports each one through its callback on that
 * pool thread. sendRequest hands the request to execute, which sets headers, writes a multipart
 * upload or a UTF-8 body, then reads the reply as text or, for a download, into a file.
 * sendRequest then sorts the status into success or error, and saveFailedRequest stores eligible
 * requests for resending. copy is the byte loop behind uploads, downloads and text bodies, and it
 * feeds the optional progress callback.
 */
package com.weltetor.sdk.common.http;

import com.weltetor.sdk.common.databases.HttpDatabasesManager;
import com.weltetor.sdk.common.http.callback.FileDownloadRequest;
import com.weltetor.sdk.common.http.callback.FileUploadRequest;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkRequest;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.config.HttpNetworkConfig;
import com.weltetor.sdk.common.http.interfaces.HttpNetworkProgressCallback;
import com.weltetor.sdk.common.http.utils.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 异步HTTP客户端：2xx 走 onSuccess；其他状态走 onError（错误码/信息优先取响应JSON的 code/message）。
 * 发送失败（网络异常或 5xx）的非 GET 请求存入失败请求库，等待重发。
 */
public class HttpNetworkClient {
    /**
     * Daemon threads named xj-http, created as needed and reused when idle, so they do not keep
     * the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "xj-http");
        thread.setDaemon(true);
        return thread;
    });

    public static void sendRequest(HttpNetworkRequest request, HttpNetworkCallback callback) {
        sendRequest(request, callback, null);
    }

    public static void sendRequest(HttpNetworkRequest request, HttpNetworkCallback callback, HttpNetworkProgressCallback progress) {
        // Returns at once; the callback runs on a pool thread, so a caller updating views must
        // switch to the main thread itself.
        executor.execute(() -> {
            HttpNetworkResponse response;
            try {
                response = execute(request, progress);
            } catch (IOException e) {
                // Connect, timeout and stream failures become code -1, and a null exception
                // message becomes the text null.
                saveFailedRequest(request);
                callback.onError(new HttpNetworkError(-1, String.valueOf(e.getMessage())));
                return;
            }
            int status = response.getStatusCode();
            if (status >= 200 && status < 300) {
                callback.onSuccess(response);
                return;
            }
            // A 5xx reply is queued for retry and still reported as an error; a 4xx reply is only
            // reported.
            if (status >= 500) {
                saveFailedRequest(request);
            }
            JSONObject json = response.getJsonObject();
            // A JSON body with a code field overrides the HTTP status: e.g. a 400 with
            // {"code":10003,"msg":"x"} yields error 10003 with message x, since message is tried
            // first and msg is the fallback. Without a code field, the HTTP status and the raw
            // body are used.
            if (json != null && json.has("code")) {
                callback.onError(new HttpNetworkError(json.optInt("code"), json.optString("message", json.optString("msg"))));
            } else {
                callback.onError(new HttpNetworkError(status, response.getResponseBody()));
            }
        });
    }

    private static void saveFailedRequest(HttpNetworkRequest request) {
        // Retried requests, GETs and both file request types are never stored, so a resend cannot
        // queue itself again.
        if (request.isRetryRequest() || "GET".equals(request.getMethod())
                || request instanceof FileUploadRequest || request instanceof FileDownloadRequest) {
            return;
        }
        try {
            HttpDatabasesManager.getInstance().saveFailedRequest(request.getUrl(), request.getMethod(),
                    new JSONObject(request.getHeaders()).toString(), request.getRequestBody(), 3, 0);
        } catch (Exception e) {
            // A storage failure is only logged, and the caller's onError still follows.
            SdkLog.error(e);
        }
    }

    private static HttpNetworkResponse execute(HttpNetworkRequest request, HttpNetworkProgressCallback progress) throws IOException {
        HttpNetworkConfig config = HttpNetworkConfig.getDefaultConfig();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Uploads always stream multipart and ignore requestBody; other requests open the
            // output stream only when a body is set.
            if (request instanceof FileUploadRequest) {
                writeMultipart(conn, (FileUploadRequest) request, progress);
            } else if (request.getRequestBody() != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getRequestBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // getErrorStream may be null when an error reply has no body, and the null check below
            // then leaves the text body empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // Only an exact 200 goes to the file; any other status is returned as text.
            if (request instanceof FileDownloadRequest && status == 200) {
                File dest = ((FileDownloadRequest) request).getDestinationFile();
                dest.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(dest)) {
                    // The total is -1 when the server sends no length.
                    copy(in, out, conn.getContentLengthLong(), progress);
                }
                // A download's response body is the file's absolute path.
                return new HttpNetworkResponse(status, dest.getAbsolutePath());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body, -1, null);
            }
            return new HttpNetworkResponse(status, body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The head and tail are encoded first so that head, file and tail lengths give the exact fixed
     * streaming length; e.g. 100 + 5000 + 30 declares 5130 bytes, and a file that changes size
     * while sending breaks that count.
     */
    private static void writeMultipart(HttpURLConnection conn, FileUploadRequest request, HttpNetworkProgressCallback progress) throws IOException {
        String boundary = "----XJ" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        for (Map.Entry<String, String> param : request.getAdditionalParams().entrySet()) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                .append(request.getFileFieldName()).append("\"; filename=\"").append(request.getFileName())
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        File file = request.getFile();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
        try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(headBytes);
            copy(in, out, file.length(), progress);
            out.write(tailBytes);
        }
    }

    /**
     * Copies in 8 KB chunks and reports the running total after each chunk against the given
     * total. It closes the input stream but not the output stream.
     */
    private static void copy(InputStream in, OutputStream out, long total, HttpNetworkProgressCallback progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (progress != null) {
                progress.onProgress(done, total);
            }
        }
        in.close();
    }
}
