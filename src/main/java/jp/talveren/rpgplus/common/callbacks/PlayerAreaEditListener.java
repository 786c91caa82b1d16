package jp.talveren.rpgplus.common.callbacks;

import unnamed.ShortestPathOverlay;

/**
 * Allows a class to listen to edits from the player for the current place they are in.
 * 
 */
public interface PlayerAreaEditListener {

	/**
	 * Called with the last action when the player's edit is rejected.
	 */
	public void onRejectEdit(ShortestPathOverlay lastAction);

	/**
	 * Called with the last action when the player's edit is accepted.
	 */
	public void onAcceptEdit(ShortestPathOverlay lastAction);
}
