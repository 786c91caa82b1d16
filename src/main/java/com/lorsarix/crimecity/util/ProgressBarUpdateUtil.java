/*
 * Posts one task to the handler's thread that raises the bar by a single step if it is below
 * newValue. Reaching a larger target takes repeated calls.
 */
package com.lorsarix.crimecity.util;

import android.os.Handler;
import android.widget.ProgressBar;

public class ProgressBarUpdateUtil {

    public static void updateProgressBar(final ProgressBar progressBar, final Handler handler,
            final int newValue) {
        final Runnable updateProgressBarTimeTask = new Runnable() {

            @Override
            public void run() {
                if (progressBar.getProgress() < newValue) {
                    progressBar.incrementProgressBy(1);
                    progressBar.invalidate();
                }
            }
        };

        handler.post(updateProgressBarTimeTask);
    }
}
