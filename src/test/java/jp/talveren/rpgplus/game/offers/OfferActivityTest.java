/*
 * Checks that, with video offers enabled, the offers screen answers a no-video result with a
 * dialog titled by offer_cap_reached_title. The test gives the shared game state a fresh Player
 * and starts the screen. It idles the main looper so that posted work runs, then reads the title
 * from the latest dialog.
 */
package jp.talveren.rpgplus.game.offers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.data.Player;

import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Test
    public void noVideoOfferTellsTheUserNoneIsAvailable() {
        GameState.getInstance().player.player = new Player();
        GameState.getInstance().sharedGameProperties.enableVideoOffers = true;
        OfferActivity offers = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // The offer SDK answers that no video is available.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text comes from the activity's own resources, so the comparison follows
        // whatever string resource the app uses.
        assertEquals(offers.getString(R.string.offer_cap_reached_title),
                ((TextView) dialog.findViewById(R.id.offer_cap_title)).getText().toString());
    }
}
