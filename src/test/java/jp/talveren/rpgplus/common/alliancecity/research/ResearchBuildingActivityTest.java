package jp.talveren.rpgplus.common.alliancecity.research;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Game;
import unnamed.ResourceIds2;

/** The Research Lab's timer of a running research, from the building info the screen reads. */
@RunWith(RobolectricTestRunner.class)
public class ResearchBuildingActivityTest {

    @Test
    public void aRunningResearchsTimerEndsAtItsStartPlusItsSecondsToComplete() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        ResearchBuildingActivity lab = Robolectric.buildActivity(ResearchBuildingActivity.class).setup().get();

        // Research of 10 s started 6 s ago: 4 s left.
        String start = Game.getStore().formatDate(new Date(Game.getStore().currentTimeMillis() / 1000L * 1000L - 6000L));
        Map<String, Object> research = new HashMap<String, Object>();
        research.put("start_date", start);
        research.put("initial_seconds_to_complete", 10);
        research.put("seconds_to_complete", 10);
        research.put("time_left", 4);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("ac_building_id", 3);
        info.put("building_level", 1);
        info.put("max_level", 3);
        info.put("active_research", research);
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("building_info", info);
        CommandResponse response = new CommandResponse();
        response.mReturnValue = answer;
        lab.new BuildingInfoCallback(new WeakReference<Context>(lab)).onCommandSuccess(response);
        AcTimerView timer = (AcTimerView) lab.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "research_timer"));
        for (int i = 0; i < 500 && timer.timerText.endTime == -1L; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Game.getStore().parseDate(start).getTime() + 10000L, timer.timerText.endTime);
    }
}
