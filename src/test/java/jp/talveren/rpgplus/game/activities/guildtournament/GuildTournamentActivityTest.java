/*
 * Creates GuildTournamentActivity with no tournament wrapper in GameState and checks that no
 * dialog is left showing afterwards.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GameState;
import unnamed.WaitProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class GuildTournamentActivityTest {

    /** With no tournament there is nothing to load, so no loading indicator stays over the screen. */
    @Test
    public void noTournamentLeavesNoLoadingIndicator() {
        GameState.getInstance().guildTournamentEventWrapper = null;
        try {
            Robolectric.buildActivity(GuildTournamentActivity.class).create();

            Dialog shown = ShadowDialog.getLatestDialog();
            // Passes whether no dialog was ever made or one was made and then dismissed.
            assertTrue(shown == null || !shown.isShowing());
        } finally {
            // Hidden in finally so that an indicator the activity did show cannot stay over later
            // tests.
            WaitProgressDialog.hideDialog();
        }
    }
}
