/*
 * Shows up to four items of a set, each with its owned count, gold cost and a buy button, and lets
 * the player buy one item or one of every least-owned item. The constructor fills the slots,
 * starts LimitedItemsLoadTask when a shown item has a positive set id, and wires the buttons.
 * buyItem checks funds, shows floating text and sends a BuyItemCommand with this dialog as its
 * listener. onCommandSuccess merges the returned player item into the inventory and, when the
 * response carries set reward loot, starts RewardLootLoadTask to show it. updateProgress
 * recomputes counts, check marks and progress text after setup and after each purchase.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.RewardLoot;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.FloatingTextsView;

/**
 * Implements CommandProtocol so that each BuyItemCommand it creates reports back through
 * onCommandError and onCommandSuccess.
 */
public class LimitedItemSetDialog extends UncrashableDialog implements CommandProtocol {

	private static final String CLASS_TAG = LimitedItemSetDialog.class.getSimpleName();
	private final Context context;
	/**
	 * Must hold at least one entry, because updateProgress and the buy-all handler read index 0.
	 * Only the first four are shown, but buyItem scans the whole list.
	 */
	final List<RewardItem> items;
	/**
	 * Stays 0 when no shown item has a positive mSetId, and then no set list is loaded.
	 * LimitedItemsLoadTask reads it from this field.
	 */
	int setId;
	/**
	 * Slot i shows items entry i, and these four slots are what limit getShownItemCount to four.
	 */
	private final int[] itemLayoutIds = { R.id.limited_item_1_layout, R.id.limited_item_2_layout, R.id.limited_item_3_layout, R.id.limited_item_4_layout };

	public LimitedItemSetDialog(Context context, List<RewardItem> items) {
		super(context, R.style.Theme_Translucent_Dim);
		this.setContentView(R.layout.limited_item_set);
		this.context = context;
		this.items = items;
		// Needs the content view set above, because it looks up the slot views by id.
		this.updateProgress();

		for (int i = 0; i < getShownItemCount(); i++) {
			RewardItem rewardItem = items.get(i);
			final Item item = rewardItem.item;

			final View rewardView = this.findViewById(this.itemLayoutIds[i]);
			rewardView.setVisibility(View.VISIBLE);

			// When several shown items carry a positive set id, the last one wins.
			if (item.mSetId > 0) {
				setId = item.mSetId;
			}

			// Populate the card with details for this reward item
			DisplayItem displayItem = new DisplayItem(item);
			displayItem.setQuantity(GameState.getInstance().player.getItemCount(item.mId));
			displayItem.setGoldCost(GameState.getInstance().getGoldCost(item));

			ItemCardPopulatorFactory.getInstance().createCardPopulator(rewardView).populate(displayItem);

			// Gold cost
			long goldValue = GameState.getInstance().getGoldCost(item);
			((TextView) rewardView.findViewById(R.id.gold_value_textview)).setText(Long.toString(goldValue));

			((Button) rewardView.findViewById(R.id.buy_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LimitedItemSetDialog.this.buyItem(rewardView, rewardItem);
				}
			});
		}

