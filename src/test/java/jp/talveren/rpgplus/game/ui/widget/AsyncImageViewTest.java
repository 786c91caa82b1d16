/*
 * Checks that when a 100 by 100 bitmap arrives for a view laid out at 50 by 50, the view leaves
 * the loaded bitmap unrecycled, so it stays usable after being shown smaller.
 */
package jp.talveren.rpgplus.game.ui.widget;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {

    @Test
    public void aLoadedBitmapShownSmallerStaysUsableForItsCache() {
        AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
        // layout gives the view a 50 by 50 size, half of the bitmap's side, so the loaded image is
        // shown scaled down.
        view.layout(0, 0, 50, 50);
        view.url = "icons/a.png";
        Bitmap loaded = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // The url passed in matches the view's url field; idling the main looper afterwards runs
        // any work the load posted before the recycle check.
        view.onAssetLoaded("icons/a.png", loaded);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(loaded.isRecycled());
    }
}
