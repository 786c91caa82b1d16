/*
 * Callback that signals finished work and passes a boolean result.
 */
package com.lorsarix.crimecity.util;

public interface WorkDoneWithResultCallback {

    public void onWorkDone(boolean result);
}
