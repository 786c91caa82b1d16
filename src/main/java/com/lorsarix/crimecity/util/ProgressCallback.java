/*
 * Single-method callback that receives an int progress value.
 */
package com.lorsarix.crimecity.util;

public interface ProgressCallback {

    public void onProgress(int progressPercentage);
}
