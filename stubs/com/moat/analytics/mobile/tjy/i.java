// Stand-in for the Moat SDK's view tracker (com.moat.analytics.mobile.tjy.i, obfuscated name): follows a view while it
// shows, checking it on a handler, until it ends.
package com.moat.analytics.mobile.tjy;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public class i {
    /** The handler the checks run on. */
    public final Handler d = new Handler(Looper.getMainLooper());
    /** The tracked view. */
    public final WeakReference<View> f;
    boolean ended;

    public i(View view) {
        f = new WeakReference<View>(view);
    }

    /** Whether tracking has ended. */
    public boolean e() {
        return ended;
    }

    /** Whether the view still shows. */
    public boolean i() {
        View view = f.get();
        return view != null && view.isShown();
    }

    /** Ends tracking. */
    public void c() {
        ended = true;
        d.removeCallbacksAndMessages(null);
    }
}
