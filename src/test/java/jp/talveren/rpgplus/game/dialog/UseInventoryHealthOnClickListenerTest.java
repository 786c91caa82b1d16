/*
 * Clicks the health-use listener with a battle health pack item against the shared player stats.
 * The first test sets world domination health to 40 of 100 while boss health is full. It marks the
 * sync manager as flushing, clicks, and expects one use_inventory_item command appended to the
 * queue; afterwards it trims the queue and resets both flags. The second test sets battle health
 * to full and checks that the last dialog shown is not a wait dialog that is still showing.
 */
package jp.talveren.rpgplus.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.Vector;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.data.databaserow.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.GameState;
import unnamed.PlayerStats;
import unnamed.ServerSyncManager;
import unnamed.WaitProgressDialog;

/**
 * Use health on a battle health pack: it is used while the world domination battle health is below
 * full, whatever the boss health is; at full battle health nothing is sent and no wait dialog stays up.
 */
@RunWith(RobolectricTestRunner.class)
public class UseInventoryHealthOnClickListenerTest {

    @Test
    public void aBattleHealthPackIsUsedWhileTheBattleHealthIsDown() {
        PlayerStats stats = GameState.getInstance().player;
        stats.player.mMaxHealth = 100;
        PlayerResources resources = new PlayerResources();
        // Boss health at 100 of 100 shows that a full boss value does not stop the pack; only the
        // world domination value of 40 is below mMaxHealth.
        resources.lastUpdateEbHealthValue = 100;
        resources.lastUpdateWdHealthValue = 40;
        // energyHealth and healthRegen are both given the same resources object, so both read the
        // 100 and the 40.
        stats.energyHealth.setPlayerResources(resources);
        stats.healthRegen.setPlayerResources(resources);
        Item pack = new Item(3461, "Battle Health Pack", "Battle Health Packs", 1, 0, 1, 0, 0, 10, 60, 0, "WdHealthPack", 1, 0, 0,
                "wdhealth", 3461, 0, 0, 1f, "", null, 0, 0, 10);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A logged-in queue, in the middle of a send: the command waits in it.
        ServerSyncManager.getInstance().useLegacyRequest = true;
        ServerSyncManager.getInstance().setFlushing(true);
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        // The size before the click: the assertions count from it, and the finally block trims
        // back to it because the queue belongs to a shared singleton.
        int queued = queue.size();

        try {
            new UseInventoryHealthOnClickListener(new Dialog(activity), pack, null).onClick(new View(activity));

            // Exactly one command is expected to be added by a single click.
            assertEquals(queued + 1, queue.size());
            assertEquals("use_inventory_item", queue.lastElement().mMethodName);
        } finally {
            // setSize cuts the Vector back to its earlier length, dropping the command this test
            // added.
            queue.setSize(queued);
            ServerSyncManager.getInstance().setFlushing(false);
            // Both sync manager flags go back to false, so other tests that use the singleton
            // start from that state.
            ServerSyncManager.getInstance().useLegacyRequest = false;
        }
    }

    @Test
    public void aBattleHealthPackAtFullHealthLeavesNoWaitDialogUp() {
        PlayerStats stats = GameState.getInstance().player;
        stats.player.mMaxHealth = 100;
        PlayerResources resources = new PlayerResources();
        resources.lastUpdateWdHealthValue = 100;
        // Only healthRegen is given resources here, with the battle health value equal to
        // mMaxHealth at 100.
        stats.healthRegen.setPlayerResources(resources);
        Item pack = new Item(3461, "Battle Health Pack", "Battle Health Packs", 1, 0, 1, 0, 0, 10, 60, 0, "WdHealthPack", 1, 0, 0,
                "wdhealth", 3461, 0, 0, 1f, "", null, 0, 0, 10);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UseInventoryHealthOnClickListener(new Dialog(activity), pack, null).onClick(new View(activity));

        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be any dialog or none at all; the assertion fails only when it is
        // a WaitProgressDialog that is still showing.
        assertFalse(latest instanceof WaitProgressDialog && latest.isShowing());
    }
}
