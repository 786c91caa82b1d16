/*
 * Shows the event's introduction dialog with a background image, the reward item's icon and the
 * hate point, attack and defense stats of up to three weapons. A DatabaseTask loads the item and
 * weapons into a StartupData in doInBackground. onPostExecute then fills views whose ids are built
 * from a name and an index from 0 to 2.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.HrWeapon;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

public final class HateRevengeStartupDialog extends UncrashableDialog {

	public HateRevengeStartupDialog(Context context, PlayerStateNode node) {
		super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));
		setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_startup_dialog"));

        // Init background
        final RPGPlusAsyncImageView background = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "background"));
        // The background image loads as soon as the dialog is built, independent of the database
        // task.
        background.loadPath(ImagePaths.hateAndRevengePath("hateandrevenge_popup_bg"));

        // Init close button
        final View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HateRevengeStartupDialog.this.dismiss();
            }
        });

        // Load data from database
        final DatabaseAgent db = RPGPlusApplication.getDatabaseAgent();
        db.new DatabaseTask() {
            // Filled in doInBackground and read in onPostExecute.
            private StartupData data = new StartupData();

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // Load reward/icon
                this.data.item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, node.event.weaponItemId);
                int counter = 0;

                // Load hate_point/attack/defense of up to 3 weapons
                final int eventId = node.event.id;
                // Weapons are copied in the order this query returns them.
                final List<HrWeapon> weapons = RPGPlusApplication.getCustomDatabaseTable().getHrWeaponsShownInPopup(adapter, eventId);
                for (final HrWeapon weapon : weapons) {
                    this.data.hatePoints[counter] = weapon.hatePoint;
                    this.data.attacks[counter] = weapon.attack;
                    this.data.defenses[counter] = weapon.defense;
                    counter++;

                    // Stops after three entries because StartupData's arrays hold exactly three;
                    // with fewer weapons the remaining slots keep their default 0 and are shown as
                    // 0.
                    if (counter >= 3) {
                        break;
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                // Render reward icon
                final String imagePath = ImagePaths.storeItemPath2x(data.item.mBaseCacheKey);
                // All three slots show the same reward icon; each pass needs views named
                // reward_icon_i, hate_point_i, attack_i and defense_i in the layout.
                for (int i = 0; i < 3; i++) {
                    final String imageViewName = "reward_icon_" + i;
                    ((RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, imageViewName))).loadPath(imagePath);

                    // Render stats
                    final String hatePointName = "hate_point_" + i;
                    ((AutoResizeTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, hatePointName))).setText(NumberFormatter.format(data.hatePoints[i]));

                    // Attack and defense use the abbreviated format, hate points the full one.
                    final String attackName = "attack_" + i;
                    ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, attackName))).setText(NumberFormatter.formatAbbreviated(data.attacks[i]));

                    final String defenseName = "defense_" + i;
                    ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, defenseName))).setText(NumberFormatter.formatAbbreviated(data.defenses[i]));
                }
            }
        }.executeFor(this);
	}

    /**
     * Fixed-size holder for the popup; the array length 3 must match the loop bounds in
     * doInBackground and onPostExecute.
     */
    final static class StartupData {
        public Item item;
        public long[] hatePoints = new long[3];
        public long[] attacks = new long[3];
        public long[] defenses = new long[3];
    }
}
