// Stand-in for xUtils 2 (not served): real HTTP through HttpURLConnection off the main thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    /**
     * Nothing is returned to cancel the request, unlike xUtils, whose send gives back an
     * HttpHandler. onLoading is never called, so no upload or download progress is reported as it
     * is in xUtils.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = execute(method, url, params == null ? new RequestParams() : params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseInfo<T> execute(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body;
                if (params.files.isEmpty()) {
                    StringBuilder form = new StringBuilder();
                    for (String[] field : params.fields) {
                        if (form.length() > 0) form.append('&');
                        form.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(field[1]), "UTF-8"));
                    }
                    body = form.toString().getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                } else {
                    String boundary = "----xutils" + System.nanoTime();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (String[] field : params.fields) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                                + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                        out.write(String.valueOf(field[1]).getBytes("UTF-8"));
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    for (Map.Entry<String, File> file : params.files.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                                + "\"; filename=\"" + file.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        InputStream in = new FileInputStream(file.getValue());
                        copy(in, out);
                        in.close();
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    body = out.toByteArray();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, out);
                in.close();
            }
            String text = out.toString("UTF-8");
            if (status >= 300) {
                throw new HttpException(status + " " + conn.getResponseMessage(), null);
            }
            return new ResponseInfo<T>((T) text);
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
