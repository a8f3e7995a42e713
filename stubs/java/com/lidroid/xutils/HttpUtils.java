// Stand-in (replacement) for xUtils' HttpUtils (com.lidroid.xutils), which is not served.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends real HTTP requests with HttpURLConnection on a background thread and calls the callback
 * back on the main looper. File parameters go as a multipart/form-data body, with upload progress
 * reported through onLoading.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private HttpClient httpClient;

    /**
     * Only this accessor uses DefaultHttpClient; send goes through HttpURLConnection instead,
     * whereas xUtils' HttpUtils sends its requests with this shared client.
     */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) httpClient = new DefaultHttpClient();
        return httpClient;
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request; each call here also starts its own thread rather than using a shared pool.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         RequestCallBack<T> callBack) {
        MAIN.post(callBack::onStart);
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method.name());
                if (params != null && !params.getFiles().isEmpty()) writeMultipart(conn, params, callBack);
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String body = in == null ? "" : read(in);
                String msg = conn.getResponseMessage();
                conn.disconnect();
                if (code >= 300) {
                    // The status code is not kept in this exception, unlike xUtils, whose
                    // HttpException carries it (getExceptionCode).
                    MAIN.post(() -> callBack.onFailure(new HttpException(msg, null), body));
                } else {
                    @SuppressWarnings("unchecked") T result = (T) body;
                    MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(code, result)));
                }
            } catch (IOException e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage()));
            }
        }, "HttpUtils");
        t.setDaemon(true);
        t.start();
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params,
                                       RequestCallBack<?> callBack) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        Map<String, File> files = params.getFiles();
        byte[][] heads = new byte[files.size()][];
        long total = 0;
        int i = 0;
        for (Map.Entry<String, File> e : files.entrySet()) {
            heads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            total += heads[i].length + e.getValue().length() + 2;
            i++;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        total += tail.length;

        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        final long totalLen = total;
        long sent = 0;
        try (OutputStream out = conn.getOutputStream()) {
            i = 0;
            byte[] buf = new byte[16 * 1024];
            for (File f : files.values()) {
                out.write(heads[i]);
                sent += heads[i++].length;
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        sent += n;
                        final long now = sent;
                        MAIN.post(() -> callBack.onLoading(totalLen, now, true));
                    }
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                sent += 2;
            }
            out.write(tail);
            MAIN.post(() -> callBack.onLoading(totalLen, totalLen, true));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
