/*
 * Shows a HelpDialog with given text and checks that the okay and close buttons each dismiss it.
 * The same dialog is shown again in between to prove it can be reopened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpDialogTest {

    @Before
    public void lookUpResourcesByName() {
        // The dialog's layout, ids and style are found by name, so these R classes go in first.
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.styleClass = R.style.class;
    }

    @Test
    public void showsTheHelpTextAndEitherButtonClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpDialog dialog = new HelpDialog(activity, "Guild help");
        dialog.show();

        assertEquals("Guild help", ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        dialog.findViewById(R.id.okay_button).performClick();
        assertFalse(dialog.isShowing());

        // The second show reuses the dismissed instance, so the close button is tested on a dialog
        // that was already closed once.
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
