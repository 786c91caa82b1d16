/*
 * Opens the Resource Depot screen with the shipped database and feeds its CommandResponseHandler a
 * made-up building info answer with no production running. load is the shared path. It builds the
 * answer, waits for the tab host, then selects the second tab and then the first, so that the Main
 * fragment is created. One test loads again with a production and checks that the rebuilt Main
 * fragment receives it; the other reads a name from the Main tab's list.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Game;
import unnamed.ResourceLookup;

/** The Resource Depot's Main tab, from the building info the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourceBuildingActivityTest {
    private ResourceBuildingActivity depot;

    @Before
    public void openDepot() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        depot = Robolectric.buildActivity(ResourceBuildingActivity.class).setup().get();
        // A null production, so the building info carries current_production as null.
        load(null);
    }

    /** The depot's building info arrives and its tabs are built; the Main tab is shown. */
    private void load(Map<String, Object> production) throws Exception {
        Map<String, Object> info = new HashMap<String, Object>();
        // Building 7, at level 1 of 2, with no bonuses.
        info.put("ac_building_id", 7);
        info.put("building_level", 1);
        info.put("max_level", 2);
        info.put("bonuses", new ArrayList<Object>());
        info.put("current_production", production);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("building_info", info);
        CommandResponse response = new CommandResponse();
        response.mReturnValue = answer;
        // The handler is an inner class of the screen, created with depot.new and called directly
        // in place of a server reply.
        depot.new CommandResponseHandler(new WeakReference<Context>(depot)).onCommandSuccess(response);
        // Polls for up to about 5 s until the tab host has a current tab.
        for (int i = 0; i < 500 && depot.tabHost.getCurrentTabTag() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric's TabHost makes no fragment for the first tab until a tab is selected.
        depot.tabHost.setCurrentTab(1);
        depot.tabHost.setCurrentTab(0);
        // A fixed 50 rounds, about 0.5 s, with no exit test, which gives the newly selected Main
        // fragment time to build its views.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theMainTabShowsTheProductionStartedSinceItWasBuilt() throws Exception {
        Map<String, Object> production = new HashMap<String, Object>();
        // Produce 950, started now, 10 s long with 10 s left.
        production.put("produce_id", 950);
        production.put("start_date", Game.getStore().formatDate(new Date(Game.getStore().currentTimeMillis())));
        production.put("time_left", 10);
        production.put("initial_seconds_to_complete", 10);
        production.put("seconds_to_complete", 10);
        // What Produce's answer does: the building is loaded again.
        depot.mapId = 950;
        depot.setupTabHost();
        load(production);

        // The Main fragment is found by its tag; its "building" argument must carry the second
        // load's production rather than the null from the first load.
        Fragment main = depot.getSupportFragmentManager().findFragmentByTag("alliance_city_resource_building_main");
        assertNotNull(((AcResourceBuilding) main.getArguments().getSerializable("building")).currentProduction);
    }

    @Test
    public void eachRowNamesTheResourceItMakes() throws Exception {
        ListView list = (ListView) depot.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        // Position 1 is the second resource, whose name reads "Resource 2".
        TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        assertEquals("Resource 2", name.getText().toString());
    }
}
