/*
 * Single-method callback that signals that a piece of work has completed.
 */
package com.lorsarix.crimecity.util;

public interface WorkDoneCallback {

    public void onWorkDone();
}
