/*
 * Builds the profile's bonus table off screen. A PlayerStats holds one hero bonus of -3 under
 * "defense", and an AsyncBonusEntryLoader fills a fresh TableLayout from it, using a database
 * agent opened on a local database file. The loader's background step and its post-execute step
 * are called directly, one after the other, on the test thread. The first row's amount text must
 * read -3.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.rpgplus.data.databaserow.BonusType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PlayerBonusEntry;
import unnamed.PlayerStats;

/**
 * The profile's bonus table shows each bonus's amount.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileStatsBonusRowsTest {

    @Test
    public void aDecreasingBonusWithAnAmountShowsTheAmount() throws Exception {
        // The activity is built without setup, so its lifecycle has not run; it serves only as the
        // Context for the views and the loader.
        PlayerProfileStatsActivity activity = Robolectric.buildActivity(PlayerProfileStatsActivity.class).get();
        PlayerStats stats = new PlayerStats();
        stats.heroBonuses.bonuses.put("defense", new PlayerBonusEntry(new BonusType(), new PlayerBonus(-3, false, 1.0f)));
        TableLayout table = new TableLayout(activity);
        // openOrCreateDatabase creates the file when it is absent, and only its path is handed to
        // openUnencrypted.
        DatabaseAgent agent = DatabaseAgent.openUnencrypted(activity,
                RuntimeEnvironment.getApplication().openOrCreateDatabase("bonus-rows", Context.MODE_PRIVATE, null).getPath());

        AsyncBonusEntryLoader loader = new AsyncBonusEntryLoader(activity, agent, false, stats, table, new View(activity));
        // The background step runs first and the step that adds the rows second, both without any
        // thread switch.
        loader.doInBackground(null);
        loader.onPostExecute();
        agent.close();

        // The table starts empty, so child 0 is the row for the single bonus.
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals("-3", ((TextView) row.findViewById(R.id.bonus_num_textview)).getText().toString());
    }
}
