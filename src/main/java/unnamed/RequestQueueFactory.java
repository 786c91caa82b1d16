// Stand-in for the ad SDK's bundled HTTP request library's queue maker (Volley's Volley.newRequestQueue, bundled under
// an obfuscated name): a started queue over the given HTTP stack. Response bodies are kept in memory only, so the
// disk cache choice changes nothing here.
package unnamed;

import android.content.Context;

import com.lanrania.sdk.volley.RequestQueue;
import com.lanrania.sdk.volley.toolbox.HttpStack;

public final class RequestQueueFactory {
    private RequestQueueFactory() {
    }

    public static RequestQueue createQueue(Context context, HttpStack stack, boolean diskCacheEnabled) {
        RequestQueue queue = new RequestQueue(stack);
        queue.a(context);
        return queue;
    }
}
