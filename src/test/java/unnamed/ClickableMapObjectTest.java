package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jp.talveren.rpgplus.data.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A rob's money drop picked up on the map: the rob's answer has paid it, so the pick-up tells the
 * server of it and pays nothing again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickableMapObjectTest {

    @Test
    public void aPickedUpMoneyDropIsNotPaidAgain() {
        PlayerStats stats = GameState.getInstance().player;
        stats.player.mPlayerID = "100001";
        long money = stats.getMoney();
        ClickableMapObject drop = new ClickableMapObject();
        drop.type = ClickableMapObject.Type.CCMoneyType;
        drop.amount = 150;
        drop.dropKey = "";
        // A logged-in queue, in the middle of a send: the command waits in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        int queued = queue.size();

        try {
            drop.pickUp(null);

            assertEquals("pick_up_item", queue.lastElement().mMethodName);
            assertEquals(money, stats.getMoney());
        } finally {
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
        }
    }
}
