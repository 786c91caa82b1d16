/*
 * Builds the monument screen, puts a building at level 2 of 5 and its name straight into the
 * activity's fields, rebuilds the tabs, and checks the title text.
 */
package jp.talveren.rpgplus.common.alliancecity.monument;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.model.json.AcMonumentBuilding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The monument screen's title, once its building info is in. */
@RunWith(RobolectricTestRunner.class)
public class MonumentBuildingActivityTest {

    @Test
    public void theTitleNamesTheMonumentAndItsLevel() {
        MonumentBuildingActivity monument = Robolectric.buildActivity(MonumentBuildingActivity.class).setup().get();
        monument.building = new AcMonumentBuilding();
        monument.building.buildingLevel = 2;
        monument.building.maxLevel = 5;
        monument.buildingName = "Monument";

        // setupTabHost writes the title from buildingName and buildingLevel, giving "Monument
        // (Level 2)"; the max level of 5 does not appear in it.
        monument.setupTabHost();

        assertEquals("Monument (Level 2)", ((TextView) monument.findViewById(R.id.title_textview)).getText().toString());
    }
}
