/*
 * Checks that the world domination screen's refresh clears the update flag even when the event
 * details hold no current event. The test fills the shared game state with a guild that has no
 * members and with empty event details, raises the flag, and runs the main looper for two seconds.
 * It then resets all three shared fields so that later tests do not see them.
 */
package jp.talveren.rpgplus.game.activities.world;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class WorldDominationActivityTest {

    /** A guild member's update whose details carry no current event is taken by the screen's refresh. */
    @Test
    public void anUpdateWithoutACurrentEventIsTaken() {
        Robolectric.buildActivity(WorldDominationActivity.class).setup();
        GuildDetails guild = new GuildDetails();
        guild.mGuildMembers = new ArrayList<GuildMember>();
        GameState.getInstance().guildDetailsHolder.setDetails(guild);
        GameState.getInstance().worldDominationDetails = new WorldDominationEventDetails();
        GameState.mWdUpdateUI = true;
        try {
            // idleFor moves the main looper's clock forward two seconds and runs any delayed work
            // posted within that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            assertFalse(GameState.mWdUpdateUI);
        } finally {
            GameState.getInstance().guildDetailsHolder.details = null;
            GameState.getInstance().worldDominationDetails = null;
            GameState.mWdUpdateUI = false;
        }
    }
}
