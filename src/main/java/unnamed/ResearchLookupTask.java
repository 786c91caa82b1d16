/*
 * Database task that resolves the name of an active guild research and wires it into the
 * cant-upgrade dialog. doInBackground reads the name into researchLabel. onPostExecute then sets
 * the label, starts the countdown timer and attaches the speed-up button, and does nothing if no
 * name was found.
 */
package unnamed;

import android.content.Context;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

final class ResearchLookupTask extends DatabaseAgent.DatabaseTask {

    final GuildBuildingCantUpgradeDialog mDialog;
    final AcGuildResearchActive research;
    final Context listener;
    String researchLabel = null;

    ResearchLookupTask(GuildBuildingCantUpgradeDialog dialog, DatabaseAgent agent, AcGuildResearchActive research, Context listener) {
        // DatabaseTask is an inner class of DatabaseAgent, so the agent must be passed as the
        // enclosing instance.
        agent.super();
        mDialog = dialog;
        this.research = research;
        this.listener = listener;
    }

    @Override
    protected void doInBackground(DatabaseAdapter adapter) {
        if (research != null) {
            researchLabel = RPGPlusApplication.getCustomDatabaseTable().getAcResearch(adapter, research.researchId).name;
        }
    }

    @Override
    protected void onPostExecute() {
        // Skips all view work when no label was found, leaving the layout's defaults in place.
        if (research != null && researchLabel != null) {
            CustomTextView buildingText = (CustomTextView) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "current_upgrading_building"));
            buildingText.setText(researchLabel);

            // Grab the timer and start it
            AcTimerView timerText = (AcTimerView) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "timer"));
            timerText.setStartDate(research.getStartDate());
            timerText.initSecondsToComplete = research.getInitialSecondsToComplete();
            timerText.secondsToComplete = research.getSecondsToComplete();
            // When the countdown ends, this listener stops the timer and dismisses the dialogs.
            timerText.setOnTimeUpListener(new TimerUpListener(mDialog, timerText));
            timerText.start();

            StyleableButton upgradeButton = (StyleableButton) mDialog.findViewById(ResourceLookup.getId(ResourceLookup.idClass, "speedup_button"));
            // The research itself is passed as the SpeedUpItem, with its resolved name as the
            // label.
            upgradeButton.setOnClickListener(new SpeedUpClickListener(mDialog, listener, research, researchLabel));
        }
    }
}
