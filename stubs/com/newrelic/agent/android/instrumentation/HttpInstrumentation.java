// Stand-in for the New Relic agent's HttpInstrumentation: each call goes straight to the HTTP call it wraps.
package com.newrelic.agent.android.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URLConnection;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }

    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        return connection;
    }
}
