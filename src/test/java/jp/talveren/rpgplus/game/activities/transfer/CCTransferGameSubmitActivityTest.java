/*
 * Drives the transfer-submit screen for a new device: it starts the screen with the new-device
 * extra and checks that only the submit layout is visible. It then clicks submit, confirms the
 * dialog that opens, and checks that the screen has switched to the are-you-sure layout while the
 * complete layout stays hidden.
 */
package jp.talveren.rpgplus.game.activities.transfer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CCTransferGameSubmitActivityTest {

    @Test
    public void newDeviceTransferShowsOneStepAtATime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTransferGameSubmitActivity.class)
                .putExtra(CCTransferGameSubmitActivity.INTENT_EXTRA_DEVICE, CCTransferGameSubmitActivity.NEW_DEVICE);
        // setup() takes the activity through create, start and resume, so each layout holds the
        // visibility the screen gives it when it first appears.
        CCTransferGameSubmitActivity activity = Robolectric.buildActivity(CCTransferGameSubmitActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transfer_game_submit_linearlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transfer_are_you_sure_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transfer_complete_layout).getVisibility());

        activity.findViewById(R.id.transfer_submit_button).performClick();
        // getLatestDialog returns the last dialog shown, which is the confirmation the submit
        // click opened; clicking its okay button is what should move the screen on one step.
        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.okay_button).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.transfer_game_submit_linearlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transfer_are_you_sure_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.transfer_complete_layout).getVisibility());
    }
}
