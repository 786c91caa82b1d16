package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.RobbablePlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

@RunWith(RobolectricTestRunner.class)
public class RivalHoodControllerTest {
    /** Two taps on a rival's robbable building, through the map controller's touch handling, start its rob job. */
    @Test
    public void doubleTapOnARobbableBuildingStartsTheRob() {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).create().get();
        RivalHoodController rivalHood = new RivalHoodController(map, map.mapView, new HashMap<MapViewController.MapViewState, MapViewController>());
        rivalHood.rivalInfo = new RivalInfo();
        rivalHood.rivalInfo.mRival = new Player();
        rivalHood.rivalInfo.mRival.mUsername = "Rival";
        PlayerBuilding robbable = new PlayerBuilding();
        robbable.mRobbablePlayerBuildingValues = new RobbablePlayerBuilding();
        robbable.mRobbablePlayerBuildingValues.mIsRobbable = true;
        BuildingSprite building = new BuildingSprite();
        building.buildingObject = new BuildingProduction(null, new Building());
        building.buildingObject.playerBuilding = robbable;
        building.info = new MapArea2();
        building.info.position = new GridPoint(0, 0);
        building.info.size = new Size(1, 1);
        building.data = new JobInfo(new WeakReference<MapObject>(building));
        building.sprite = new TexturedQuad();
        building.sprite.left = building.sprite.bottom = -1e9f;
        building.sprite.right = building.sprite.top = 1e9f;
        HoodManager.getInstance().selectedObject = building;

        for (int tap = 0; tap < 2; tap++) {
            rivalHood.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
            rivalHood.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        HoodManager.getInstance().selectedObject = null;

        assertTrue(rivalHood.robResult);
        assertTrue(rivalHood.jobHelper.isBusy());
    }
}
