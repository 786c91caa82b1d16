package jp.talveren.rpgplus.common.callbacks;

/**
 * General purpose callback.
 *
 */
public interface Callback {
	/**
	 * Called when the awaited event happens.
	 */
	public void onCallback();
}
