/*
 * Builds the research upgrade screen from an intent carrying an AcResearch and its next
 * AcResearchUpgrade. Before that, it installs the shipped database and puts a guild into the
 * global GameState. The tests check three things. The screen has a single Close button that
 * finishes it. An upgrade time under a day prints as hours, minutes and seconds. A guild leader
 * holding exactly the one material an upgrade needs sees a visible upgrade button with a listener.
 */
package jp.talveren.rpgplus.common.alliancecity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GameState;
import unnamed.ResourceLookup;

@RunWith(RobolectricTestRunner.class)
public class ResearchTreeUpgradeActivityTest {

    @Test
    public void theResearchScreensOneCloseClosesIt() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        // The guild goes into the global GameState before the screen is built, here with no
        // members at all.
        GuildDetails guild = new GuildDetails();
        guild.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().guildDetailsHolder.details = guild;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchTreeUpgradeActivity.class)
                .putExtra("ac_research", new AcResearch()).putExtra("next_upgrade", new AcResearchUpgrade());
        ResearchTreeUpgradeActivity activity = Robolectric.buildActivity(ResearchTreeUpgradeActivity.class, intent).setup().get();
        ArrayList<View> closes = new ArrayList<View>();
        // Matches any view whose text contains "Close", ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(closes, "Close", View.FIND_VIEWS_WITH_TEXT);

        assertEquals(1, closes.size());
        closes.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    /** An upgrade of 23 h 30 min (84,600 s) shows its time in hours, minutes and seconds, not as 0 days. */
    @Test
    public void anUpgradeUnder24HoursShowsItsTimeInHours() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GuildDetails guild = new GuildDetails();
        guild.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().guildDetailsHolder.details = guild;
        AcResearchUpgrade upgrade = new AcResearchUpgrade(1, 1, 1, 0, 0, 0, 84600, 1, 0, 0, 0, 0, 0, 0, 0, 0, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchTreeUpgradeActivity.class)
                .putExtra("ac_research", new AcResearch()).putExtra("next_upgrade", upgrade);
        ResearchTreeUpgradeActivity activity = Robolectric.buildActivity(ResearchTreeUpgradeActivity.class, intent).setup().get();
        TextView time = (TextView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_time"));

        // Each field is two digits wide, so zero seconds shows as 00s, and no day field appears
        // below 24 hours.
        assertEquals("Upgrade time: 23h:30m:00s", time.getText().toString());
    }

    @Test
    public void aLeaderWithTheOneMaterialAnUpgradeNeedsMayStartIt() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        // The player's id matches the leader's, so the current player is the guild's leader.
        GameState.getInstance().player.player.mPlayerID = "p1";
        GuildMember leader = new GuildMember();
        leader.mPlayerID = "p1";
        leader.mRankId = GuildMember.RANK_LEADER;
        GuildDetails guild = new GuildDetails();
        guild.mGuildMembers = new ArrayList<GuildMember>(Arrays.asList(leader));
        GameState.getInstance().guildDetailsHolder.details = guild;
        // 10 Steel Lv1 (material 1) in the first slot, the other three slots empty (id 0).
        AcResearchUpgrade upgrade = new AcResearchUpgrade(1, 1, 1, 0, 0, 0, 60, 1, 1, 10, 0, 0, 0, 0, 0, 0, null);
        AcMaterials materials = new AcMaterials();
        // The city holds exactly the 10 the upgrade needs, so an amount equal to the cost must
        // count as enough.
        materials.ac_material1_lv1 = 10;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchTreeUpgradeActivity.class)
                .putExtra("ac_research", new AcResearch()).putExtra("next_upgrade", upgrade)
                .putExtra("ac_materials", materials).putExtra("building_level", 1);
        ResearchTreeUpgradeActivity activity = Robolectric.buildActivity(ResearchTreeUpgradeActivity.class, intent).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Polls for up to about 5 s until the tab host has tabs, idling the main looper between 10
        // ms sleeps.
        for (int i = 0; i < 500 && tabs.getTabWidget().getTabCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View button = activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button"));
        assertEquals(View.VISIBLE, button.getVisibility());
        // A visible button with a click listener attached means the leader may start the upgrade.
        assertTrue(button.hasOnClickListeners());
    }
}
