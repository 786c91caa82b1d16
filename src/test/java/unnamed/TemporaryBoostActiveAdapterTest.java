/*
 * Robolectric test that builds the boost hall activity, binds one running boost into a row through
 * TemporaryBoostActiveAdapter, detaches the row and binds it again, then reads the time text.
 * Resource classes and an empty guild roster go into shared state before the activity is built.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;

import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostActiveAdapter;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

/** The Boost Hall's Active tab: a running boost's row counts down. */
@RunWith(RobolectricTestRunner.class)
public class TemporaryBoostActiveAdapterTest {

    @Test
    public void aRowBoundAgainShowsTheTimeLeftNotTheWholeDuration() {
        // Static lookups and GameState are filled before buildActivity below. The roster is an
        // empty list rather than null.
        ResourceLookup.styleClass = R.style.class;
        ResourceLookup.layoutClass = R.layout.class;
        ResourceLookup.idClass = R.id.class;
        GameState.getInstance().guildDetailsHolder.details = new GuildDetails();
        GameState.getInstance().guildDetailsHolder.details.mGuildMembers = new ArrayList<GuildMember>();
        TemporaryBoostBuildingActivity hall = Robolectric.buildActivity(TemporaryBoostBuildingActivity.class).setup().get();
        TemporaryBoostActive.Builder boost = new TemporaryBoostActive.Builder();
        boost.name = "Money Boost";
        boost.durationSeconds = 3600;
        // The boost started 600,000 ms (10 minutes) ago on Robolectric's clock, so 3600 - 600 =
        // 3000 s of the boost remain, shown as 00h:50m:00s.
        boost.startTime = ShadowSystem.currentTimeMillis() - 600_000L;
        TemporaryBoostActiveAdapter adapter = new TemporaryBoostActiveAdapter(hall, Collections.singletonList(new TemporaryBoostActive(boost)));
        FrameLayout list = hall.findViewById(android.R.id.content);
        View row = adapter.getView(0, null, list);
        // A row taken off the window (its timer stops ticking) and bound again, as a reloaded tab does.
        list.addView(row);
        list.removeView(row);
        // The detached row is passed back as convertView, as ListView recycling would, so the
        // adapter gets the chance to reuse it.
        row = adapter.getView(0, row, list);
        // Runs queued main-looper work so that any posted text update lands before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) row.findViewById(R.id.temporary_boost_time)).getText().toString();
        // Allows exactly 00h:50m:00s or any 00h:49m value, in case the clock moves on; the message
        // argument prints the shown text on failure.
        assertTrue(shown, shown.startsWith("00h:49m") || shown.equals("00h:50m:00s"));
    }
}
