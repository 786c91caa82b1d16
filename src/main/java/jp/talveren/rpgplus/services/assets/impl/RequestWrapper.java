/*
 * Builds, without executing, an OkHttp call for a base URL plus a path, on a new client that
 * follows redirects. An application interceptor replaces each response body with a
 * ProgressResponseBody. As the caller reads, that body passes the running byte total, the content
 * length and an end flag to a listener that keeps the whole percent read so far.
 */
package jp.talveren.rpgplus.services.assets.impl;

import com.google.common.io.Files;

import java.io.IOException;

import jp.talveren.rpgplus.util.IConstants;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class RequestWrapper {
    private static final String TAG = RequestWrapper.class.getSimpleName();

    public static Call createCall(final String url, final String path) throws Exception {
        // The two strings are joined as they are, with no separator added, so the base must end
        // where the path begins.
        Request request = new Request.Builder().url(url + path).build();

        IConstants.FileType.fromExtension(Files.getFileExtension(path));

        final ProgressListener listener = new ProgressListener() {
            int percent;

            @Override
            public final void update(long bytesRead, long contentLength, boolean done) {
                // Unknown or empty length: no percentage to compute
                if (contentLength <= 0) {
                    return;
                }
                // The multiplication is done in long before dividing to avoid overflow; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                int value = (int) (bytesRead * 100L / contentLength);

                // Keeps the whole percent read so far.
                if (percent != value) {
                    percent = value;
                }
            }
        };
        OkHttpClient.Builder clientB = new OkHttpClient.Builder();
        clientB.followRedirects(true);
        Interceptor interceptor = new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                // The request goes on unchanged; only the body of the response it returns is
                // wrapped.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener)).build();
            }
        };
        clientB.addInterceptor(interceptor);

        return clientB.build().newCall(request);
    }

    interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Body wrapper with progress listener
     */
    static final class ProgressResponseBody extends ResponseBody {
        final ResponseBody body;

        final ProgressListener listener;

        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody body, ProgressListener progressListener) {
            this.body = body;
            listener = progressListener;
        }

        @Override
        public final MediaType contentType() {
            return body.contentType();
        }

        @Override
        public final long contentLength() {
            return body.contentLength();
        }

        @Override
        public final BufferedSource source() {
            // Created once and reused, so repeated source calls share one stream and one running
            // byte total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalBytes = 0L;

                    @Override
                    public final long read(Buffer sink, long byteCount) throws IOException {
                        long bytesReaded = super.read(sink, byteCount);
                        // A read of -1 marks the end of the stream; it adds nothing to the total
                        // and sends done as true on that last update.
                        totalBytes += bytesReaded != -1 ? bytesReaded : 0L;

                        listener.update(totalBytes, body.contentLength(), bytesReaded == -1);
                        return bytesReaded;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
