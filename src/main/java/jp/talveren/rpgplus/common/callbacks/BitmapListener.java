/*
 * Single callback that receives a Bitmap when a task completes.
 */
package jp.talveren.rpgplus.common.callbacks;

import android.graphics.Bitmap;

public interface BitmapListener {
	public void onTaskComplete(Bitmap result);
}
