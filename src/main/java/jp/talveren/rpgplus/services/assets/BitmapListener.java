/*
 * Callback that receives a Bitmap when some task completes.
 */
package jp.talveren.rpgplus.services.assets;

import android.graphics.Bitmap;

public interface BitmapListener {
    public void onTaskComplete(final Bitmap bmp);
}
