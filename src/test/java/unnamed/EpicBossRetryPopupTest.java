package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorsarix.crimecity.R;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.game.activities.CCActivity;

@RunWith(RobolectricTestRunner.class)
public class EpicBossRetryPopupTest {

    /** Buy refill with too little gold asks for more; with the gold then held, Buy refill buys the refill. */
    @Test
    public void buyRefillWorksAgainAfterAskingForMoreGold() {
        CCActivity activity = Robolectric.buildActivity(CCActivity.class).setup().get();
        EpicBoss boss = new EpicBoss();
        boss.mId = 900;
        boss.mRefillCost = 5;
        boss.mMinPlayerHealth = 10;
        boss.mBattleEndDate = new Date(Long.MAX_VALUE);
        PlayerStats stats = GameState.getInstance().player;
        // The gold held is the player's and the changes not yet sent.
        long unsent = stats.getGold() - stats.player.mGold;
        stats.player.mGold = 3 - unsent;
        EpicBossRetryPopup popup = new EpicBossRetryPopup(activity, boss);
        popup.show();

        popup.findViewById(R.id.epic_boss_try_again_popup_okay_button).performClick();
        Dialog needMore = ShadowDialog.getLatestDialog();
        assertTrue(needMore instanceof NeedMoreGoldDialog);
        needMore.dismiss();
        stats.player.mGold = 10 - unsent;
        // A logged-in queue, in the middle of a send: the command waits in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        int queued = queue.size();
        try {
            popup.findViewById(R.id.epic_boss_try_again_popup_okay_button).performClick();

            assertEquals(queued + 1, queue.size());
            assertEquals("refill_health", queue.lastElement().mMethodName);
        } finally {
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            ServerSyncManager.getInstance().useLegacyRequest = false;
        }
    }
}
