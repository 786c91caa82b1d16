/*
 * Shows an alliance city leaderboard screen: onCreate sets a layout looked up by name, then runs a
 * database task that finds the name of the building whose id is LEADERBOARD_ID. The task's
 * post-execute step binds the rank and guild text views, attaches a LeaderboardFragment (or reuses
 * a restored one), and wires the close and refresh buttons. showRank fills the two text views and
 * so depends on that step having run first.
 */
package jp.talveren.rpgplus.common.alliancecity.leaderboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.CloseClickListener;
import unnamed.LeaderboardFragment;
import unnamed.ResourceLookup;

public class AcLeaderboardActivity extends CCActivity {

    // id of the alliance city building whose name is shown
    private static final int LEADERBOARD_ID = 2;

    /**
     * Both text views stay null until onPostExecute assigns them, so showRank must not be called
     * before then.
     */
    CustomTextView guildText;
    CustomTextView rankText;

    // this is the parent fragment for AcLeaderboard
    LeaderboardFragment leaderboardFragment;

    /**
     * Assigned in the background step; stays null if no building has id LEADERBOARD_ID.
     */
    public String buildingName;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // set view
        int id = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_leaderboard_layout");
        setContentView(id);

        // requireNonNull throws at once if no database agent exists; views are only touched in
        // onPostExecute, not in the background step.
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {

            @Override
            protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                //get all we need from the static data
                List<AcBuilding> AcBuildings = RPGPlusApplication.getCustomDatabaseTable().getAcBuildings(databaseAdapter);

                // Stops at the first matching building, so any later building with the same id is
                // ignored.
                for (AcBuilding building : AcBuildings) {
                    if (building.id == LEADERBOARD_ID) {
                        buildingName = building.name;
                        break;
                    }
                }
            }

            @Override
            protected final void onPostExecute() {
                guildText = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "guild_text"));
                rankText = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank_text"));

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // A fragment restored by the fragment manager is reused; otherwise a new one is
                // created without arguments.
                leaderboardFragment = (LeaderboardFragment) fm.findFragmentByTag("leaderboard");
                // When a restored fragment is found, nothing is added and the commit below carries
                // an empty transaction.
                if (leaderboardFragment == null) {
                    leaderboardFragment = (LeaderboardFragment) LeaderboardFragment.instantiate(AcLeaderboardActivity.this, LeaderboardFragment.class.getName(), null);
                    ft.add(ResourceLookup.getResourceId(ResourceLookup.idClass, "leaderboard_fragment_container"), leaderboardFragment, "leaderboard");
                }
                ft.commit();

                final Activity activity = AcLeaderboardActivity.this;
                // The close listener holds the activity only through a WeakReference.
                activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(new WeakReference<Activity>(activity)));
                activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "refresh_button")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The field is read at click time, and the fragment reloads using its own
                        // leaderboardId.
                        LeaderboardFragment fragment = leaderboardFragment;
                        fragment.load(fragment.leaderboardId);
                    }
                });
            }
        }.executeFor(this);
    }

    /**
     * Ends the activity directly; the close button found in onPostExecute gets CloseClickListener
     * instead.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * A rank of -1 shows the unknown-rank string, while any other value is shown as its digits, so
     * 5 becomes "5"; isMember chooses between the two guild label strings.
     */
    public final void showRank(int rank, boolean isMember) {
        if (rank == -1) {
            rankText.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_leaderboard_rank_unknown")));
        } else {
            rankText.setText(String.valueOf(rank));
        }
        if (isMember) {
            guildText.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_leaderboard_rank")));
        } else {
            guildText.setText(getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_leaderboard_syndicate_rank")));
        }
    }
}
