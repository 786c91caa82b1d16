/*
 * Drives the class-upgrade screen for a player holding 10 gold. Pressing the instant-upgrade
 * button must open the need-more-gold dialog with 150 in its amount field, and the close button
 * must finish the activity. The player is put in the shared game state before the activity is
 * built, so it is in place when the screen starts.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
public class PlayerClassUpgradeActivityTest {

    @Test
    public void upgradeNowWithTooLittleGoldAsksForMoreAndCloseCloses() {
        // A fresh Player replaces whatever earlier work left in the singleton game state.
        GameState.getInstance().player.player = new Player();
        GameState.getInstance().player.player.mGold = 10;
        PlayerClassUpgradeActivity upgrade = Robolectric.buildActivity(PlayerClassUpgradeActivity.class).setup().get();

        upgrade.findViewById(R.id.class_upgrade_instantly_button).performClick();
        Dialog needMoreGold = ShadowDialog.getLatestDialog();
        // The amount is compared as the dialog's text, so "150" must match exactly.
        assertEquals("150", ((TextView) needMoreGold.findViewById(R.id.need_more_gold_dialog_needed_gold_textview)).getText().toString());
        upgrade.findViewById(R.id.close_class_upgrade_button).performClick();
        // isFinishing becomes true once finish has been called on the activity.
        assertTrue(upgrade.isFinishing());
    }
}
