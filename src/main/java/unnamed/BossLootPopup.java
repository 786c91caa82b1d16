/*
 * Shows a modal dialog listing a boss's loot in three tiers: Common, Uncommon and Rare. When the
 * boss has a positive loot group id, a database task first loads the loots for each tag in the
 * background. For each loot with a positive id, it also fetches the matching local item.
 * onPostExecute then fills up to three cells per tier row on the UI thread. It hides a row whose
 * tier has no loot, hides any unused cells, and hides any cell whose entry has no reward. The
 * close button only dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.databaserow.Loot;

/**
 * To show all loot of the Boss
 */
public final class BossLootPopup extends BaseDialog {

	public BossLootPopup(Context context, final EpicBoss boss) {
		// Inflates the loot layout with a translucent theme as a modal window; the rows and cells
		// looked up later come from this layout.
		super(R.layout.epic_boss_loot_popup, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);
		
		// A group id of zero or less skips the query entirely, so the three rows keep whatever
		// content the layout gives them.
		if (boss.mLootGroupId > 0) {
	        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
				// Written in doInBackground and read in onPostExecute; the raw lists keep the
				// database rows and the card lists pair each row with its item.
				private List<Loot> rawCommonLoots;
				private List<LootReward> commonCards;

				private List<Loot> rawUncommonLoots;
				private List<LootReward> uncommonCards;

				private List<Loot> rawRareLoots;
				private List<LootReward> rareCards;

				@Override
				protected void doInBackground(DatabaseAdapter adapter) {
					// load common loots
					this.rawCommonLoots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupIdAndTag(
							adapter, boss.mLootGroupId, "Common");
					// Entries are added in query order, and that order decides which cell each
					// loot lands in.
					this.commonCards = new ArrayList<LootReward>();
					for (Loot loot : this.rawCommonLoots) {
						// Only a positive loot id has an item to look up; other rows get a
						// LootReward built from the loot alone.
						if (loot.mLootId > 0) {
							RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(
									adapter, loot.mLootId);
							this.commonCards.add(new LootReward(loot, item));
						} else {
							this.commonCards.add(new LootReward(loot));
						}
					}
					
					// load uncommon loots
					this.rawUncommonLoots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupIdAndTag(
							adapter, boss.mLootGroupId, "Uncommon");
					this.uncommonCards = new ArrayList<LootReward>();
					for (Loot loot : this.rawUncommonLoots) {
						if (loot.mLootId > 0) {
							RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(
									adapter, loot.mLootId);
							this.uncommonCards.add(new LootReward(loot, item));
						} else {
							this.uncommonCards.add(new LootReward(loot));
						}
					}

					// load Rare loots
					this.rawRareLoots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupIdAndTag(
							adapter, boss.mLootGroupId, "Rare");
					this.rareCards = new ArrayList<LootReward>();
					for (Loot loot : this.rawRareLoots) {
						if (loot.mLootId > 0) {
							RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(
									adapter, loot.mLootId);
							this.rareCards.add(new LootReward(loot, item));
						} else {
							this.rareCards.add(new LootReward(loot));
						}
					}

				}
				
				@Override
				protected void onPostExecute() {
					{	// Common Loot
						// Each tier block is self-contained and identical apart from its row id
						// and list, so a change to one block usually has to be repeated in the
						// other two.
						View commonRow = BossLootPopup.this.findViewById(R.id.common_row_layout);
						final List<LootReward> lootCardsCommon = this.commonCards;
						// An empty tier hides the whole row rather than showing three blank cells.
						if (lootCardsCommon == null || lootCardsCommon.size() == 0) {
							commonRow.setVisibility(View.GONE);
						} else {
							// Common Loot
							View[] commonLootCells = new View[] {
									commonRow.findViewById(R.id.loot_item_cell_1),
									commonRow.findViewById(R.id.loot_item_cell_2),
									commonRow.findViewById(R.id.loot_item_cell_3)
							};
							// Update each loot cell
							int len = Math.min(lootCardsCommon.size(), commonLootCells.length);
							// Each row has three cells, so loots beyond the third in a tier are
							// not shown.
							for (int i = 0; i < len; i++) {
								LootReward loot = lootCardsCommon.get(i);
								// Entries without a reward hide their own cell but keep their
								// index, so later loots still fill the cells that follow.
								if (loot == null || loot.reward == null) {
									commonLootCells[i].setVisibility(View.GONE);
									continue;
								}
								// The cast to the interface type selects the buildDisplayReward
								// overload that takes no leaderboard data.
								DisplayItem dc = loot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
								// The quantity shown is how many of the item the player already
								// owns, not how many the boss drops.
								dc.setQuantity(GameState.getInstance().player.getItemCount(loot.reward.item.mId));
								
								BuildingCardPopulatorFactory.getInstance().createCardPopulator(commonLootCells[i]).populate(dc);
							}
							// Hides the leftover cells, for example cells 2 and 3 when the tier
							// has a single loot (len 1).
							for (int i = len; i < commonLootCells.length; i++) {
								commonLootCells[i].setVisibility(View.GONE);
							}
						}
					}
					
					{	// Uncommon Loot
						// Same steps as the common row, applied to the Uncommon list.
						View uncommonRow = BossLootPopup.this.findViewById(R.id.uncommon_row_layout);
						final List<LootReward> lootCardsUncommon = this.uncommonCards;
						if (lootCardsUncommon == null || lootCardsUncommon.size() == 0) {
							uncommonRow.setVisibility(View.GONE);
						} else {
							// Uncommon Loot
							View[] uncommonLootCells = new View[] {
									uncommonRow.findViewById(R.id.loot_item_cell_1),
									uncommonRow.findViewById(R.id.loot_item_cell_2),
									uncommonRow.findViewById(R.id.loot_item_cell_3)
							};
							// Update each loot cell
							int len = Math.min(lootCardsUncommon.size(), uncommonLootCells.length);
							// With four uncommon loots, len is min(4, 3) = 3, so the fourth is
							// dropped.
							for (int i = 0; i < len; i++) {
								LootReward loot = lootCardsUncommon.get(i);
								if (loot == null || loot.reward == null) {
									uncommonLootCells[i].setVisibility(View.GONE);
									continue;
								}
								DisplayItem dc = loot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
								dc.setQuantity(GameState.getInstance().player.getItemCount(loot.reward.item.mId));
								
								BuildingCardPopulatorFactory.getInstance().createCardPopulator(uncommonLootCells[i]).populate(dc);
							}
							for (int i = len; i < uncommonLootCells.length; i++) {
								uncommonLootCells[i].setVisibility(View.GONE);
							}
						}
					}
					
					{
						// Same steps again for the Rare tier.
						View rareRow = BossLootPopup.this.findViewById(R.id.rare_row_layout);
						final List<LootReward> lootCardsRare = this.rareCards;
						if (lootCardsRare == null || lootCardsRare.size() == 0) {
							rareRow.setVisibility(View.GONE);
						} else {
							// Rare Loot
							View[] rareLootCells = new View[] {
									rareRow.findViewById(R.id.loot_item_cell_1),
									rareRow.findViewById(R.id.loot_item_cell_2),
									rareRow.findViewById(R.id.loot_item_cell_3)
							};
							// Update each loot cell
							int len = Math.min(lootCardsRare.size(), rareLootCells.length);
							for (int i = 0; i < len; i++) {
								LootReward loot = lootCardsRare.get(i);
								if (loot == null || loot.reward == null) {
									rareLootCells[i].setVisibility(View.GONE);
									continue;
								}
								DisplayItem dc = loot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
								dc.setQuantity(GameState.getInstance().player.getItemCount(loot.reward.item.mId));
								
								BuildingCardPopulatorFactory.getInstance().createCardPopulator(rareLootCells[i]).populate(dc);
							}
							for (int i = len; i < rareLootCells.length; i++) {
								rareLootCells[i].setVisibility(View.GONE);
							}
						}
					}
				}
			}.executeFor(getContext());
		}

        // [BUTTON_CLICK_BEHAVIOR]
        Button button = (Button) findViewById(R.id.close_dialog_button);
        // Dismissal is the button's only action; nothing is saved or returned.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BossLootPopup.this.dismiss();
            }
        });
	}
}
