package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.Command;

@RunWith(RobolectricTestRunner.class)
public class GuildJoinClickListenerTest {

    /** A request to join an invite-only guild goes out as send_join_request, not as a command with no name. */
    @Test
    public void requestToAnInviteOnlyGuildSendsAJoinRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A logged-in queue, in the middle of a send: the commands wait in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        int queued = queue.size();
        try {
            new GuildJoinClickListener(activity, "5", true, null).onClick(new View(activity));

            assertEquals("send_join_request", queue.lastElement().mMethodName);
        } finally {
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
            WaitProgressDialog.hideDialog();
        }
    }
}
