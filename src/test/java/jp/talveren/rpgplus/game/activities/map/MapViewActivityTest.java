package jp.talveren.rpgplus.game.activities.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.rpgplus.game.dialog.ExitDialog;
import unnamed.GameSessionManager;
import unnamed.MapTravelController.TravelDestination;

@RunWith(RobolectricTestRunner.class)
public class MapViewActivityTest {

    @Test
    public void backOutsideTheTutorialAsksBeforeQuitting() {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).create().get();
        map.onBackPressed();

        assertFalse(map.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
    }

    @Test
    public void openingTheMapAgainStartsANewSession() {
        GameSessionManager.getInstance().state.mode = TravelDestination.HOOD;
        Robolectric.buildActivity(MapViewActivity.class).create();

        assertEquals(TravelDestination.INVALID, GameSessionManager.getInstance().state.mode);
    }
}
