/*
 * Each construction replaces the static mQueue with a new queue, passing false where
 * ImageLoaderHolder passes its disk-cache flag; mISRequestQueue is never assigned here.
 */
package unnamed;

import android.content.Context;

import com.lanrania.sdk.volley.RequestQueue;

public final class QueueManager {
    public static QueueManager mISRequestQueue;
    public static RequestQueue mQueue;

    public QueueManager(Context context) {
        mQueue = RequestQueueFactory.createQueue(context, null, false);
    }
}
