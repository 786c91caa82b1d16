/*
 * Shows a confirm dialog with a locked-boost message through the builder, finds it as the latest
 * dialog shown, and checks that it displays the message and that its close button dismisses it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogBuilderTest {

    @Test
    public void theLockedBoostRowsDialogSaysWhyAndItsCloseClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ConfirmDialogBuilder(activity).setMessage("Boost Hall Level 2 Required").showDialog();
        // The shown dialog is read back as the latest one the framework recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("Boost Hall Level 2 Required", ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        // The click goes through the close button's own listener, as a tap would.
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
