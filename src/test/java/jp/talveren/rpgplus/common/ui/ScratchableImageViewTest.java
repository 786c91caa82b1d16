/*
 * Checks that a fresh scratch card consumes touches, both down and move, before any overlay has
 * been loaded.
 */
package jp.talveren.rpgplus.common.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ResourceLookup;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScratchableImageViewTest {

    @Test
    public void aTouchBeforeTheOverlayHasLoadedIsTakenWithoutScratching() {
        // As the application does at start.
        ResourceLookup.colorClass = R.color.class;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScratchableImageView card = new ScratchableImageView(activity);

        // No cache key has been set, so no overlay has been loaded yet.
        long t = SystemClock.uptimeMillis();
        // The down at (40, 30) is reported as handled, and so is the move to (80, 30) below, with
        // nothing loaded to scratch.
        assertTrue(card.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 30, 0)));
        assertTrue(card.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 30, 0)));
    }
}
