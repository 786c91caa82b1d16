// Stand-in for the Tapjoy SDK's TJPlacement: Tapjoy cannot be reached from this host, so a content request fails
// (on the main thread) and no content is ever available.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void requestContent() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFailure(TJPlacement.this, new TJError(0, "No content available: Tapjoy is not connected."));
                }
            });
        }
    }

    /** Shows nothing: no content is ever available. */
    public void showContent() {
    }
}
