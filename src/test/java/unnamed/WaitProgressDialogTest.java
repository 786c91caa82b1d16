/*
 * Robolectric test of WaitProgressDialog's static show and hide. A second showDialog dismisses the
 * first dialog and shows a new one, and hideDialog dismisses the one shown last.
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
public class WaitProgressDialogTest {

    @Test
    public void theScreensFormsShowOneWaitDialogAndHideIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WaitProgressDialog.showDialog(activity);
        // getLatestDialog returns the most recently shown dialog, which is how the test reaches
        // the one created inside showDialog.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // A second show replaces the dialog instead of stacking another.
        WaitProgressDialog.showDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // hideDialog takes no activity, so it acts on the dialog the class itself keeps.
        WaitProgressDialog.hideDialog();
        assertFalse(second.isShowing());
    }
}
