package jp.talveren.rpgplus.game.activities.scratcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.activities.CCListActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.uilib.image.ResampleImageView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.DisplayItem;
import unnamed.ExtendedCardPopulatorFactory;
import unnamed.TypefaceCache;
import unnamed.DataManager;
import unnamed.NumberFormatter;
import unnamed.ItemCardData;
import unnamed.ScratcherRewardResolver;
import unnamed.ScratcherRewardResult;
import jp.talveren.rpgplus.data.ScratcherReward.ScratcherCategoryType;
import jp.talveren.rpgplus.game.datamodel.scratcher.ScratcherRewardItem;

public class ScratcherPayoutTabActivity extends CCListActivity {

	/**
	 * Whether a limited scratcher event runs now for the category (the running event's category,
	 * compared without case, and the server time inside its start and end).
	 */
	static boolean isLimited(String category) {
		final DataManager data = DataManager.getInstance();
		return category != null && data.isEventActive() && category.equalsIgnoreCase(data.scratcherCategory);
	}

	/**
	 * The reward of one category of a reward row: its item (car, gun, armor, melee) or its amount
	 * (money, respect), the event columns while a limited event runs for that category.
	 */
	static ScratcherRewardItem loadReward(DatabaseAdapter database, ScratcherReward row,
			ScratcherCategoryType category) {
		final ScratcherRewardResult result = ScratcherRewardResolver.resolve(database, row, category,
				isLimited(category.getValue()));
		return new ScratcherRewardItem(category.getValue(), result.rewardType, (int) result.quantity, result.item);
	}

	/** The store's reward rows of the given scratcher level, in their order. */
	static List<ScratcherReward> getRewardsForLevel(int level, List<ScratcherReward> inStore) {
		final List<ScratcherReward> rewards = new ArrayList<ScratcherReward>();
		if (inStore != null) {
			for (ScratcherReward reward : inStore) {
				if (reward.mLevel == level) {
					rewards.add(reward);
				}
			}
		}
		return rewards;
	}

	/** Adapter for the scratcher rewards **/
	final class ScratcherPayoutAdapter extends ArrayAdapter<ScratcherReward> {
		/**
		 * Constructor.
		 */
		public ScratcherPayoutAdapter(Context context) {
			// The resource id is never used, because getView inflates its own layout.
			super(context, -1);
		}

		/**
		 * Create the row view.
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {

			ScratcherPanelHolder holder;

			// If a view is not provided we must create one according to the
			// xml file "scratcher_info_panel.xml".
			if (convertView == null) {
				LayoutInflater mInflater = getLayoutInflater();
				// A null parent is passed, so the layout params of the root in
				// scratcher_info_panel are not applied against the list.
				convertView = mInflater.inflate(R.layout.scratcher_info_panel, null);
				// Making a new holder for a brand new view.
				holder = new ScratcherPanelHolder(convertView);
				convertView.setTag(holder);
			} else {

				// Since a View is being recycled use its associated holder.
				holder = (ScratcherPanelHolder) convertView.getTag();
			}

			// The row is filled asynchronously; a recycled view may still have a task for its earlier
			// item running, so only the task for the item last bound to the row fills it.
			final ScratcherReward item = getItem(position);
			holder.boundItem = item;

			DatabaseAgent.DatabaseTask lookupData = RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
				ScratcherRewardItem car;
				ScratcherRewardItem money;
				ScratcherRewardItem respect;
				ScratcherRewardItem gun;
				ScratcherRewardItem armor;
				ScratcherRewardItem melee;

				@Override
				protected final void doInBackground(DatabaseAdapter database) {
					// Each reward type is loaded separately with its own limited flag, so all six
					// panels always get a value to bind.
					car = loadReward(database, item, ScratcherCategoryType.CAR);
					money = loadReward(database, item, ScratcherCategoryType.MONEY);
					respect = loadReward(database, item, ScratcherCategoryType.RESPECT);
					gun = loadReward(database, item, ScratcherCategoryType.GUN);
					armor = loadReward(database, item, ScratcherCategoryType.ARMOR);
					melee = loadReward(database, item, ScratcherCategoryType.MELEE);
				}

				@Override
				protected final void onPostExecute() {
					if (holder.boundItem != item) {
						return;
					}
					// The corner sticker shows the number of matches needed
					holder.cornerSticker.setDrawablePath("scratchers/graphic_x" + (item.mId % 10) + ".png");
					// Every panel receives the same match count, item.mId % 10, so an id of 23
					// gives "x3" and graphic_x3.png on all six panels.
					holder.panel1.bind(car, item.mId % 10);
					holder.panel2.bind(money, item.mId % 10);
					holder.panel3.bind(respect, item.mId % 10);
					holder.panel4.bind(gun, item.mId % 10);
					holder.panel5.bind(armor, item.mId % 10);
					holder.panel6.bind(melee, item.mId % 10);
				}
			};

			// Start the DatabaseTask
			lookupData.executeFor(ScratcherPayoutTabActivity.this);

			return convertView;

		}
	}

	/**
	 * The view holder class for indexing purposes.
	 */
	final class ScratcherPanelHolder {
		final ResampleImageView cornerSticker;
		final ScratcherRewardPanel panel1;
		final ScratcherRewardPanel panel2;
		final ScratcherRewardPanel panel3;
		final ScratcherRewardPanel panel4;
		final ScratcherRewardPanel panel5;
		final ScratcherRewardPanel panel6;
		ScratcherReward boundItem;

