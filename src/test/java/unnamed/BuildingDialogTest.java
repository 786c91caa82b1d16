/*
 * Exercises the building dialog and the building upgrade dialog on a map screen for one player
 * building made by a shared helper, whose production start date sets its state: a past date gives
 * a producing building, a future one a building still under construction or upgrading. The tests
 * check which panels and buttons each state shows, the dialog's placement and layout, how an
 * upgrade reply and a refused move are handled, and that the construction countdown keeps ticking
 * on the main looper. Several tests share state through the game state and hood manager
 * singletons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

@RunWith(RobolectricTestRunner.class)
public class BuildingDialogTest {

    private static BuildingDialog dialog(Date productionStarted) {
        // The activity is built but not set up; the dialog gets a map controller made on it.
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        return new BuildingDialog(new HoodMapController(map, null), map, producing(productionStarted));
    }

    private static BuildingSprite producing(Date productionStarted) {
        PlayerBuilding playerBuilding = new PlayerBuilding();
        // Default generated values, rank 1, an SE facing and a construction start at the epoch
        // fill the fields the sprite reads; only the production start differs between callers.
        playerBuilding.mGeneratedPlayerBuildingValues = GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
        playerBuilding.mUpgradeRank = 1;
        playerBuilding.mIsoDirection = "SE";
        playerBuilding.mTimeLastConstructionStarted = new Date(0);
        // A date in the past leaves the building producing; callers pass a future date for one
        // under construction or upgrading.
        playerBuilding.mTimeLastProductionStarted = productionStarted;
        return new BuildingSprite(new BuildingProduction(playerBuilding, new Building()));
    }

    @Test
    public void aProducingBuildingOffersUpgradeMoveAndSell() {
        // A building that is neither defense nor enhancement shows the money panel.
        BuildingDialog dialog = dialog(new Date(0));

        // The upgrade button checked is the one inside the money panel.
        View panel = dialog.findViewById(R.id.money_info_panel);
        assertTrue(panel.findViewById(R.id.building_upgrade_button).hasOnClickListeners());
        assertTrue(dialog.findViewById(R.id.building_move_button).hasOnClickListeners());
        assertTrue(dialog.findViewById(R.id.building_sell_button).hasOnClickListeners());
    }

    @Test
    public void aProducingBuildingsUpgradeDialogOpensOnItsReadyPanel() {
        // What the building dialog's Upgrade opens for a producing building.
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        BuildingSprite building = producing(new Date(0));
        BuildingUpgradeDialog dialog = new BuildingUpgradeDialog(new HoodMapController(map, null), map, building);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ready_panel).getVisibility());
        assertTrue(dialog.findViewById(R.id.building_upgrade_button).hasOnClickListeners());
        // once upgrading, its Upgrade (which would send a second upgrade) goes with the ready panel
        building.buildingObject.playerBuilding.mTimeLastProductionStarted = new Date(System.currentTimeMillis() + 3600000);
        // adjust re-reads the building after the date change, so the panels follow the new state.
        dialog.adjust(1);
        // The button's parent row is what goes, so the button itself is looked up and its parent
        // checked.
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.building_upgrade_button).getParent()).getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBuildingUnderConstructionFitsAboveItsTopMidScreen() {
        // Three minutes ahead, so the building is still under construction.
        BuildingDialog dialog = dialog(new Date(System.currentTimeMillis() + 180000));
        assertTrue(dialog.isUnderConstruction());
        // The tutorial centres the Laundromat so that its top stands at y 222 of 480.
        WindowManager.LayoutParams at = dialog.centerAboveAt(new PointF(400, 222)).getWindow().getAttributes();
        // Window y counts from the screen centre, 240 of 480, so the dialog's top is 240 plus y
        // minus half its height and must not be negative; a dialog 300 high at y 0 has its top at
        // 240 - 150 = 90.
        assertTrue(240 + at.y - dialog.getWindow().getDecorView().getMeasuredHeight() / 2 >= 0);
    }

    @Test
    public void aPressOnFinishNowThatEndsByCancelLeavesTheButtonUndimmed() {
        View button = dialog(new Date(System.currentTimeMillis() + 180000)).findViewById(R.id.building_construct_instantly_button);
        // A down followed by a cancel at 0,0 is a press that ends without a click.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // No animation left on the button means the press's dimming was undone by the cancel.
        assertNull(button.getAnimation());
    }

    @Test
    public void theNameTheLevelsWordAndTheLevelReadApart() {
        BuildingDialog dialog = dialog(new Date(0));
        View decor = dialog.getWindow().getDecorView();
        // A zero measure spec is UNSPECIFIED, so the decor takes its natural size; the layout then
        // gives each view the edges compared below.
        decor.measure(0, 0);
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        TextView title = (TextView) dialog.findViewById(R.id.building_level_title_textview);
        assertEquals("Level", title.getText().toString());
        // Strict comparisons: the name, the word Level and the level value must neither touch nor
        // overlap.
        assertTrue(dialog.findViewById(R.id.building_name_textview).getRight() < title.getLeft());
        assertTrue(title.getRight() < dialog.findViewById(R.id.building_level_textview).getLeft());
    }

    @Test
    public void anUpgradeStartedInItsDialogIsScheduledAsAnUpgradeAtTheNewRanksPrice() {
        GameState.getInstance().player.player = new Player();
        // A current player with an id is set before the reply is applied.
        GameState.getInstance().player.player.mPlayerID = "1";
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        BuildingSprite building = producing(new Date(0));
        BuildingUpgradeDialog dialog = new BuildingUpgradeDialog(new HoodMapController(map, null), map, building);
        // upgrade's answer: rank 2, upgrading for an hour, finishing it now costs 10 gold
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("instant_upgrade_gold_cost", 10);
        HashMap<String, Object> upgraded = new HashMap<String, Object>();
        upgraded.put("upgrade_rank", 2);
        // Dates are written with the store's own format so the handler parses them back;
        // construction starts now and production an hour past server time, which marks the
        // building as upgrading.
        upgraded.put("time_last_construction_started", Game.getStore().formatDate(Game.getStore().currentDate()));
        upgraded.put("time_last_production_started", Game.getStore().formatDate(new Date(Game.getStore().getServerTime() + 3600000)));
        upgraded.put("generated_player_building_values", values);
        HashMap<String, Object> answer = new HashMap<String, Object>();
        answer.put("success", true);
        answer.put("player_building", upgraded);
        CommandResponse resp = new CommandResponse();
        resp.mReturnValue = answer;

        // The reply goes straight to the dialog's success handler.
        dialog.onCommandSuccess(resp);

        // The upgraded building has been handed to the hood scheduler's upgrading set.
        assertTrue(HoodManager.getInstance().scheduler.upgradingBuildings.contains(building));
        // The gold cost shown is the reply's instant_upgrade_gold_cost of 10.
        assertEquals("10", ((TextView) dialog.findViewById(R.id.upgrade_gold_cost_textview)).getText().toString());
    }

    @Test
    public void aSecondBuildingsUpgradeWhileOneUpgradesSaysWhy() {
        BuildingDialog dialog = dialog(new Date(0));
        // another building of the hood upgrades
        BuildingSprite upgrading = producing(new Date(System.currentTimeMillis() + 3600000));
        // A distinct id keeps the other building apart from the one the dialog shows.
        upgrading.id = 2;
        // Clearing first leaves exactly one upgrading building, the other one.
        HoodManager.getInstance().scheduler.upgradingBuildings.clear();
        HoodManager.getInstance().scheduler.upgradingBuildings.add(upgrading);

        // onClick is called directly with the money panel's upgrade button, as a tap would call
        // it.
        dialog.onClick(dialog.findViewById(R.id.money_info_panel).findViewById(R.id.building_upgrade_button));

        // The refusal opens a new dialog, read back as the latest one shown.
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("already upgrading", ((TextView) box.findViewById(R.id.is_already_upgrading_textview)).getText().toString());
        assertEquals("You can upgrade only 1 building at a time.", ((TextView) box.findViewById(R.id.already_upgrading_hint_textview)).getText().toString());
    }

    @Test
    public void anUpgradingBuildingsTimerStandsApartFromItsBar() {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        // a building upgrading to rank 2 for an hour
        BuildingSprite upgrading = producing(new Date(System.currentTimeMillis() + 3600000));
        upgrading.buildingObject.playerBuilding.mUpgradeRank = 2;
        // updateState makes the production object take on rank 2 and the future date before the
        // dialog reads them.
        upgrading.buildingObject.updateState();
        BuildingUpgradeDialog dialog = new BuildingUpgradeDialog(new HoodMapController(map, null), map, upgrading);
        View decor = dialog.getWindow().getDecorView();
        decor.measure(0, 0);
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());

        View active = dialog.findViewById(R.id.active_panel);
        assertEquals(View.VISIBLE, active.getVisibility());
        // The timer text must end at or above the top of the progress bar, so the two do not
        // overlap.
        assertTrue(active.findViewById(R.id.building_upgrade_dialog_collect_time_textview).getBottom() <= active.findViewById(R.id.building_upgrade_dialog_collect_progress).getTop());
    }

    /** A move that the server refuses gives the cells the building was moved to back to the hood. */
    @Test
    public void aRefusedMoveFreesTheCellsTheBuildingWasMovedTo() {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        // A 10 by 10 grid covered by one grass tile from 0,0 to 10,10.
        TileGrid hood = new TileGrid(true, Collections.singletonList(new MapTile("Grass", 0, 0, 10, 10)), 10, 10);
        HoodManager.getInstance().area = new MapLayer(hood, new ArrayList<MapObject>(), new EmptyAreaView(), null,
                Collections.<NpcCharacter>emptyList(), new ArrayList<JobRewardEntry>());
        BuildingSprite building = producing(new Date(0));
        building.info.size = new Size(2, 2);
        // Marks the 2 by 2 cells at the building's start, 0,0, as owned by it.
        hood.markOccupied(building);
        // moved from 0,0 to 5,5 as the hood layout's accept does it
        GridArea origin = new GridArea();
        origin.size = new Size(2, 2);
        origin.position = new GridPoint(0, 0);
        building.setGridPosition(5, 5);
        // moveOccupant frees the cells at 0,0 and takes those at 5,5, as an accepted move in the
        // layout would.
        hood.moveOccupant(building, origin, building.info);

        // The error reply must put the building back: the cells at 5,5 freed and those at 0,0
        // owned again.
        new MoveCommandHandler(map, building, origin, "SE").onCommandError(new CommandResponse(), "", null);
        // The hood's area is reset so later tests do not see this grid.
        HoodManager.getInstance().area = new MapLayer();

        assertNull(hood.getTileAt(5, 5).owner);
        assertSame(building, hood.getTileAt(0, 0).owner);
    }

    @Test
    public void anOpenDialogsCountdownKeepsCounting() {
        // Server time is used so the countdown starts three minutes out by the clock it counts
        // against.
        BuildingDialog dialog = dialog(new Date(Game.getStore().getServerTime() + 180000));
        dialog.show();
        TextView time = (TextView) dialog.findViewById(R.id.construction_panel).findViewById(R.id.building_completes_in_textview);
        // One second on the main looper's clock lets the first tick run; five more seconds must
        // then change the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = time.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(first, time.getText().toString());
    }
}
