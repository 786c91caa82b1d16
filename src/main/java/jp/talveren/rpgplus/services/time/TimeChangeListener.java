package jp.talveren.rpgplus.services.time;

import android.content.Context;

/**
 * Called with a context when the time changes.
 */
public interface TimeChangeListener {
    void onTimeChanged(Context context);
}