		public ScratcherPanelHolder(View layout) {
			cornerSticker = (ResampleImageView) layout.findViewById(R.id.corner_sticker);
			panel1 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_1));
			panel2 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_2));
			panel3 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_3));
			panel4 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_4));
			panel5 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_5));
			panel6 = new ScratcherRewardPanel(layout.findViewById(R.id.include_scratcher_panel_item_6));
		}
	}

	/**
	 * This class represents a single reward on the dialog. Ex. a car panel.
	 */
	final class ScratcherRewardPanel {

		/** Members you can bind to the view. */
		private final AbstractCardPopulator<DisplayItem> cardPopulator;
		private final ImageView backgroundImage;
		private final TextView matchesNeededText;
		private final RPGPlusAsyncImageView matchesNeededImage;
		private final RPGPlusAsyncImageView currencyImage;
		private final CustomTextView limitedText;

		public ScratcherRewardPanel(View rewardLayout) {
			backgroundImage = (ImageView) rewardLayout.findViewById(R.id.scratcher_info_background);
			matchesNeededText = (TextView) rewardLayout.findViewById(R.id.scratcher_reward_info_matches_needed_text);
			matchesNeededImage = (RPGPlusAsyncImageView) rewardLayout
					.findViewById(R.id.scratcher_reward_info_matches_needed_image);
			currencyImage = (RPGPlusAsyncImageView) rewardLayout.findViewById(R.id.scratcher_reward_info_currency_image);
			limitedText = ((CustomTextView) rewardLayout.findViewById(R.id.scratcher_limited_textfield));
			cardPopulator = ExtendedCardPopulatorFactory.getInstance().createCardPopulator(rewardLayout);
		}

		/** Bind the views to the data. */
		public final void bind(ScratcherRewardItem scratcherReward, int matchCount) {
			// show the "limited" text if it is
			if (isLimited(scratcherReward.mCategory)) {
				backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.scratcher_panel_background_limited));
				limitedText.setVisibility(View.VISIBLE);
				limitedText.setTypeface(TypefaceCache.getTypeface("serpentine"));
			}

			// cardPopulator targeting and binding for reward type e.g. car vs. military
			cardPopulator.populate(new ItemCardData(scratcherReward.mItem));

			// The image shown depends on whether this is an item reward or a currency reward.
			if (scratcherReward.mIsItem) {
				// The amount text is always this since it's the one that's needed to win, not how much you'll receive.
				matchesNeededText.setText("x" + Integer.toString(matchCount));
				// Get the icon corresponding to the type of this reward
				matchesNeededImage.loadPath("images/scratchers/icon_" + scratcherReward.mCategory + ".png");
				// Hide the currency image.
				currencyImage.setVisibility(View.INVISIBLE);
			} else {
				// Both branches build a string and discard it; the amount shown comes only from
				// the image path and matchesNeededText below.
				try {
					@SuppressWarnings("unused")
					String amount = "money".equals(scratcherReward.mType)
							? "$" + NumberFormatter.format((long) scratcherReward.mQuantity)
							: NumberFormatter.format((long) scratcherReward.mQuantity);
				} catch (Exception e) {
					@SuppressWarnings("unused")
					String amount = Integer.toString(scratcherReward.mQuantity);
				}

				// Show the currency image and set the proper number and type of currency icon.
				currencyImage.setVisibility(View.VISIBLE);

				// The currency icon name combines currency type and match count, so "money" with a
				// count of 3 gives scratchers/icon_moneyx3.png.
				currencyImage.loadPath("scratchers/icon_" + scratcherReward.mType + "x"
						+ Integer.toString(matchCount) + ".png");

				// The amount text is always this since it's the one that's needed to win, not how much you'll receive.
				matchesNeededText.setText("x" + Integer.toString(matchCount));
				// Get the icon corresponding to the type of this reward
				matchesNeededImage.loadPath("images/scratchers/icon_" + scratcherReward.mCategory + ".png");

			}
			// It "invalidates" the images and text boxes so that new ones can take their place
			matchesNeededImage.invalidate();
			matchesNeededText.invalidate();

		}
	}

	/**
	 * Set the view, get the list adapter, and set the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scratcher_info_payout_table);
		// getListAdapter below depends on this adapter being set first.
		setListAdapter(new ScratcherPayoutAdapter(this));

		// Set up the adapter to have all the Scratcher rewards found in the Store.
		final ScratcherPayoutAdapter logsListAdapter = (ScratcherPayoutAdapter) getListAdapter();
		// Change notifications stay off until onPostExecute, so the list redraws once for the
		// whole batch rather than once per add.
		logsListAdapter.setNotifyOnChange(false);
		logsListAdapter.clear();

		DatabaseAgent.DatabaseTask lookupData = RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
			List<ScratcherReward> rewards;

			// Load the store's scratcher rewards for the requested level.
			@Override
			protected final void doInBackground(DatabaseAdapter database) {
				// A missing SCRATCHER_LEVEL extra falls back to level 0.
				rewards = getRewardsForLevel(getIntent().getIntExtra("SCRATCHER_LEVEL", 0),RPGPlusApplication.getCustomDatabaseTable()
						.getScratcherRewardsInStore(database));
			}

			// Add up results and update list.
			@Override
			protected final void onPostExecute() {
				// Runs after doInBackground; if rewards came back null this loop would throw.
				for (ScratcherReward reward : rewards) {
					logsListAdapter.add(reward);
				}
				logsListAdapter.notifyDataSetChanged();
			}
		};

		// Start the DatabaseTask
		lookupData.executeFor(this);
	}
}
