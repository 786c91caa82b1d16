/*
 * Post-login step that sends the synchronous load_player_items command. A successful response
 * carries a PlayerItemList, whose items go to an ItemDatabaseTask to be matched against the
 * database. An error fails the current player's inventory items future.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.startup.PostLoginSetupManager;

/**
 * Loads the player's items and matches them against the item definitions in the database.
 */
public class PlayerItemSetupTask implements PostLoginSetupManager.SetupTask {

    public static final String TAG = PlayerItemSetupTask.class.getSimpleName();

    @Override
    public void start(WeakReference<Activity> context) {
        new Command(context, "load_player_items", "playerdata.playerdata", null, Command.SYNCHRONOUS, null,
                new ItemCommandProtocol());
    }

    /**
     * A non-static inner class, so it can pass the enclosing setup task to ItemDatabaseTask.
     */
    public final class ItemCommandProtocol implements CommandProtocol {

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Begin player item db processing"));

            PlayerItemList itemData = (PlayerItemList) response.mReturnValue;

            // Matching against the database and updating the inventory happen in the database
            // task, not in this callback.
            new ItemDatabaseTask(PlayerItemSetupTask.this, RPGPlusApplication.getDatabaseAgent(), itemData.items).execute();
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorCode, String errorString) {

            // Fails the inventory future so waiters on the items stop waiting.
            PlayerInventory2 inventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);
            inventory.itemsFuture.fail();

        }
    }
}
