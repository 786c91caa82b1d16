/*
 * Checks that the requirements list of an alliance city upgrade shows the building row and one row
 * for each material needed. The shipped database is installed first, and the fragment gets its
 * arguments as serialized values. It is added to a bare FragmentActivity with commitNow, and the
 * test then waits for the list's adapter to be set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.HashMap;

import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The requirements tab of an alliance city upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AcBuildingUpgradeListFragmentTest {

    @Test
    public void anUpgradeNeedingOneMaterialListsTheBuildingAndThatMaterial() throws Exception {
        // The shipped database is installed before the fragment is added, so that any rows the
        // fragment reads are already in place.
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        // 10 Steel Lv1 (material 1) in the first slot, the other three slots empty (id 0).
        Bundle args = new Bundle();
        args.putSerializable("next_upgrade", new AcResearchUpgrade(1, 1, 1, 0, 0, 0, 60, 1, 1, 10, 0, 0, 0, 0, 0, 0, null));
        args.putSerializable("ac_materials", new AcMaterials());
        args.putSerializable("ac_research", new AcResearch());
        args.putSerializable("research_id_to_level", new HashMap<Integer, Integer>());
        args.putSerializable("id_to_research", new HashMap<Integer, AcResearch>());
        // The remaining arguments are empty maps and default objects; only the upgrade's single
        // material and the building level carry values.
        args.putInt("building_level", 1);
        AcBuildingUpgradeListFragment requirements = new AcBuildingUpgradeListFragment();
        requirements.setArguments(args);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view and listView exist by the next
        // line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, requirements).commitNow();
        ListView list = requirements.listView;
        // The adapter is set by work that does not finish at once: the loop sleeps and idles the
        // main looper up to 50 times, about 5 s in all, until the adapter appears.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the building row, then the one material row
        assertEquals(2, list.getAdapter().getCount());
    }
}
