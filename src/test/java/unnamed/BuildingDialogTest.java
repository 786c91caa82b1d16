package unnamed;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

@RunWith(RobolectricTestRunner.class)
public class BuildingDialogTest {

    @Test
    public void aProducingBuildingOffersUpgradeMoveAndSell() {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class).get();
        PlayerBuilding playerBuilding = new PlayerBuilding();
        playerBuilding.mGeneratedPlayerBuildingValues = GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
        playerBuilding.mUpgradeRank = 1;
        playerBuilding.mIsoDirection = "SE";
        playerBuilding.mTimeLastConstructionStarted = new Date(0);
        playerBuilding.mTimeLastProductionStarted = new Date(0);

        // A building that is neither defense nor enhancement shows the money panel.
        BuildingDialog dialog = new BuildingDialog(new HoodMapController(map, null), map,
                new BuildingSprite(new BuildingProduction(playerBuilding, new Building())));

        View panel = dialog.findViewById(R.id.money_info_panel);
        assertTrue(panel.findViewById(R.id.building_upgrade_button).hasOnClickListeners());
        assertTrue(dialog.findViewById(R.id.building_move_button).hasOnClickListeners());
        assertTrue(dialog.findViewById(R.id.building_sell_button).hasOnClickListeners());
    }
}
