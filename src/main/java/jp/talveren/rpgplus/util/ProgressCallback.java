/*
 * Callback that receives progress as an integer percentage.
 */
package jp.talveren.rpgplus.util;

public interface ProgressCallback {
	public void onProgress(final int percent);
}
