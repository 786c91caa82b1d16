// Stand-in for Facebook SDK 3's Settings: the install is not published (Facebook cannot be reached from this host);
// the callback is answered with an error on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Settings {
    private Settings() {
    }

    public static void publishInstallAsync(Context context, String applicationId, final Request.Callback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(new Response(new FacebookException("Facebook cannot be reached.")));
                }
            });
        }
    }
}
