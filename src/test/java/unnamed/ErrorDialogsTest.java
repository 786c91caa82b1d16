/*
 * Checks two error dialogs on an 800 by 480 dp landscape screen. The first test shows a long
 * sign-in error and checks that the popup lays it out readably. The second starts a job that needs
 * more energy than the player's maximum and expects the popup to point at the Energy skill. Each
 * test builds a bare Activity, triggers the dialog, runs the main looper so it shows and lays out,
 * and reads it back through ShadowDialog.getLatestDialog.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class ErrorDialogsTest {

    @Before
    public void lookUpResourcesByName() {
        // Set before each test so name-based lookups through ResourceLookup resolve against this
        // app's R classes.
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.styleClass = R.style.class;
    }

    @Test
    public void theMessageReadsInABoxWiderThanItsOkButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialogs.showError(activity.getString(R.string.google_account_signin_error), activity);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(R.id.message_textview);
        // At mdpi one dp is one pixel, so widths compare directly in pixels. The message must be
        // more than twice the okay button's width and fit in at most four lines.
        assertTrue("message " + message.getWidth() + " px wide on " + message.getLineCount() + " lines",
                message.getWidth() > 2 * dialog.findViewById(R.id.okay_button).getWidth() && message.getLineCount() <= 4);
    }

    @Test
    public void aJobAboveTheMaximumEnergyPointsToTheEnergySkill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A maximum of 10 against a job needing 20 means the job asks for more energy than the
        // player can hold at all.
        GameState.getInstance().player.player.mMaxEnergy = 10;
        JobInfo robThePawnShop = new JobInfo(new WeakReference<MapObject>(null));
        robThePawnShop.energyRequired = 20;
        new PveJobLogic(activity, new JobQueue(new WeakReference<Activity>(null))).start(robThePawnShop);
        ShadowLooper.idleMainLooper();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
        String text = message.getText().toString();
        assertTrue(text, text.contains("skill point on Energy in Menu > Profile > Skills"));
    }
}
