/*
 * Checks that LoadingIndicator keeps a single dialog. Each show dismisses the one before, and
 * hide, which takes no activity, closes whichever dialog is current.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingIndicatorTest {

    @Test
    public void oneIndicatorAtATimeAndAnyHideClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoadingIndicator.show(activity);
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which is how the
        // indicator's own dialog is reached.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // Showing again replaces the indicator instead of stacking a second one.
        LoadingIndicator.show(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // The first dialog is already gone, so hide has only the replacement left to close.
        LoadingIndicator.hide();
        assertFalse(second.isShowing());
    }
}
