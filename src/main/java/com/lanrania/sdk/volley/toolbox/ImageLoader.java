/*
 * Loads bitmaps for URLs on the main thread, answering from an ImageCache when it can and
 * otherwise queuing one BitmapRequest per cache key. Callers asking for a key that is already
 * being fetched are attached to the existing ResponseBatch in inFlightRequests instead of issuing
 * a second request. When a request finishes, its batch moves from inFlightRequests to
 * batchedResponses. A single delayed main-thread Runnable then delivers every batch gathered
 * during the delay to each waiting container's listener and clears the map.
 */
package com.lanrania.sdk.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanrania.sdk.volley.Request;
import com.lanrania.sdk.volley.RequestQueue;
import com.lanrania.sdk.volley.Response;
import com.lanrania.sdk.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.BitmapRequest;

public final class ImageLoader {

    private final RequestQueue requestQueue;

    final ImageCache imageCache;

    /**
     * Milliseconds between the first finished batch and delivery; batches finishing within this
     * window go out in one pass.
     */
    private int batchDelayMs = 100;

    /**
     * Batches keyed by cache key whose request is still running; the entry is removed when its
     * request succeeds or fails.
     */
    final HashMap<String, ResponseBatch> inFlightRequests = new HashMap<String, ResponseBatch>();

    /**
     * Finished batches awaiting delivery; a second batch with the same key arriving before
     * delivery replaces the first.
     */
    final HashMap<String, ResponseBatch> batchedResponses = new HashMap<String, ResponseBatch>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only while a delivery is posted, so addBatch schedules at most one Runnable at a
     * time.
     */
    Runnable batchRunnable;

    public interface ImageCache {
        public Bitmap getBitmap(String url);
        public void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener extends Response.ErrorListener {

        public void onResponse(ImageContainer response, boolean isImmediate);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        this.imageCache = imageCache;
    }

    public ImageContainer get(String requestUrl, final ImageListener listener) {

        // The maps and the handler have no synchronization, so calls are confined to the main
        // looper's thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }

        // Width and height are fixed at 0, so the key is the URL with a constant prefix; for
        // example img.png becomes #W0#H0img.png.
        final String cacheKey = new StringBuilder(requestUrl.length() + 12).append("#W").append(0)
                .append("#H").append(0).append(requestUrl).toString();

        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey, listener);

        // The listener is called synchronously with an empty container, so callers can show a
        // placeholder before the bitmap arrives with isImmediate false.
        listener.onResponse(imageContainer, true);

        ResponseBatch existingResponseBatch = inFlightRequests.get(cacheKey);
        if (existingResponseBatch != null) {
            // Requests for the same key share one network request; this container is filled when
            // that batch is delivered.
            existingResponseBatch.containers.add(imageContainer);
            return imageContainer;
        }

        BitmapRequest newRequest =
            new BitmapRequest(requestUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // The bitmap is stored before delivery, so later calls to get can be answered
                    // from the cache.
                    imageCache.putBitmap(cacheKey, response);
                    ResponseBatch responseBatch = inFlightRequests.remove(cacheKey);
                    if (responseBatch != null) {
                        responseBatch.bitmap = response;
                        addBatch(cacheKey, responseBatch);
                    }
                }
            }, 0, 0,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// On failure nothing is cached, and every container waiting on this batch
                    	// receives the error.
                    	ResponseBatch responseBatch = inFlightRequests.remove(cacheKey);
                        if (responseBatch != null) {
                            responseBatch.error = error;
                            addBatch(cacheKey, responseBatch);
                        }
                    }
                });

        requestQueue.add(newRequest);
        // The batch starts with the first caller's container; later callers append to it.
        inFlightRequests.put(cacheKey,
                new ResponseBatch(newRequest, imageContainer));

        return imageContainer;
    }

    void addBatch(String cacheKey, ResponseBatch responseBatch) {
        batchedResponses.put(cacheKey, responseBatch);
        if (batchRunnable == null) {
            batchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each container gets either the bitmap through onResponse with isImmediate
                    // false, or the batch error.
                    for (ResponseBatch batch : batchedResponses.values()) {
                        for (ImageContainer container : batch.containers) {
                            // Containers without a listener get nothing delivered.
                            if (container.listener != null) {
                                if (batch.error == null) {
                                    container.bitmap = batch.bitmap;
                                    container.listener.onResponse(container, false);
                                } else {
                                    container.listener.onErrorResponse(batch.error);
                                }
                            }
                        }
                    }
                    // Resetting both lets the next finished batch schedule a fresh delivery.
                    batchedResponses.clear();
                    batchRunnable = null;
                }
            };
            // Post the runnable.
            mainHandler.postDelayed(batchRunnable, batchDelayMs);
        }
    }

    @SuppressWarnings("rawtypes")
	final class ResponseBatch {

        private final Request<?> request;

        VolleyError error;
        Bitmap bitmap;

        final LinkedList<ImageContainer> containers;

        @SuppressWarnings("unchecked")
		public ResponseBatch(Request<?> request, ImageContainer container) {
            this.request = request;
            containers = new LinkedList();
            containers.add(container);
        }
    }

    public final class ImageContainer {

        /**
         * Null until delivery, then set from the batch bitmap just before the listener runs.
         */
        public Bitmap bitmap;

        final ImageListener listener;

        private final String requestUrl;

        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl,
                String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.cacheKey = cacheKey;
            this.requestUrl = requestUrl;
            this.listener = listener;
        }
    }
}
