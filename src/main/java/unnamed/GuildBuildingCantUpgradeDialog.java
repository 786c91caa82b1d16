/*
 * Dialog explaining why a guild building can't be upgraded. The constructor sets the title from
 * the reason. When a building or research is in progress, it also shows a subtitle and starts a
 * database lookup task that later fills in the item's name, countdown timer and speed-up button.
 * The close and okay buttons share one listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;

public final class GuildBuildingCantUpgradeDialog extends UncrashableDialog {

    private AcTimerView speedUpTimer; // used in onStart / onStop for pausing

    /**
     * Calls the static UncrashableDialog.dismissAll rather than dismissing only this instance.
     */
    protected View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UncrashableDialog.dismissAll();
        }
    };

    public GuildBuildingCantUpgradeDialog(Context context, CantUpgradeReason reason) {
        super(context, ResourceLookup.getId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        setContentView(ResourceLookup.getId(ResourceLookup.layoutClass, "ac_building_cant_upgrade"));
        findViewById(ResourceLookup.getId(ResourceLookup.idClass,"close_button")).setOnClickListener(dismissListener);
        findViewById(ResourceLookup.getId(ResourceLookup.idClass,"okay_button")).setOnClickListener(dismissListener);

        // Fill in the title for the reason and the subtitle for the item currently in progress.
        final TextView title = (TextView)findViewById(ResourceLookup.getId(ResourceLookup.idClass, "title"));
        // setText receives a string resource id looked up from the reason's key.
        title.setText(ResourceLookup.getId(ResourceLookup.stringClass, reason.titleKey));

        // Construction and upgrade both read the in-progress upgrade buildings, and only the first
        // entry is shown. With a null or empty list, the dialog keeps just its title.
        if(reason == CantUpgradeReason.CONSTRUCTION || reason == CantUpgradeReason.UPGRADE) {
            List<AcGuildUpgradeBuilding> upgradingBuildings = GameState.getInstance().allianceCityInfo.upgradeBuildings;
            if(upgradingBuildings != null && upgradingBuildings.size() > 0) {
                AcGuildUpgradeBuilding upgradingBuilding = upgradingBuildings.get(0);
                // Throws NullPointerException here if the database agent is missing. The task
                // fills in the building name, timer and speed-up button when it completes.
                new UpgradeBuildingLookupTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), upgradingBuilding, context).executeFor(context);
                final TextView subtitle = (TextView)findViewById(ResourceLookup.getId(ResourceLookup.idClass, "subtitle"));
                // The subtitle follows the building's is_construct flag, not the reason passed in.
                subtitle.setText(ResourceLookup.getId(ResourceLookup.stringClass, upgradingBuilding.is_construct ? "ac_cant_upgrade_subtitle_construction":"ac_cant_upgrade_subtitle_upgrading"));
            }
        } else if (reason == CantUpgradeReason.RESEARCH) {
            List<AcGuildResearchActive> research = GameState.getInstance().allianceCityInfo.researches;
            if(research != null && research.size() > 0) {
                AcGuildResearchActive upgradingResearch = research.get(0);
                // Follows the same pattern for research, but this task looks up the research name
                // instead of a building name.
                new ResearchLookupTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), upgradingResearch, context).executeFor(context);
                final TextView subtitle = (TextView)findViewById(ResourceLookup.getId(ResourceLookup.idClass, "subtitle"));
                subtitle.setText(ResourceLookup.getId(ResourceLookup.stringClass, "ac_cant_upgrade_subtitle_upgrading"));

                TextView description = (TextView) findViewById(ResourceLookup.getId(ResourceLookup.idClass, "description"));
                // Only the research case replaces the layout's description text.
                description.setText(ResourceLookup.getId(ResourceLookup.stringClass, "ac_research_cant_upgrade_description"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the timer if it exists
        if(speedUpTimer != null) {
            speedUpTimer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // As in onStart, nothing happens while speedUpTimer is null.
        if(speedUpTimer != null) {
            speedUpTimer.timerText.stopTicking();
        }
    }

    public enum CantUpgradeReason {
        CONSTRUCTION ("ac_cant_construct_title"),
        UPGRADE("ac_cant_upgrade_title"),
        /**
         * UPGRADE and RESEARCH share one title key; their dialogs differ only in subtitle and
         * description.
         */
        RESEARCH("ac_cant_upgrade_title");

        public final String titleKey;
        CantUpgradeReason(String titleKey) {
            this.titleKey = titleKey;
        }
    }
}
