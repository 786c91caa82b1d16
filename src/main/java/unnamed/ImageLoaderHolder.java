/*
 * Lazily builds one shared ImageLoader on a static request queue plus an in-memory bitmap LRU
 * cache, and offers static helpers that clear those caches or start the queue. getImageLoader must
 * run first. It records the context and creates the queue and cache that the other methods check
 * for null, and until then those methods do nothing. The disk-cache flag is recomputed on each
 * call, but it only matters while the queue has not yet been created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrania.sdk.volley.RequestQueue;
import com.lanrania.sdk.volley.toolbox.ImageLoader;

public final class ImageLoaderHolder {
    private static Context context = null;
    private static BitmapLruCache<String, Bitmap> bitmapCache = null;
    private static boolean diskCacheEnabled = true;
    private static ImageLoader imageLoader = null;
    private static int minFreeSpaceMb = 20;
    private static RequestQueue requestQueue;

    public static ImageLoader getImageLoader(Context context) {
        ImageLoaderHolder.context = context;
        RequestQueue queue;
        // Disk caching is turned off when external storage is mounted and less than 20 MB is free
        // under the cache root. Nothing here turns it back on.
        if (CampaignStorage.isExternalStorageMounted() && CampaignStorage.getAvailableSpace(context) < ((long) minFreeSpaceMb)) {
            diskCacheEnabled = false;
        }
        // The first call creates requestQueue; imageLoader and later calls keep using that queue.
        if (requestQueue == null) {
            queue = RequestQueueFactory.createQueue(context, null, diskCacheEnabled);
            requestQueue = queue;
        }
        if (imageLoader == null) {
            // The limit is in kilobytes: a 192 MB heap is 196608 KB, so the cache holds up to
            // 32768 KB, a sixth of the heap.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            bitmapCache = new BitmapLruCache(maxMemory / 6) {
                @Override
                protected final int sizeOf(Object key, Object value) {
                    Bitmap bitmap = (Bitmap) value;
                    // Reports each bitmap's size in KB, the same unit as the cache limit, so a 100
                    // by 100 ARGB_8888 bitmap counts as 39.
                    return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
                }
            };
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public final void putBitmap(String str, Bitmap bitmap) {
                    ImageLoaderHolder.bitmapCache.put(str, bitmap);
                }

                @Override
                public final Bitmap getBitmap(String str) {
                    return ImageLoaderHolder.bitmapCache.get(str);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Empties only the in-memory bitmap cache; it does nothing before getImageLoader has created
     * that cache.
     */
    public static void clearBitmapCache() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
        }
    }

    public static void removeCachedBitmap(String cacheKey) {
        if (requestQueue != null) {
            requestQueue.d.remove(cacheKey);
        }
    }

    public static void clearCachedBitmaps() {
        if (requestQueue != null) {
            requestQueue.d.clear();
        }
    }

    /**
     * Does nothing until getImageLoader has stored both the queue and a context.
     */
    public static void startRequestQueue() {
        if (requestQueue != null && context != null) {
            requestQueue.a(context);
        }
    }
}