		// setId is assigned in the loop above before the task starts, because the task reads
		// dialog.setId for its loot group query.
		if (this.setId > 0) {
			new LimitedItemsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())).executeFor(this.getContext());
		}

		final Button buyAll = (Button) this.findViewById(R.id.buy_all_button);
		buyAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Find the item(s) with the lowest count and buy one of each of them
				final long current = GameState.getInstance().player.getItemCount(LimitedItemSetDialog.this.items.get(0).item.mId);
				long min = current;

				// Assume the first is the cheapest
				ArrayList<Integer> cheapest = new ArrayList<>();

				for (int i = 0; i < LimitedItemSetDialog.this.getShownItemCount(); i++) {
					final Item item = LimitedItemSetDialog.this.items.get(i).item;

					final long quantity = GameState.getInstance().player.getItemCount(item.mId);
					if (quantity < min) {
						cheapest.clear();
						cheapest.add(i);
						min = quantity;
					} else if (quantity == min) {
						cheapest.add(i);
					}
				}

				// Buys one of each tied item. Each call does its own funds check and shows its own
				// floating text.
				for (Integer index : cheapest) {
					final View view = LimitedItemSetDialog.this.findViewById(LimitedItemSetDialog.this.itemLayoutIds[index]);
					LimitedItemSetDialog.this.buyItem(view, LimitedItemSetDialog.this.items.get(index));
				}
			}
		});

		final Button cancel = (Button) this.findViewById(R.id.close_dialog_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LimitedItemSetDialog.this.dismiss();
			}
		});
	}

	/**
	 * Limited to four because itemLayoutIds holds only four slot layouts.
	 */
	int getShownItemCount() {
		return Math.min(this.items.size(), 4);
	}

	/**
	 * First pass finds the lowest count among the shown items and how many share it, and writes
	 * each count as "x<n>" (hidden at 0). Second pass sets the check marks. Example: counts
	 * 2,1,1,3 give a minimum of 1 tied twice, with check marks on the first and last items.
	 */
	private void updateProgress() {
		// Find the item count(s) with the lowest count
		long current = GameState.getInstance().player.getItemCount(this.items.get(0).item.mId);

		// Assume the first is the cheapest
		int numCheapest = 0;

		for (int i = 0; i < this.getShownItemCount(); i++) {
			RewardItem rewardItem = this.items.get(i);
			// Null slots and items with id 0 are left out of the minimum, and their count text is
			// not touched.
			if (rewardItem == null || rewardItem.item.mId == 0) {
				continue;
			}
			final long quantity = GameState.getInstance().player.getItemCount(rewardItem.item.mId);
			if (quantity < current) {
				current = quantity;
				numCheapest = 1;
			} else if (quantity == current) {
				numCheapest++;
			}

			// Display item count
			View view = this.findViewById(this.itemLayoutIds[i]);

			if (quantity == 0) {
				((TextView) view.findViewById(R.id.count_textview)).setVisibility(View.INVISIBLE);
			} else {
				((TextView) view.findViewById(R.id.count_textview)).setText("x" + quantity);
				((TextView) view.findViewById(R.id.count_textview)).setVisibility(View.VISIBLE);
			}
		}
		// A second pass is needed because the minimum is only known after the first pass has seen
		// every shown item.
		for (int i = 0; i < this.getShownItemCount(); i++) {
			// Display check mark for all items that currently have a quantity greater than the minimum
			final Item item = this.items.get(i).item;
			final long quantity = GameState.getInstance().player.getItemCount(item.mId);
			View view = this.findViewById(this.itemLayoutIds[i]);

			// Only counts strictly above the minimum get a check mark. Items tied at the minimum
			// get none, and when all counts are equal no item is checked.
			if (quantity > current) {
				ImageView imageView = view.findViewById(R.id.check_imageview);
				imageView.setVisibility(View.VISIBLE);
			} else {
				ImageView imageView = view.findViewById(R.id.check_imageview);
				imageView.setVisibility(View.INVISIBLE);
			}

		}

		// Update Status
		((TextView) this.findViewById(R.id.progress_textview)).setText(String.format(this.context.getResources().getString(R.string.limited_items_set_progress, this.items.size()
				- numCheapest)));
	}

	/**
	 * Picks the currency from the first positive cost, in the order respect, gold, money, and
	 * compares it with the player's balance in that currency. On success it shows floating text
	 * and sends a BuyItemCommand for one unit. Otherwise it opens the not-enough dialog for the
	 * same currency. When no cost is positive, the money branch is used with the money cost.
	 */
	protected final void buyItem(View view, RewardItem rewardItem) {
		final PlayerStats myStats = GameState.getInstance().player;

		// Despite the local names, goldCost holds the respect cost and stoneCost the gold cost,
		// and the branches below use them in that sense.
		final long goldCost = GameState.getInstance().getRespectCost(rewardItem.item);
		final long stoneCost = GameState.getInstance().getGoldCost(rewardItem.item);
		final long cashCost = GameState.getInstance().getMoneyCost(rewardItem.item);

		final long current;
		final long price;
		final String text;
		final String prefix;

		if (goldCost > 0) {
			current = myStats.getRespect();
			text = this.context.getResources().getString(R.string.store_currency_respect);
			prefix = "";
			price = goldCost;
		} else if (stoneCost > 0) {
			current = myStats.getGold();
			text = this.context.getResources().getString(R.string.store_currency_gold);
			prefix = "";
			price = stoneCost;
		} else {
			current = myStats.getMoney();
			text = "";
			prefix = "$";
			price = cashCost;
		}

		// Owning at least the price is enough; less opens the matching not-enough dialog.
		if (current >= price) {
			// Floating text that displays the buy result
			final FloatingTextsView floater = (FloatingTextsView) this.findViewById(R.id.floater);

			// Get the screen location of the buy button
			final int[] location = new int[2];
			view.findViewById(R.id.buy_button).getLocationInWindow(location);
			// Example: a money price of 500 gives the red line "-$500 " followed by the item name
			// in green.
			final List<String> displayList = Arrays.asList(String.format("-%s%d %s", prefix, price, text), rewardItem.item.mName);
			final List<Integer> colorList = Arrays.asList(Color.RED, Color.GREEN);
			// Drawn 50 pixels above the tapped buy button's window position and animated upward.
			floater.addTexts(displayList, colorList, location[0], location[1] - 50, FloatingTextsView.AnimationType.GOING_UP);

			Item item = rewardItem.item;

			List<RewardItem> rewards = this.items;
			long quantity = GameState.getInstance().player.getItemCount(item.mId);

			// Only show set reward on completion of the last item in the set
			boolean lastInSet = true;
			// lastInSet stays true only if every other item in the full list already has a higher
			// count than this one before the purchase. Counts 0,1,1,1, buying the 0 item, give
			// true. Counts 1,1,0,1, buying the first item, give false.
			for (RewardItem r : rewards) {
				if (r.item.mId != item.mId && GameState.getInstance().player.getItemCount(r.item.mId) <= quantity) {
					lastInSet = false;
					break;
				}
			}
			if (lastInSet) {
				// The trailing true is passed only for the purchase that completes the set. The
				// loading indicator shown here is hidden again in onCommandSuccess or
				// onCommandError.
				new BuyItemCommand(new WeakReference<Context>(this.getContext()), rewardItem, 1L, null, this, true);
				LoadingIndicator.show(context);
			} else {
				new BuyItemCommand(new WeakReference<Context>(this.getContext()), rewardItem, 1L, null, this);
			}
			// Refreshes counts, check marks and progress from the player's current counts right
			// after the command is created.
			this.updateProgress();
		} else if (goldCost > 0) {
			new NeedMoreRespectDialog(this.context, goldCost, current).show();
		} else if (stoneCost > 0) {
			new NeedMoreGoldDialog(this.context, stoneCost, current).show();
		} else {
			new NeedMoreMoneyDialog(this.context, cashCost, current).show();
		}
	}

	/**
	 * Hides the loading indicator in every case, and shows an error dialog unless the message is
	 * empty.
	 */
	@Override
	public void onCommandError(CommandResponse response, String errorMessage, String title) {
		LoadingIndicator.hide();
		if (!("".equals(errorMessage))) {
			ErrorDialogs.showError(errorMessage, context);
		}
	}

	/**
	 * Hides the loading indicator, then updates the matching inventory entry from the returned
	 * player item. If the response carries set reward loot, it loads and shows that reward.
	 */
	@Override
	public void onCommandSuccess(CommandResponse response) {
		// Hide the buy progress indicator
		LoadingIndicator.hide();

		// The return value is read as a map, with the keys player_item and set_reward_loot used
		// below.
		final HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
		final PlayerItem playerItem = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("player_item"), PlayerItem.class);

		final PlayerInventory2 inventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);

		PlayerItemEntry inventoryItem = null;
		// There is no break, so if several entries share the id, the last one found is the one
		// updated.
		for (PlayerItemEntry current : inventory.getItemsById().values()) {
			if (current.playerItem.mId == playerItem.mId) {
				inventoryItem = current;
			}
		}
		if (inventoryItem != null) {
			try {
				// Writes the returned item to JSON and reads it back into the existing entry, so
				// fields in the response overwrite the entry's fields in place instead of
				// replacing the entry object. Any exception here is caught and the method goes on
				// to the set reward.
				RPGPlusApplication.getObjectMapper().readerForUpdating(inventoryItem).readValue(RPGPlusApplication.getObjectMapper().writeValueAsString(playerItem));
			} catch (JsonGenerationException e) {
			} catch (JsonMappingException e) {
			} catch (JsonProcessingException e) {
			} catch (IOException e) {
			}
		}

		// Null when the response has no set reward loot, in which case no reward dialog follows.
		final RewardLoot rewardLoot = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("set_reward_loot"), RewardLoot.class);
		final PlayerStats playerStats = GameState.getInstance().player;
		if (rewardLoot != null) {
			// The reward load starts only while this dialog is still showing.
			if (this.context != null && this.isShowing()) {
				new RewardLootLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), rewardLoot, playerStats).executeFor(this.getContext());
			}
		}
	}

	/**
	 * Card adapter for the set's horizontal list. items and getItemAt come from
	 * BaseCardSubjectAdapter, and LimitedItemsLoadTask fills the list through setItems.
	 */
	static final class RewardCardAdapter extends BaseCardSubjectAdapter<ItemCardData> {

		private final Context context;
		private final LayoutInflater inflater;
		private final CardPopulatorFactory<ItemCardData> populatorFactory;
		private final int layoutRes;

		public RewardCardAdapter(Context context, int layoutRes, CardPopulatorFactory<ItemCardData> populatorFactory) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.layoutRes = layoutRes;
			this.populatorFactory = populatorFactory;
		}

		@Override
		public final int getCount() {
			return this.items.size();
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final AbstractCardPopulator cardPopulator;
			// Create the view
			if (convertView == null) {
				convertView = this.inflater.inflate(this.layoutRes, parent, false);

				// Apply a fixed card size
				final Resources res = this.context.getResources();
				int width = res.getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_135dp);
				int height = res.getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_85dp);
				RelativeLayout holder = convertView.findViewById(R.id.reward_card_layout);

				// Gives every card the same fixed width and height from the two dimension
				// resources, with weight 0.
				holder.setLayoutParams(new LinearLayout.LayoutParams(width, height, 0.0f));

				cardPopulator = this.populatorFactory.createCardPopulator(convertView);
				convertView.setTag(cardPopulator);
			} else {
				cardPopulator = (AbstractCardPopulator) convertView.getTag();
			}

			// Populate the view
			cardPopulator.populate(this.getItemAt(position));
			return convertView;
		}

	}

}
