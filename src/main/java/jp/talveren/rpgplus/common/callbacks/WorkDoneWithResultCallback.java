package jp.talveren.rpgplus.common.callbacks;

/**
 * callback as a response to some work done, which returns value if work was successful. For the function to return
 * successful or not.
 * 
 */
public interface WorkDoneWithResultCallback {
	/**
	 * Called once the work is done; true means it succeeded.
	 */
	public void onWorkDone(boolean isSuccess);
}
