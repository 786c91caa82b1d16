/*
 * Installs the shipped database, builds the Research Lab screen, and hands its
 * BuildingInfoCallback a made-up server answer carrying one running research. It then waits for
 * the tab host. One test checks the end time of the lab's own timer. The other switches to the
 * Boosts tab and checks that row's countdown against the game's clock, which Game.getStore() holds
 * as shared static state.
 */
package jp.talveren.rpgplus.common.alliancecity.research;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Game;
import unnamed.ResourceLookup;

/** The Research Lab's timers of a running research (its own and its row's), from the building info the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ResearchBuildingActivityTest {

    @After
    public void unsyncTheGamesClock() {
        // Resetting serverTime to zero keeps the clock offset set by one test from leaking into
        // the next.
        Game.getStore().serverTime = 0L;
    }

    /** The lab answered a running research of 10 s (Armored Cars, of the Boosts tab) started 6 s ago: 4 s left. */
    private static ResearchBuildingActivity labWithResearchStarted(String start) throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        ResearchBuildingActivity lab = Robolectric.buildActivity(ResearchBuildingActivity.class).setup().get();
        Map<String, Object> research = new HashMap<String, Object>();
        // The running research is research 1, 10 s in all with 4 s left; the caller supplies its
        // start date.
        research.put("research_id", 1);
        research.put("start_date", start);
        research.put("initial_seconds_to_complete", 10);
        research.put("seconds_to_complete", 10);
        research.put("time_left", 4);
        Map<String, Object> armoredCars = new HashMap<String, Object>();
        armoredCars.put("research_id", 1);
        armoredCars.put("max_level", 1);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("ac_building_id", 3);
        info.put("building_level", 1);
        info.put("max_level", 3);
        info.put("active_research", research);
        // The Boosts tab lists a single research, id 1, at max level 1.
        info.put("research_list", Collections.singletonMap("Boosts", Collections.singletonList(armoredCars)));
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("building_info", info);
        CommandResponse response = new CommandResponse();
        response.mReturnValue = answer;
        // The callback is an inner class of the screen, built with lab.new and a weak reference to
        // it, and is called directly in place of a server request.
        lab.new BuildingInfoCallback(new WeakReference<Context>(lab)).onCommandSuccess(response);
        // Polls up to 500 rounds of a 10 ms sleep plus a main looper idle, about 5 s in all, until
        // the tab host has a current tab.
        for (int i = 0; i < 500 && lab.tabHost.getCurrentTabTag() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lab;
    }

    @Test
    public void aRunningResearchsTimerEndsAtItsStartPlusItsSecondsToComplete() throws Exception {
        // The time is rounded down to a whole second and then set 6 s back. A clock at 1,000,123
        // ms gives 1,000,000 and then 994,000, so the formatted start carries no milliseconds to
        // lose.
        String start = Game.getStore().formatDate(new Date(Game.getStore().currentTimeMillis() / 1000L * 1000L - 6000L));
        ResearchBuildingActivity lab = labWithResearchStarted(start);
        AcTimerView timer = (AcTimerView) lab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_timer"));

        // The end time is the parsed start plus the 10 s total, e.g. 994,000 + 10,000 = 1,004,000
        // ms.
        assertEquals(Game.getStore().parseDate(start).getTime() + 10000L, timer.timerText.endTime);
    }

    @Test
    public void theRunningResearchsRowCountsDownItsTimeLeft() throws Exception {
        // The game's clock as the login syncs it (the researches are released by then), an hour ahead of the device's.
        Game.getStore().serverTime = System.currentTimeMillis() + 3600000L;
        String start = Game.getStore().formatDate(new Date(Game.getStore().currentTimeMillis() / 1000L * 1000L - 6000L));
        ResearchBuildingActivity lab = labWithResearchStarted(start);
        // The Boosts tab is selected by its tag, and an idle lets its list be built.
        lab.tabHost.setCurrentTabByTag("ac_research_boosts_tab_label");
        shadowOf(Looper.getMainLooper()).idle();
        View list = lab.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_list"));
        TextView timer = (TextView) list.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "research_timer"));

        // Time left is measured on the game's clock, so a row counting on the device's clock would
        // be about an hour off and fail. About 4,000 ms left prints as 04s, or as 03s once a
        // fraction of a second has passed, since the division floors.
        long left = Game.getStore().parseDate(start).getTime() + 10000L - Game.getStore().currentTimeMillis();
        assertEquals(String.format("0d:00h:00m:%02ds", left / 1000L), timer.getText().toString());
    }
}
