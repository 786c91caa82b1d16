package jp.talveren.rpgplus.common.callbacks;

/**
 * callback as a response to some work done.
 *
 */
public interface WorkDoneCallback {
	/**
	 * Called once the work is done.
	 */
	public void onWorkDone();
}
