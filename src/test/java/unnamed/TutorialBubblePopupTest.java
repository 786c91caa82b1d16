/*
 * Robolectric tests for TutorialBubblePopup. Each of the three styles must show the given text in
 * tv_frankie_bubble with a background and light text. A bubble shown for an activity that has
 * already finished must leave nothing scheduled on the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TutorialBubblePopupTest {

    @Test
    public void eachBubbleShowsItsMessageInABoxWithLightWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int style : new int[] {TutorialBubblePopup.STYLE_TOP_SHORT, TutorialBubblePopup.STYLE_TOP_TALL, TutorialBubblePopup.STYLE_BOTTOM}) {
            TutorialBubblePopup bubble = new TutorialBubblePopup(activity, style);
            bubble.showMessage("Great! Now let's visit the store.");
            TextView text = (TextView) bubble.getContentView().findViewById(R.id.tv_frankie_bubble);
            assertEquals("Great! Now let's visit the store.", text.getText().toString());
            assertNotNull(text.getBackground());
            // Color.luminance runs from 0 to 1, so above 0.7 means near-white text.
            assertTrue(Color.luminance(text.getCurrentTextColor()) > 0.7f);
        }
    }

    @Test
    public void aBubbleForAScreenClosedBeforeItShowsStopsWaiting() {
        // The activity is only created, never resumed, then finished, so the bubble never gets a
        // live window.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.finish();
        new TutorialBubblePopup(activity, TutorialBubblePopup.STYLE_BOTTOM).showMessage("Welcome!");
        // Advances the main looper by one second, running anything the popup posted within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric reports Duration.ZERO when nothing is queued, so no retry may still be
        // pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
