/*
 * Lists the bonuses that each level of one research grants. The launching intent supplies the
 * title and a serialized list of AcResearchUpgrade rows. A database task resolves each row's
 * reward item through bonus carrier, group and type into a text such as "+10% <bonus name>", and
 * the list gets its adapter only when the task finishes.
 */
package jp.talveren.rpgplus.common.alliancecity.research;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.CloseClickListener;
import unnamed.ResourceLookup;
import unnamed.ConfirmDialogBuilder;
import unnamed.GenericListAdapter;
import unnamed.BuildingUpgradeRow;

public class ResearchTreeDetailActivity extends CCActivity {
    /**
     * Has no adapter until onPostExecute runs, so it is empty while the database task is working.
     */
    ListView mResearchList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_research_tree_detail"));
        mResearchList = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "detail_list"));

        // Hide unneeded xml item
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "header_value")).setVisibility(View.INVISIBLE);

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                .setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));

        // Bind info button to popup with research details explanation
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_button"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        new ConfirmDialogBuilder(ResearchTreeDetailActivity.this)
                                .setTitleRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_research_detail_info_title"))
                                .setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_research_detail_info_description"))
                                .showDialog();
                    }
                });

        Intent intent = this.getIntent();
        // Both values are final because the database task below captures them.
        final String name = intent.getStringExtra("research_name");
        @SuppressWarnings("unchecked") final ArrayList<AcResearchUpgrade> upgrades =
                (ArrayList<AcResearchUpgrade>) intent.getSerializableExtra("research_upgrades");

        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview")))
                .setText(name);

        // @formatter:off
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            // Filled in the background and read in onPostExecute, with one row per upgrade in the
            // order they appear in the intent.
            final List<BuildingUpgradeRow> bonusRows = new ArrayList<BuildingUpgradeRow>();

            @Override
            protected final void doInBackground(DatabaseAdapter db) {
                // For each research upgrade, show list of benefits
                for (AcResearchUpgrade upgrade : upgrades) {
                    // Each lookup feeds the next: the reward item id gives the carrier, its group
                    // id gives the group, and the group's type id gives the type.
                    BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(db, upgrade.reward_item_id);
                    BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(db, carrier.mBonusGroupId);
                    BonusType type = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(db, group.mBonusTypeId);
                    // For example, an increase type with quantity 10, a percent group and display
                    // name "X" gives "+10% X", while a decrease type with quantity 3 and no
                    // percent gives "-3 X".
                    String value = type.isIncrease() ? "+" : "-";
                    value += upgrade.reward_item_quantity;
                    value += group.mIsPercent ? "%" : "";
                    value += " ";
                    value += type.mDisplayName;
                    // Each row also carries the upgrade's level and metascore next to the bonus
                    // text.
                    bonusRows.add(new BuildingUpgradeRow(upgrade.level, value, upgrade.metascore));
                }
            }
            @Override
            protected final void onPostExecute() {
                // Runs on the UI thread after every row has been built, so the adapter gets the
                // full list at once.
                mResearchList.setAdapter(new GenericListAdapter(ResearchTreeDetailActivity.this, bonusRows));
            }
        }.executeFor(this);
        // @formatter:on
    }
}
