/*
 * Shows a hotspot reward's card in a translucent dialog only after a database lookup. The
 * constructor shows a wait progress dialog and starts the task, which builds the card subject and
 * copies the reward's quantity onto it. onPostExecute then populates the card, hides the progress
 * dialog and calls show(), so callers only construct the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.HotspotReward;

/**
 * Dialog to display the card of a hotspot reward.
 */
public final class HotspotRewardDialog extends UncrashableDialog {
    public HotspotRewardDialog(final Context context, final HotspotReward reward) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass , "Theme_Translucent_Dim"));
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass , "koth_hotspot_reward"));
        final View rewardView = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "layout_reward"));
        final View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass , "close_button"));

        closeButton.setOnClickListener(new CloseClickListener(this));

        WaitProgressDialog.showDialog(context);
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            private DisplayItem cardSubject;

            @Override
            protected void doInBackground(final DatabaseAdapter adapter) {
                cardSubject = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(adapter, reward);
                // The quantity is copied only when both the card subject and the reward exist.
                if (cardSubject != null && reward != null) {
                    cardSubject.setQuantity(reward.getQuantity());
                }
            }

            @Override
            protected void onPostExecute() {
                BuildingCardPopulatorFactory.getInstance().createCardPopulator(rewardView).populate(cardSubject);
                WaitProgressDialog.hideDialog();
                HotspotRewardDialog.this.show();
            }
        }.executeFor(context);
    }
}
