package jp.talveren.rpgplus.common.alliancecity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.GuildDetails;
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

@RunWith(RobolectricTestRunner.class)
public class ResearchTreeUpgradeActivityTest {

    @Test
    public void theResearchScreensOneCloseClosesIt() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GuildDetails guild = new GuildDetails();
        guild.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().guildDetailsHolder.details = guild;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchTreeUpgradeActivity.class)
                .putExtra("ac_research", new AcResearch()).putExtra("next_upgrade", new AcResearchUpgrade());
        ResearchTreeUpgradeActivity activity = Robolectric.buildActivity(ResearchTreeUpgradeActivity.class, intent).setup().get();
        ArrayList<View> closes = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(closes, "Close", View.FIND_VIEWS_WITH_TEXT);

        assertEquals(1, closes.size());
        closes.get(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
