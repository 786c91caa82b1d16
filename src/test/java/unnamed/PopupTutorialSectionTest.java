/*
 * Checks, under Robolectric, that an arrow popup queued with showArrowWhenReady never appears if
 * onComplete runs first. The button is laid out, the arrow is queued against it and the step is
 * completed at once. The main looper then runs for half a second, so any delayed show would have
 * fired.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupTutorialSectionTest {

    /** A quick tap on the highlighted button ends the step before its arrow is up: no arrow stays behind. */
    @Test
    public void anArrowStillWaitingWhenTheStepCompletesIsNeverShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button menuButton = new Button(activity);
        activity.setContentView(menuButton);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the layout pass run. The size check makes sure the button really has bounds
        // before the arrow is pointed at it.
        assertTrue(menuButton.getWidth() > 0 && menuButton.getHeight() > 0);

        // The empty anonymous body gives an instance that has only the base class's behaviour.
        PopupTutorialSection section = new PopupTutorialSection(TutorialSection.TAP_MENU) {
        };
        ArrowDownPopup arrow = new ArrowDownPopup(activity);
        section.showArrowWhenReady(arrow, menuButton, 0, 0);
        section.onComplete();
        // This 500 ms of idling runs anything the arrow posted or delayed, which the step's
        // completion must already have cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(arrow.isShowing());
    }
}
