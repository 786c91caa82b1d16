/*
 * Checks LazyLoaderHelper's rule for loading more: a finished scroller triggers loadMore only
 * after a fling, and only once per fling. loadMore is overridden to count calls, and a synthetic
 * swipe is fed through the helper's own GestureDetector.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LazyLoaderHelperTest {
    private int loads;

    @Test
    public void loadsOnceWhenAFlingComesToRest() {
        LazyLoaderHelper helper = new LazyLoaderHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public void loadMore() {
                loads++;
            }
        };
        // The listener and the detector both come from static accessors on the helper, so the test
        // drives the same objects a scrolling list would.
        OnScrollerFinishListener finished = LazyLoaderHelper.getScrollerFinishListener(helper);

        // A scroll that ends without a fling (e.g. the first layout) loads nothing.
        finished.onScrollerFinished();
        assertEquals(0, loads);

        fling(LazyLoaderHelper.getGestureDetector(helper));
        finished.onScrollerFinished();
        assertEquals(1, loads);

        // The same fling is not counted twice.
        finished.onScrollerFinished();
        assertEquals(1, loads);
    }

    /**
     * Sends a leftward swipe of 450 px in 30 ms, about 15,000 px per second, as a down, two moves
     * and an up. That speed is well above GestureDetector's minimum fling velocity.
     */
    private static void fling(GestureDetector detector) {
        long t = SystemClock.uptimeMillis();
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 100f, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 450f, 100f, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300f, 100f, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150f, 100f, 0));
    }
}
