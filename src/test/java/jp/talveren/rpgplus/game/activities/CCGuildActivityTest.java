package jp.talveren.rpgplus.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.GuildSummary;

import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class CCGuildActivityTest {

    @After
    public void leaveTheGuild() {
        GuildFragmentActivity.GuildState.getInstance().member = new GuildMember();
        GameState.getInstance().guildDetailsHolder.details = null;
    }

    @Test
    public void memberGetsTheGuildTabs() {
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();
        GuildDetails details = new GuildDetails();
        details.mSummary = new GuildSummary();
        GameState.getInstance().updateGuildDetails(details);
        GuildFragmentActivity.GuildState.getInstance().member.mRankId = GuildFragmentActivity.GUILD_MEMBER;

        activity.createTabs();

        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        for (String tab : new String[] { "faction_information", "faction_chat", "faction_city", "faction_donate", "faction_ranking" }) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tab);
            assertEquals(activity.getString(activity.getResources().getIdentifier(tab, "string", activity.getPackageName())),
                    ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.name)).getText().toString());
        }
    }

    @Test
    public void closeButtonClosesTheGuildScreen() {
        CCGuildActivity activity = Robolectric.buildActivity(CCGuildActivity.class).setup().get();

        activity.findViewById(R.id.close_button).performClick();

        assertTrue(activity.isFinishing());
    }
}
