/*
 * Callback that receives a tag when tagged work succeeds or fails.
 */
package com.lorsarix.framework.util;

public interface TaskObserver {

    public void onSucceeded(String tag);

    public void onFailed(String tag);
}
