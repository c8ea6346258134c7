package com.veltatra.client.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HttpRequests on a pool of worker threads (plain java.net, so the JVM's proxy settings
 * apply) and hands the outcome to the listeners, on the worker or through a Handler.
 */
public final class HttpClient {

    /**
     * The timeout applies separately to connecting and to each read, so a slow download can take
     * longer than 15 s in all.
     */
    private static final int TIMEOUT_MS = 15000;
    private static ExecutorService workers;

    private HttpClient() {
    }

    public static synchronized void init() {
        if (workers == null) {
            // Four daemon threads, so at most four requests run at once and the threads don't hold
            // the JVM open.
            workers = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "http-worker");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public static void enqueue(HttpRequest request, ResponseListener listener, ErrorListener errorListener) {
        enqueue(request, listener, errorListener, null);
    }

    /** A null handler calls the listeners back on the worker thread. */
    public static void enqueue(final HttpRequest request, final ResponseListener listener,
                               final ErrorListener errorListener, final Handler handler) {
        // Starts the pool lazily, so callers need not call init first.
        init();
        workers.execute(new WrappedRunnable(new Runnable() {
            @Override
            public void run() {
                Runnable callback;
                try {
                    final HttpResponse response = execute(request);
                    // Only a save request treats a non-200 status as a failure. Without a save
                    // path, any status goes to the listener.
                    if (request.savePath != null && response.getCode() != 200) {
                        callback = error(errorListener, new HttpError("http " + response.getCode() + " " + request.getUrl()));
                    } else {
                        callback = new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onResponse(response);
                                }
                            }
                        };
                    }
                } catch (IOException e) {
                    // Other exceptions, such as a non-http URL failing the cast, reach neither
                    // listener. WrappedRunnable only logs them.
                    callback = error(errorListener, new HttpError(e.toString()));
                }
                if (handler != null) {
                    // Wrapped again, because a listener that throws on the handler's thread would
                    // otherwise reach that looper.
                    handler.post(new WrappedRunnable(callback));
                } else {
                    callback.run();
                }
            }
        }));
    }

    private static Runnable error(final ErrorListener errorListener, final HttpError error) {
        return new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        };
    }

    private static HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method == HttpRequest.POST ? "POST" : "GET");
            if (request.contentType != null) {
                conn.setRequestProperty("Content-Type", request.contentType);
            }
            if (request.body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            int code = conn.getResponseCode();
            // getErrorStream can return null for 400 and up, hence the check below. A save
            // request's body is written to the file only on 200.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (request.savePath != null && code == 200) {
                OutputStream file = new FileOutputStream(request.savePath);
                try {
                    copy(in, file);
                } finally {
                    file.close();
                }
                return new HttpResponse(code, new byte[0]);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
            }
            return new HttpResponse(code, body.toByteArray());
        } finally {
            // Releases the connection on every path, including a failed write or read.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Closes only the input; the caller closes the output.
        in.close();
    }
}
