/*
 * Holds no state; its constructor takes a context and does nothing with it.
 */
package com.lorsarix.crimecity.ui.widget;

import android.content.Context;

public class ScratcherHitDetector {

    public ScratcherHitDetector(Context context) {

    }
}
