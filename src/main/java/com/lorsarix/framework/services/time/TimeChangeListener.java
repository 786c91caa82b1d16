/*
 * Notified by TimeManager.handleTimeChange after the time delta has been replaced.
 */
package com.lorsarix.framework.services.time;

import android.content.Context;

public interface TimeChangeListener {

        public void onTimeChanged(Context context);
    
}
