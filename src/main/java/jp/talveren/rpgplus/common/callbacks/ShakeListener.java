package jp.talveren.rpgplus.common.callbacks;

public interface ShakeListener {
	/**
	 * Called when the user shakes their device
	 */
	public void onShake();
}
