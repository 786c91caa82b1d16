/*
 * Drives RivalHoodController on a map screen opened by MapScreenRule. Taps go through handleTouch,
 * jobs through its jobHelper, a rob-again intent through the activity's processIntent, and a new
 * visit through onEnter. Each test sets process-wide singletons (HoodManager's selection and area,
 * GameSessionManager's rival, GameState's player) before acting and resets what it changed
 * afterwards, so nothing carries into other tests. The asserts read the controller's robResult and
 * busy flag, the dialogs Robolectric recorded, or the map's views.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.RobbablePlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapScreenRule;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

@RunWith(RobolectricTestRunner.class)
public class RivalHoodControllerTest {

    /**
     * The rule supplies the map activity that each test gets from open().
     */
    @Rule
    public final MapScreenRule mapScreen = new MapScreenRule();

    /** Two taps on a rival's robbable building, through the map controller's touch handling, start its rob job. */
    @Test
    public void doubleTapOnARobbableBuildingStartsTheRob() {
        PlayerBuilding robbable = new PlayerBuilding();
        robbable.mRobbablePlayerBuildingValues = new RobbablePlayerBuilding();
        // Robbability comes from the flag on mRobbablePlayerBuildingValues. The cannot-rob test
        // leaves that object null instead.
        robbable.mRobbablePlayerBuildingValues.mIsRobbable = true;

        RivalHoodController rivalHood = doubleTapOnARivalsBuilding(robbable);

        assertTrue(rivalHood.robResult);
        assertTrue(rivalHood.jobHelper.isBusy());
    }

    /** Two taps on a rival's building that has no robbable values show the cannot-rob dialog and start no job. */
    @Test
    public void doubleTapOnABuildingWithoutRobbableValuesShowsTheCantRobDialog() {
        RivalHoodController rivalHood = doubleTapOnARivalsBuilding(new PlayerBuilding());

        assertTrue(ShadowDialog.getLatestDialog() instanceof RivalCantRobDialog);
        assertFalse(rivalHood.jobHelper.isBusy());
    }

    /** Opens the map, selects the given building in a rival's hood and taps it twice through the controller's touch handling. */
    private RivalHoodController doubleTapOnARivalsBuilding(PlayerBuilding playerBuilding) {
        MapViewActivity map = mapScreen.open();
        // The controller is built directly over the opened map's view with an empty state map, and
        // is not installed as the view's controller.
        RivalHoodController rivalHood = new RivalHoodController(map, map.mapView, new HashMap<MapViewController.MapViewState, MapViewController>());
        rivalHood.rivalInfo = new RivalInfo();
        rivalHood.rivalInfo.mRival = new Player();
        rivalHood.rivalInfo.mRival.mUsername = "Rival";
        BuildingSprite building = new BuildingSprite();
        building.buildingObject = new BuildingProduction(null, new Building());
        building.buildingObject.playerBuilding = playerBuilding;
        building.info = new GridArea();
        building.info.position = new GridPoint(0, 0);
        building.info.size = new Size(1, 1);
        building.data = new JobInfo(new WeakReference<MapObject>(building));
        building.sprite = new TexturedQuad();
        // Bounds of plus and minus 1e9 make the quad cover any screen point, so the taps at (100,
        // 100) land on it wherever the map is scrolled.
        building.sprite.left = building.sprite.bottom = -1e9f;
        building.sprite.right = building.sprite.top = 1e9f;
        // The selection is cleared again at the end of the helper, because HoodManager is a
        // singleton shared with the other tests.
        HoodManager.getInstance().selectedObject = building;

        // Each tap is an ACTION_DOWN then an ACTION_UP at the same point with time zero. Two of
        // them in a row form the double tap the tests describe.
        for (int tap = 0; tap < 2; tap++) {
            rivalHood.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            rivalHood.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        HoodManager.getInstance().selectedObject = null;
        return rivalHood;
    }

    /** Fighting a fightable rival whose fight costs more stamina than the player has shows the stamina dialog and starts no fight. */
    @Test
    public void aFightCostingMoreStaminaThanThePlayerHasShowsTheStaminaDialog() {
        MapViewActivity map = mapScreen.open();
        RivalHoodController rivalHood = new RivalHoodController(map, map.mapView, new HashMap<MapViewController.MapViewState, MapViewController>());
        PlayerStatus rival = new PlayerStatus();
        rival.dirty = true;
        GameState.getInstance().player.localChanges.stamina += 5;
        // Stamina is raised by 5 and the cost set to the maximum plus 6. Current plus 5 is then at
        // most maximum plus 5, so the cost is always one more than the player can have. The same 5
        // is taken back after the run.
        rival.player.mStaminaCostToFight = GameState.getInstance().player.getMaxStamina() + 6;
        // A player id is set only for this task's run and is cleared again right after the looper
        // has idled.
        GameState.getInstance().player.player.mPlayerID = "me";

        rivalHood.jobHelper.execute(new FightRivalTask(rival, null, new WeakReference<MapObject>(null)));
        // Idling runs whatever the task posted to the main thread, which is where any dialog it
        // opens gets shown.
        ShadowLooper.idleMainLooper();
        GameState.getInstance().player.player.mPlayerID = null;
        GameState.getInstance().player.localChanges.stamina -= 5;
        // The static PlayerInventory2.currentInstance is cleared by reflection, so no instance
        // from this run reaches later tests.
        ReflectionHelpers.setStaticField(PlayerInventory2.class, "currentInstance", null);

        // Every dialog shown during the test is searched, not only the latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof StaminaOutDialog));
        assertFalse(rivalHood.jobHelper.isBusy());
    }

    /** Rob rival again on a rob's result (extras type 24 and the building's id) robs that building of the rival's hood again. */
    @Test
    public void robRivalAgainRobsTheBuildingAgain() {
        MapViewActivity map = mapScreen.open();
        RivalHoodController rivalHood = new RivalHoodController(map, map.mapView, new HashMap<MapViewController.MapViewState, MapViewController>());
        // Installing this controller on the map view is what lets the activity's intent handling
        // reach it.
        map.mapView.controller = rivalHood;
        BuildingSprite building = new BuildingSprite();
        // This id matches the building id extra in the intent below, which is how the building is
        // found again.
        building.id = 7;
        building.buildingObject = new BuildingProduction(null, new Building());
        building.buildingObject.playerBuilding = new PlayerBuilding();
        building.buildingObject.playerBuilding.mRobbablePlayerBuildingValues = new RobbablePlayerBuilding();
        building.buildingObject.playerBuilding.mRobbablePlayerBuildingValues.mIsRobbable = true;
        building.data = new JobInfo(new WeakReference<MapObject>(building));
        // The hood's area holds only this building so the intent's id can find it. A bare MapLayer
        // replaces it right after the intent.
        HoodManager.getInstance().area = new MapLayer(null, Collections.<MapObject>singletonList(building), new EmptyAreaView(), null,
                new ArrayList<NpcCharacter>(), new ArrayList<JobRewardEntry>());

        map.processIntent(new Intent().putExtra("jp.talveren.rpgplus.extras.type", 24).putExtra("jp.talveren.rpgplus.extras.rival.building.Id", 7));
        HoodManager.getInstance().area = new MapLayer();

        assertTrue(rivalHood.robResult);
        assertTrue(rivalHood.jobHelper.isBusy());
    }

    /**
     * A new visit to a rival's hood (RIVALS > ROB) names the rival's hood in the bar and, after a rob and a fight whose
     * result screens were shown, lets the next result screen open again.
     */
    @Test
    public void enteringARivalsHoodNamesItAndLetsTheResultScreenOpenAgain() {
        MapViewActivity map = mapScreen.open();
        RivalHoodController rivalHood = new RivalHoodController(map, map.mapView, new HashMap<MapViewController.MapViewState, MapViewController>());
        BuildingSprite building = new BuildingSprite();
        building.buildingObject = new BuildingProduction(null, new Building());
        building.buildingObject.playerBuilding = new PlayerBuilding();
        building.buildingObject.playerBuilding.mRobbablePlayerBuildingValues = new RobbablePlayerBuilding();
        RivalInfo rival = new RivalInfo();
        rival.mRival = new Player();
        rival.mRival.mPlayerID = "rival";
        rival.mRival.mUsername = "Davis Watson";
        PlayerStatus owner = new PlayerStatus();
        owner.player = rival.mRival;
        // A rob job is started and both result-popup flags are set first, so the test can see
        // onEnter clear them.
        GameSessionManager.getInstance().rival = rival;
        HoodManager.getInstance().area = new MapLayer(null, Collections.<MapObject>singletonList(building), new EmptyAreaView(), null,
                new ArrayList<NpcCharacter>(), new ArrayList<JobRewardEntry>());
        rivalHood.jobHelper.execute(new RobBuildingTask(building, null, owner));
        RobJobLogic.mRobJobShownResultsPopup = true;
        FightJobLogic.mJobLogicShownResultsPopup = true;

        // The bar text is the rival's username followed by "'s Hood", so a username X shows as
        // "X's Hood".
        rivalHood.onEnter(rival);
        HoodManager.getInstance().area = new MapLayer();
        GameSessionManager.getInstance().rival = null;

        assertFalse(RobJobLogic.mRobJobShownResultsPopup);
        assertFalse(FightJobLogic.mJobLogicShownResultsPopup);
        assertEquals("Davis Watson's Hood", ((TextView) map.findViewById(R.id.area_name_textview)).getText().toString());
    }

    /** RIVALS > ROB, MY HOOD, then a placement whose move menu takes it back to the hood: the top bar names no rival's hood. */
    @Test
    public void aPlacementAtHomeAfterARivalsHoodShowsNoRivalsHoodName() {
        MapViewActivity map = mapScreen.open();
        RivalInfo rival = new RivalInfo();
        rival.mRival = new Player();
        rival.mRival.mPlayerID = "rival";
        rival.mRival.mUsername = "Rita Malone";
        GameSessionManager.getInstance().rival = rival;
        // The object to place gets a one-cell area at the origin, a facing and a ready sprite with
        // small bounds.
        ShortestPathOverlay building = new ShortestPathOverlay();
        building.info = new GridArea();
        building.info.position = new GridPoint(0, 0);
        building.info.size = new Size(1, 1);
        building.direction = "N";
        building.sprite = new TexturedQuad();
        building.sprite.ready = true;
        building.sprite.left = building.sprite.bottom = -1f;
        building.sprite.right = building.sprite.top = 1f;

        // These three transitions replay the menu path: into the rival's hood with the rival, back
        // to the player's own hood, then into layout mode with the object to place.
        map.mapView.controller.transitionTo(MapViewController.MapViewState.RivalHood, rival);
        map.mapView.controller.transitionTo(MapViewController.MapViewState.Hood);
        map.mapView.controller.transitionTo(MapViewController.MapViewState.HoodLayout, building);
        // Pressing the move menu's reject button is what leaves layout mode and returns the
        // controller to the hood.
        MoveMenuDialog.getInstance().findViewById(R.id.building_move_reject_button).performClick();
        GameSessionManager.getInstance().rival = null;

        assertTrue(map.mapView.controller instanceof HoodMapController);
        // After that return, the area info bar is hidden rather than still showing a rival's hood.
        assertEquals(View.GONE, map.findViewById(R.id.include_area_info_bar).getVisibility());
    }
}
