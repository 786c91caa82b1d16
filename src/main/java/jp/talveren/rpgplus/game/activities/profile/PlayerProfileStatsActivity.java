/*
 * Shows the current player's stats, adding class handling, a name-change button and an animated
 * avatar. showPlayerStats sets the class button by class id: 0 offers class selection, 4 hides the
 * button, and any other id offers an upgrade. For ids other than 0, the class name is loaded from
 * the database in the background. Tapping the button opens the class selection or class upgrade
 * screen. The rename callback writes the new name into the name view that showPlayerStats looks
 * up.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.ProfileView;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.GameState;
import unnamed.HoodManager;
import unnamed.MapLayer;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;
import unnamed.ResourceLookup;

/**
 * Shows the stats for the current player.
 */
public class PlayerProfileStatsActivity extends ProfileStatsActivity {

    /**
     * Looked up in showPlayerStats; the rename callback needs it to be set before a name change
     * completes.
     */
    private TextView nameView;

    @Override
    protected PlayerStatus getPlayer(DatabaseAdapter databaseAdapter) {
        return GameState.getInstance().player;
    }

    @Override
    protected final void showPlayerStats(final PlayerStatus player) {
        super.showPlayerStats(player);

        nameView = (TextView) findViewById(R.id.name_textview);

        // This cast requires the current player status object to be a PlayerStats.
        final PlayerStats stats = (PlayerStats) player;

        int classId = stats.player.mCharacterClassId;
        TextView classSelectionBtn = ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "choose_class_button")));
        // The listener captures the class id current at this moment; it is recreated each time
        // showPlayerStats runs.
        classSelectionBtn.setOnClickListener(new ClassSelectionClickListener(new WeakReference<Context>(this),
                classId));
        switch (classId) {
        case 0:
            // If the player is classless, then show the class selection button
            classSelectionBtn.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "profile_stats_b_choose_class"));
            break;
        case 4:
            // If the player is a goodfella, there is no place to upgrade (hide the button)
            classSelectionBtn.setVisibility(View.INVISIBLE);
            loadClassName(stats);
            break;
        default:
            classSelectionBtn.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "profile_stats_b_upgrade"));
            loadClassName(stats);
            break;
        }

        showMafiaStats(stats);

        // Show ALL the bonuses
        this.showBonuses(stats, true);
        this.showBonuses(stats, false);
    }

    private void loadClassName(final PlayerStats stats) {
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            private String className;
            @Override
            protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                // Looks the current class id up in the database away from the UI thread;
                // onPostExecute shows it in upper case only if a name was found.
                className = RPGPlusApplication.getCustomDatabaseTable().getCharacterClassById(databaseAdapter,
                        stats.player.mCharacterClassId).mName;
            }

            @Override
            protected final void onPostExecute() {
                if (className != null) {
                    ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                            "upgrade_class_value_textview"))).setText(className.toUpperCase());
                }
            }
        }.executeFor(this);
    }

    @Override
    protected final void setupButtons() {
        super.setupButtons();

        MapLayer hm = HoodManager.getInstance().area;
        ProfileView biv = (ProfileView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "profile_imageview"));
        // The avatar is animated only when the preview view exists and the map's pathfinder has an
        // animation body.
        if (biv != null && hm.pathfinder != null && hm.pathfinder.animationBody != null) {
            biv.setAnimationBody(hm.pathfinder.animationBody);
        }

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "changename_button"))
                .setOnClickListener(new ChangeNameOnClickListener(nameChangedCallback));
    }

    private final ChangeNameOnClickListener.OnNameChangedCallback nameChangedCallback = new ChangeNameOnClickListener.OnNameChangedCallback() {
        @Override
        public final void onNameChanged(String newName) {
            nameView.setText(newName);
        }
    };

    /**
     * Chooses the screen by the class id captured at creation: 0 opens class selection, and any
     * other id opens the upgrade screen. For id 4 the button is hidden, so no tap reaches it.
     */
    static final class ClassSelectionClickListener extends ThrottleOnClickListener {
        private final int characterClassId;
        private final WeakReference<Context> contextRef;

        public ClassSelectionClickListener(WeakReference<Context> contextRef, int characterClassId) {
            this.contextRef = contextRef;
            this.characterClassId = characterClassId;
        }

        @Override
        protected final void doOnClick(View view) {
            // The context is held weakly; if it has been collected, the tap does nothing.
            final Context context = contextRef.get();
            if (context != null) {
                if (characterClassId == 0) {
                    context.startActivity(new Intent(context, PlayerClassSelectionActivity.class));
                } else {
                    context.startActivity(new Intent(context, PlayerClassUpgradeActivity.class));
                }
            }
        }
    }
}
