// Stand-in for the ad SDK's bundled HTTP request library's queue (Volley's RequestQueue, under
// com.lanrania.sdk.volley): once started, runs each added request on a worker thread (through the given HTTP stack, or
// HttpURLConnection when there is none), keeps response bodies by URL, and hands results and errors to the main thread
// unless the request was cancelled by its tag.
package com.lanrania.sdk.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.volley.toolbox.HttpStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class RequestQueue {
    /** Response bodies by URL. */
    public final Map<String, byte[]> d = Collections.synchronizedMap(new HashMap<String, byte[]>());

    private final HttpStack stack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> waiting = new ArrayList<Request<?>>();
    private final Set<Request<?>> current = Collections.synchronizedSet(new HashSet<Request<?>>());
    private ExecutorService executor;

    public RequestQueue(HttpStack stack) {
        this.stack = stack;
    }

    /** Starts running requests, those added before first. */
    public synchronized void a(Context context) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(4);
            for (Request<?> request : waiting) {
                run(request);
            }
            waiting.clear();
        }
    }

    /** Cancels the requests tagged with the given tag: their results and errors are dropped. */
    public void cancelAll(Object tag) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (request.tag == tag) {
                    request.canceled = true;
                }
            }
        }
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        current.add(request);
        if (executor == null) {
            waiting.add(request);
        } else {
            run(request);
        }
        return request;
    }

    private <T> void run(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every GET body is kept in memory under its URL and reused with no expiry or
                    // revalidation, unlike Volley, whose cache follows the response's HTTP cache
                    // headers.
                    byte[] body = request.method == 0 ? d.get(request.url) : null;
                    if (body == null) {
                        body = fetch(request);
                        if (request.method == 0) {
                            d.put(request.url, body);
                        }
                    }
                    final T result = request.parseResponse(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            current.remove(request);
                            if (!request.canceled) {
                                request.deliverResponse(result);
                            }
                        }
                    });
                } catch (final VolleyError error) {
                    deliverError(request, error);
                } catch (IOException e) {
                    deliverError(request, new VolleyError(e));
                }
            }
        });
    }

    private void deliverError(final Request<?> request, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.remove(request);
                if (!request.canceled) {
                    request.deliverError(error);
                }
            }
        });
    }

    private byte[] fetch(Request<?> request) throws IOException, VolleyError {
        if (stack != null) {
            HttpResponse response = stack.performRequest(request, new HashMap<String, String>());
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " for " + request.url);
            }
            return response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
        }
        // No connect or read timeout is set here, unlike Volley's HurlStack, which takes both from
        // the request's retry policy.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Only method 1 becomes POST and every other method is sent as GET in this stub, while
            // Volley sends PUT, DELETE and its other methods as they are.
            connection.setRequestMethod(request.method == 1 ? "POST" : "GET");
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " for " + request.url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
