package jp.talveren.rpgplus.game.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.game.dialog.ExitDialog;
import unnamed.GameSessionManager;
import unnamed.GameState;
import unnamed.HoodLayoutController;
import unnamed.MapTravelController.TravelDestination;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Rule
    public final MapScreenRule mapScreen = new MapScreenRule();

    @Test
    public void backOutsideTheTutorialAsksBeforeQuitting() {
        MapViewActivity map = mapScreen.open();
        map.onBackPressed();

        assertFalse(map.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    @Test
    public void openingTheMapAgainStartsANewSession() {
        GameSessionManager.getInstance().state.mode = TravelDestination.HOOD;
        MapViewActivity map = mapScreen.open();

        assertEquals(TravelDestination.INVALID, GameSessionManager.getInstance().state.mode);
    }

    /**
     * Goals > Put Down Roots > BUY from Canal Street: the goal status popup's result (type 19) travels home and places
     * the Laundromat there to be bought.
     */
    @Test
    public void aGoalsBuildingBuyAwayFromHomePlacesTheBuildingInTheHood() throws Exception {
        MapViewActivity map = mapScreen.open();
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mPlayerID = "100001";
        GameSessionManager.getInstance().state.mode = TravelDestination.PVE;

        map.processIntent(new Intent().putExtra(MapViewActivity.INTENT_EXTRA_TYPE, 19)
                .putExtra("jp.talveren.rpgplus.extras.itemId", "building")
                .putExtra("jp.talveren.rpgplus.extras.itemType", 4));
        for (long end = System.currentTimeMillis() + 5000; !(map.mapView.controller instanceof HoodLayoutController)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(map.mapView.controller instanceof HoodLayoutController);
        assertTrue(GameSessionManager.getInstance().isInHood());
    }
}
