/*
 * Checks that ThrottleOnClickListener passes the first click on to doOnClick and drops a second
 * click made at the same clock time. It then passes a click once the clock has moved 1001 ms
 * further.
 */
package jp.talveren.uilib.button;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThrottleOnClickListenerTest {
    /**
     * Counts the clicks that reach doOnClick.
     */
    private int clicks;

    @Test
    public void dropsClicksInsideTheDisabledDuration() {
        View button = new View(RuntimeEnvironment.getApplication());
        ThrottleOnClickListener listener = new ThrottleOnClickListener() {
            @Override
            public void doOnClick(View v) {
                clicks++;
            }
        };
        button.setOnClickListener(listener);
        // The clock stays at this value for both clicks, so the second click falls inside the
        // disabled duration and is dropped.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
        button.performClick();
        button.performClick();
        assertEquals(1, clicks);
        // This sets the clock 1000 ms past its previous setting; the click that follows is
        // expected to get through.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1001);
        button.performClick();
        assertEquals(2, clicks);
    }
}
