/*
 * Runs the fight result screens on a copy of the game-data database taken from stubs/gameserver.
 * openGameData copies that file to the asset store's path and records its version in preferences.
 * It then runs the application's database initialisation on a worker thread while the main looper
 * keeps being idled, so work the initialisation posts to the main thread can run. tutorialFight
 * builds the attack animation activity for a rival given by extras. Several tests wait in bounded
 * loops of looper idles and short sleeps, because the result panels are bound only after
 * background lookups return to the main thread.
 */
package jp.talveren.rpgplus.game.activities.rivals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.ActionLoot;
import jp.talveren.rpgplus.data.BattleResult;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.Player;

import unnamed.AttackResultDialog;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.RivalCantAttackDialog;
import unnamed.ServerClock;

@RunWith(RobolectricTestRunner.class)
public class AttackAnimationActivityTest {

    /** The game-data database that a login would have downloaded: the stand-in's. */
    private static void openGameData() throws Exception {
        // The same version string picks the folder under stubs, the path on the device and the
        // preference below, so all three agree.
        String version = "cc_20140818_37783";
        // The parent folders are created first because Files.copy does not create them.
        File local = new File(ServerClock.getAssetStore().getPathOnDevice(ImagePaths.sqlitePath(version, "RpgPlusProvider")));
        local.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a later test overwrite an earlier copy instead of failing with
        // FileAlreadyExistsException.
        Files.copy(new File("stubs/gameserver/data/sqlite/" + version + "/RpgPlusProvider.db").toPath(), local.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // commit writes synchronously, so the version is stored before the worker starts.
        ServerClock.getPrefsService().edit().putString("availableDatabaseVersion", version).commit();
        Thread worker = new Thread(RPGPlusApplication::initDatabase);
        worker.start();
        // Joining for at most 10 ms between idles keeps the main looper turning; a plain join
        // would block it, and with it any step the worker hands to the main thread.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
    }

    /** A fight against the tutorial's rival, Mobster Mike. */
    private static AttackAnimationActivity tutorialFight() throws Exception {
        openGameData();
        GameState.getInstance().player.player = new Player();
        // The rival is given by id 99, a display name and level 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttackAnimationActivity.class)
                .putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_ID, "99")
                .putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_NAME, "Mobster Mike")
                .putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_LEVEL, 1);
        // setup() runs create, start and resume, so the screen is built when the tests read it.
        return Robolectric.buildActivity(AttackAnimationActivity.class, intent).setup().get();
    }

    @Test
    public void tutorialFightShowsBothPlayersOnTheResult() throws Exception {
        AttackAnimationActivity fight = tutorialFight();

        View player = fight.findViewById(R.id.player_attack_results);
        View opponent = fight.findViewById(R.id.opponent_attack_results);
        // The player's own panel is labelled You, and the opponent's panel shows the name from the
        // extra.
        assertEquals("You", ((TextView) player.findViewById(R.id.player_name)).getText().toString());
        assertEquals("Mobster Mike", ((TextView) opponent.findViewById(R.id.player_name)).getText().toString());
        assertEquals(View.VISIBLE, fight.findViewById(R.id.rivals_attack_done_button).getVisibility());
    }

    @Test
    public void tutorialFightsViewItemsShowsTheOpponentsItemInItsPanel() throws Exception {
        AttackAnimationActivity fight = tutorialFight();
        // The item list inside the opponent's result panel.
        ListView items = (ListView) fight.findViewById(R.id.opponent_items).findViewById(R.id.item_listview);
        // The results show once the doors have closed and the best items have been looked up in the game data.
        for (int i = 0; i < 500 && (items.getAdapter() == null || !fight.findViewById(R.id.parent_layout).isShown()); i++) {
            // Each pass advances the looper clock by 50 ms, running delayed posts, then sleeps 10
            // ms so background lookups can deliver; there are at most 500 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The click opens the opponent's item panel before the window is laid out.
        fight.findViewById(R.id.opponent_view_items_button).performClick();
        View screen = fight.getWindow().getDecorView();
        // Measuring and laying out the whole window at 800 by 480 gives the opened panel's views
        // their sizes.
        screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 800, 480);

        View slot = items.getChildAt(0).findViewById(R.id.left_item);
        // The check needs a non-zero icon width, and the icon's right edge, moved into list
        // coordinates through the slot's left, no further right than the list's width, so the icon
        // is not cut off.
        View icon = slot.findViewById(R.id.item_icon);
        // The icon loads its picture only once it has a size.
        assertTrue(icon.getWidth() > 0 && slot.getLeft() + icon.getRight() <= items.getWidth());
    }

    @Test
    public void worldDominationResultShowsBothPlayers() throws Exception {
        // Builds the result dialog over a plain activity instead of the fight activity, so the
        // game data and player are set up here.
        openGameData();
        GameState.getInstance().player.player = new Player();
        Player rival = new Player();
        rival.mUsername = "Mobster Mike";
        // A fake battle result against the named rival, shown over a plain set-up activity.
        AttackResultDialog result = new AttackResultDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                BattleResult.createFake(rival), "attack_player");

        TextView opponentName = (TextView) result.findViewById(R.id.opponent_attack_results).findViewById(R.id.player_name);
        // The panels are bound once the result's game-data lookups come back.
        for (int i = 0; i < 500 && opponentName.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The loop ends early once the name is filled; after 500 passes an empty name fails here.
        assertEquals("Mobster Mike", opponentName.getText().toString());
        assertEquals("You", ((TextView) result.findViewById(R.id.player_attack_results).findViewById(R.id.player_name)).getText().toString());
    }

    /** A won fight that brings three loots shows the first two and lists both players' items. */
    @Test
    public void wonFightWithThreeLootsListsTheItems() throws Exception {
        openGameData();
        GameState.getInstance().player.player = new Player();
        BattleResult won = BattleResult.createFake(new Player());
        // Loot ids 1, 2 and 3, one of each, go into the PvP loot list.
        for (int id = 1; id <= 3; id++) {
            ActionLoot loot = new ActionLoot();
            loot.mLootId = id;
            loot.mQuantity = 1;
            won.mLootsPVP.add(loot);
        }
        // The result is put in the static field before the activity is built, and the animation
        // extra set to false leaves out the animation.
        AttackAnimationActivity.sCommandResult = won;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttackAnimationActivity.class)
                .putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_ID, "1")
                .putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_SHOW_ANIMATION, false);
        AttackAnimationActivity fight = Robolectric.buildActivity(AttackAnimationActivity.class, intent).setup().get();

        ListView items = (ListView) fight.findViewById(R.id.player_items).findViewById(R.id.item_listview);
        // Up to 300 passes of idling and a 10 ms sleep, about three seconds, while the player's
        // item list waits for its adapter.
        for (int i = 0; i < 300 && items.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(items.getAdapter() != null);
        // The second lockbox view being visible shows that more than one loot was laid out.
        assertEquals(View.VISIBLE, fight.findViewById(R.id.rival_attack_result_lockbox_imageview_2).getVisibility());
    }

    /** A refusal with no message and no reason shows the cannot-fight dialog. */
    @Test
    public void refusalWithoutAReasonShowsCannotFight() throws Exception {
        AttackAnimationActivity fight = tutorialFight();
        CommandResponse refusal = new CommandResponse();
        // An empty map as the return value, with neither a message nor a reason key.
        refusal.mReturnValue = new HashMap<String, Object>();

        // The message texts are empty as well, so the activity has only the bare refusal to go on.
        fight.onCommandError(refusal, "", "");
        // instanceof is false for null, so this also fails when no dialog was shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RivalCantAttackDialog);
    }
}
