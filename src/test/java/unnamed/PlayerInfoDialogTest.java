/*
 * Drives the mute path of PlayerInfoDialog. A chat user with id 2 is shown to a player with id 1,
 * and Mute and then the confirmation's Yes are pressed. The test checks the queued command name
 * and that the dialog's progress bar is visible.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.chat.data.ChatUser;
import jp.talveren.rpgplus.chat.data.Metadata;
import jp.talveren.rpgplus.data.Command;

@RunWith(RobolectricTestRunner.class)
public class PlayerInfoDialogTest {

    /** Mute > Yes on another player: the dialog's progress bar shows while the mute is sent. */
    @Test
    public void confirmedMuteShowsTheProgressBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game.initialize();
        GameState.getInstance().player.player.mPlayerID = "1";
        ChatUser other = new ChatUser();
        other.id = "2";
        other.name = "Bob";
        other.metadata = new Metadata();
        // A logged-in queue, in the middle of a send: the commands wait in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        // With legacy requests on and flushing set, commands added now stay in the shared
        // commandQueue, where the test can read them.
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        int queued = queue.size();
        try {
            PlayerInfoDialog dialog = new PlayerInfoDialog(activity, other, "hi");
            dialog.findViewById(R.id.mute).performClick();
            // The confirmation is a separate dialog, reached as the latest one shown after Mute.
            ShadowDialog.getLatestDialog().findViewById(R.id.block_player_yes_button).performClick();

            assertEquals("mute_player", queue.lastElement().mMethodName);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            // Truncates the queue back to its old size and resets both flags and the wait dialog.
            // ServerSyncManager is a shared instance that later tests use too.
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
            WaitDialogHelper.dismiss();
        }
    }
}
