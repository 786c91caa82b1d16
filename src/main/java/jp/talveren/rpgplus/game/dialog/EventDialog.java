/*
 * Shows a modal dialog for the active lockbox event, where the player spends event items to open
 * lockboxes at one of four cost tiers, waits out or pays to skip a cooldown, and sees event and
 * leaderboard progress. The constructor reads the active event from GameState, builds the reward
 * list, calls refreshDialog and wires the buttons. refreshDialog then picks one of three bottom
 * panels (open buttons, cooldown timer, or a pick-more prompt) from the event item count and the
 * player's cooldown time. Button clicks send server commands with this dialog as callback, and
 * onCommandSuccess stores the returned player event and calls refreshDialog again. Two timers run
 * at once: this Runnable updates the event end countdown, and timerTask ticks the cooldown
 * countdown through handler until dismiss stops both.
 */
package jp.talveren.rpgplus.game.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.GenericPlayerEvent;
import jp.talveren.rpgplus.data.LeaderboardEntryInterface;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.LockboxResult;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BaseDialog;
import unnamed.EventPopupDialog;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.ErrorDialogs;
import unnamed.ItemRewardPair;
import unnamed.LeaderboardRewardAdapter;
import unnamed.LockboxEventAdapter;
import unnamed.LockboxEventInfoDialog;
import unnamed.LockboxReward;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.NeedMoreRespectDialog;
import unnamed.PlayerStats;
import unnamed.RewardItemLoadTask;
import unnamed.TextFormatUtils;
import unnamed.VipStatus;
import unnamed.ViewUtils;
import unnamed.WaitProgressDialog;

/**
 * Subclasses supply the layout, and that layout must hold every view id looked up here, because
 * the results are used without null checks except in updateOpenTimer.
 */
public abstract class EventDialog extends BaseDialog implements Runnable, CommandProtocol {

	/** The event associated with this dialog. */
	public GenericEvent		event;
	/**
	 * Taken from getContext() after the base dialog is built, and used for strings, resources and
	 * child dialogs.
	 */
	public Context			context;

	/**
	 * Passed to the need-more-currency dialogs that hasEnoughCurrency shows.
	 */
	Activity		activity;

	/**
	 * Set when the cooldown timer must stop rescheduling itself.
	 */
	protected boolean		timerStopped;

	/**
	 * Cost and currency of the last purchase attempt, set by sendOpenLockbox or the reset click
	 * and read by hasEnoughCurrency, including when onCommandError re-checks after a server
	 * refusal.
	 */
	public int				requiredAmount;
	public String			currencyType;
	/**
	 * Skip price shown on the cooldown panel, already scaled by scaleForCooldown, so the reset
	 * click charges what was displayed.
	 */
	public int				cooldownGoldCost;

	/**
	 * Created on the thread that builds the dialog, so timerTask runs on that thread's looper.
	 */
	protected Handler		handler;

	/**
	 * Stays null until updateInfo looks it up, and updateEndTimer does nothing until then.
	 */
	protected CustomTextView	endTimerView;

	/**
	 * Denominator of the progress bar in updateInfo when there are no leaderboard rewards.
	 */
	protected long			goalAmount;

	/**
	 * Fixed at construction, and it switches the dialog between leaderboard mode (reward tiers,
	 * rank text) and progress-bar mode.
	 */
	protected boolean			hasLeaderboardRewards;

	/**
	 * Awards for the player's level, sorted by currency requirement, and the source of the kit
	 * list.
	 */
	protected ArrayList<ItemRewardPair> eligibleEvents;

	protected LockboxEventAdapter		kitAdapter;

	public EventDialog(Activity activity, int layoutId) {
		super(layoutId, R.style.Theme_Translucent_Dim, activity, WindowFlag.MODAL);

		// The fields are assigned before the null check so that dismiss, which touches handler,
		// works on the early exit below.
		this.activity = activity;
		this.context = getContext();
		this.event = GameState.getInstance().activeEvent;
		
		handler = new Handler();

		List<LeaderboardReward> rewards = GameState.getInstance().leaderboardRewards;
		hasLeaderboardRewards = rewards != null && !rewards.isEmpty();

		// Returning here leaves buttons unwired and the end timer unscheduled, because everything
		// below depends on event.
		if (event == null) {
			// Error
			this.dismiss();
			return;
		}

		// Must run before refreshDialog(true), because setupKitList reads eligibleEvents.
		eligibleEvents = buildEligibleEvents();

		refreshDialog(true);

		// run() fires one second later to refresh the end countdown, and dismiss cancels it.
		Game.getHandlerService().schedule(this, 1, TimeUnit.SECONDS);
		Button closeButton = (Button) this.findViewById(R.id.close_dialog_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventDialog.this.dismiss();
			}
		});

		findViewById(R.id.lockbox_info_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new LockboxEventInfoDialog(EventDialog.this.context, EventDialog.this.event).show();
			}
		});

		// In progress-bar mode the banner button gets no listener.
		if (hasLeaderboardRewards) {
			findViewById(R.id.banner_action_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LeaderboardDialog leaderDialog = LeaderboardDialog.createDialog(context);
					if (leaderDialog == null) {
						return;
					}

					leaderDialog.show();
				}
			});
		}
	}
	
    /**
     * Multiplies a cost by the number of started hours left on the player's cooldown when the
     * event charges per hour. For example, with 5000 seconds left, 5000/3600 is 1, plus 1 gives 2,
     * so the cost doubles, and with 3599 seconds it stays the same. Integer division rounds down
     * before the plus one.
     */
    protected final int scaleForCooldown(int value) {
        if (event.mIsCooldownPerHour) {
            int secondsNow = (int) (Game.getStore().getCurrentTimeSeconds());
            int timeF = (int) (GameState.getInstance().activePlayerEvent.mTimeEventAvailable.getTime()/1000 - secondsNow);
            value *= (timeF/3600+1);
        }
        return value;
    }

	/**
	 * Opens lockboxes at one tier: the multiplier (1 to 4) names the tier, and money and respect
	 * costs scale with player level while gold does not. For example, a cost of 50 money per level
	 * at level 20 sends 1000. The params go in the order object id, multiplier, money, gold,
	 * respect, and optionalData repeats them comma separated.
	 */
	protected final void sendOpenLockbox(int multiplier, int moneyCostPerLevel, int goldCost, int respectCostPerLevel) {
		
		WaitProgressDialog.showDialog(context);

		ArrayList<Object> params = new ArrayList<Object>();
		PlayerStats player = GameState.getInstance().player;
		params.add(event.mObjectId);
		params.add(multiplier);
		
		int moneyCost = moneyCostPerLevel*player.getLevel();
		params.add(moneyCost);
		params.add(goldCost);
		
		int respectCost = respectCostPerLevel*player.getLevel();
		params.add(respectCost);

		// Only one currency is checked, picked in the order gold, money, respect. When all three
		// are zero, currencyType is empty, so hasEnoughCurrency lets the command through.
		if (goldCost != 0) {
			requiredAmount = goldCost;
			currencyType = "gold";
		} else if (moneyCost != 0) {
			requiredAmount = moneyCost;
			currencyType = "money";
		} else if (respectCost != 0) {
			requiredAmount = respectCost;
			currencyType = "respect";
		} else {
			requiredAmount = 0;
			currencyType = "";
		}

		// The command is sent only when the player can afford it. Otherwise the wait dialog opened
		// above is closed through WaitProgressDialog.hideDialog().
		if (hasEnoughCurrency()) {
			String optionalData = event.mObjectId + "," + multiplier + "," + moneyCost + "," + goldCost + "," + respectCost;
			// The server reply comes back through onCommandSuccess or onCommandError on this
			// dialog.
			new Command(new WeakReference<Context>(getContext()), "open_lockbox", "lockboxes.lockboxes", params, true, optionalData,
					this);
		} else {
			WaitProgressDialog.hideDialog();
		}
	}

	/**
	 * Returns true if the player has enough currency
	 */
	public final boolean hasEnoughCurrency() {
		// Compares requiredAmount with the balance named by currencyType, and when short it shows
		// the matching need-more dialog as a side effect. Any other currency type, including the
		// empty string, passes.
		boolean res = true;
		PlayerStats player = GameState.getInstance().player;
		if (currencyType.equalsIgnoreCase("gold")) {
			// Player cannot afford the lootbox
			if (requiredAmount > player.getGold()) {
				new NeedMoreGoldDialog(activity, requiredAmount, player.getGold()).show();
				res = false;
			}
		} else if (currencyType.equalsIgnoreCase("money")) {
			// Player cannot afford the lootbox
			if (requiredAmount > player.getMoney()) {
				new NeedMoreMoneyDialog(activity, requiredAmount, player.getMoney()).show();
				res = false;
			}
		} else if (currencyType.equalsIgnoreCase("respect")) {
			// Player cannot afford the lootbox
			if (requiredAmount > player.getRespect()) {
				new NeedMoreRespectDialog(activity, requiredAmount, player.getRespect()).show();
				res = false;
			}
		}

		return res;
	}

	@Override
	public void dismiss() {
		// Setting timerStopped and removing timerTask keeps a pending tick from reposting itself,
		// and cancel stops the end-timer Runnable.
		super.dismiss();
		timerStopped = true;
		handler.removeCallbacks(timerTask);
		Game.getHandlerService().cancel(this);
	}

	/**
	 * Rebuilds the kit and reward lists only when refreshList is true, then always recomputes the
	 * bottom panel. Callbacks after a command pass false, so the adapters are kept.
	 */
	public void refreshDialog(boolean refreshList) {

		if (refreshList) {
			setupKitList();

			if (hasLeaderboardRewards) {
				setupRewardsList();
			}
		}

		updateInfo();
		// Any running countdown stops first, so a later call never leaves two timerTask chains
		// posted.
		timerStopped = true;
		handler.removeCallbacks(timerTask);
		// With event items in hand the player either waits or opens: an unexpired cooldown shows
		// the timer, otherwise the open buttons. With none, the pick-more panel is shown.
		if (event.getEventCount() > 0) {
			GenericPlayerEvent pEvent = GameState.getInstance().activePlayerEvent;
			if (pEvent != null && pEvent.mTimeEventAvailable != null) {
				long secondsLeft = (pEvent.mTimeEventAvailable.getTime() - Game.getStore().getCurrentTimeMillis()) / 1000;

				if (secondsLeft > 0) {
					timerStopped = false;
					showCooldownTimer(secondsLeft);
					// The first tick is two seconds out, and later ticks come every second from
					// timerTask itself.
					handler.postDelayed(timerTask, 2000);
				}
			}
			// Still true here when there is no player event, no cooldown date, or the cooldown has
			// passed.
			if (timerStopped) {
				setupButtons();
			}
		} else {
			showPickView();
		}
	}

	/**
	 * Returns null when no currency item is loaded, and RPGPlusAsyncImageView.loadPath then
	 * receives null.
	 */
	public static String getCurrencyImageUrl() {
		Item currencyItem = GameState.getInstance().currencyItem;

		return currencyItem == null ? null : ImagePaths.storeItemOrBuildingPath(currencyItem, true);
	}

	public static String getItemPluralName() {
		Item currencyItem = GameState.getInstance().currencyItem;
		return currencyItem != null ? currencyItem.mPluralName : "";
	}

	public static String getEventItemName(GenericEvent event) {
		Item eventItem = event.mEventItem;
		return eventItem == null ? null : eventItem.mName;
	}

	public static String getEventItemPluralName(GenericEvent event) {
		Item eventItem = event.mEventItem;
		return eventItem == null ? "" : eventItem.mPluralName;
	}

	public static String getEventItemImageUrl(GenericEvent event) {
		Item eventItem = event.mEventItem;
		return eventItem == null ? null : ImagePaths.storeItemOrBuildingPath(eventItem, true);
	}

	/**
	 * Joins each award's currency requirement into one text. With three awards of 10, 20 and 30 it
	 * builds "10, 20, and 30": every entry but the last gets ", ", and the second to last also
	 * gets "and ".
	 */
	public static String getCurrencyRequirementsText() {

		List<ItemRewardPair> items = GameState.getInstance().activeEventAwards;
		StringBuilder reqText = new StringBuilder();
		ItemRewardPair item;
		int size = items.size();

		for (int i = 0; i < size; i++) {
			item = items.get(i);
			reqText.append(item.item.mCurrencyRequirement);
			if (size > 2 && i != size - 1) {
				reqText.append(", ");
			}
			if (size >= 2 && i == size - 2) {
				reqText.append("and ");
			}
		}
		return reqText.toString();
	}

	/**
	 * Collects the event awards whose level range includes the player's level, sorted by currency requirement.
	 */
	private ArrayList<ItemRewardPair> buildEligibleEvents() {
		// Both level bounds are inclusive.
		int level = GameState.getInstance().player.getLevel();
		ArrayList<ItemRewardPair> events = new ArrayList<ItemRewardPair>();

		for (ItemRewardPair eventItem : GameState.getInstance().activeEventAwards) {
			if (eventItem.item.mMinLevelRequired <= level && eventItem.item.mMaxLevelRequired >= level) {
				events.add(eventItem);
			}
		}

		Collections.sort(events, new Comparator<ItemRewardPair>() {
			public int compare(ItemRewardPair lhs, ItemRewardPair rhs) {
				// Boxing the left side as Long gives an ascending order by requirement.
				return new Long(lhs.item.mCurrencyRequirement).compareTo(rhs.item.mCurrencyRequirement);
			}
		});

		return events;
	}

	/**
	 * Shows the four purchase tiers and sets each click to call sendOpenLockbox with that tier's
	 * multiplier and costs. Each cost label uses the same currency order as the purchase.
	 */
	protected final void setupButtons() {

		findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.INVISIBLE);
		findViewById(R.id.lockbox_no_bottomview).setVisibility(View.GONE);

		findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.VISIBLE);
		findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.VISIBLE);

		// Setup View
		View firstButton = findViewById(R.id.first_button_layout);
		firstButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendOpenLockbox(1, event.mNoviceMoneyCostPerLevel, event.mNoviceGoldCost, event.mNoviceRespectCostPerLevel);
			}
		});
		setupCostText(R.id.first_cost_textview, event.mNoviceGoldCost, event.mNoviceMoneyCostPerLevel, event.mNoviceRespectCostPerLevel);

		View secondButton = findViewById(R.id.second_button_layout);
		secondButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendOpenLockbox(2, event.mExpertMoneyCostPerLevel, event.mExpertGoldCost, event.mExpertRespectCostPerLevel);
			}
		});
		setupCostText(R.id.second_cost_textview, event.mExpertGoldCost, event.mExpertMoneyCostPerLevel, event.mExpertRespectCostPerLevel);

		View thirdButton = findViewById(R.id.third_button_layout);
		thirdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendOpenLockbox(3, event.mMasterMoneyCostPerLevel, event.mMasterGoldCost, event.mMasterRespectCostPerLevel);
			}
		});
		setupCostText(R.id.third_cost_textview, event.mMasterGoldCost, event.mMasterMoneyCostPerLevel, event.mMasterRespectCostPerLevel);

		VipStatus inventoryState = GameState.getInstance().inventoryState;
		// The fourth tier is enabled only while the player has the "lb_double_loot" bonus, and
		// without inventory state it counts as absent with zero remaining.
		final boolean hasBonus = inventoryState != null ? inventoryState.hasBonus("lb_double_loot") : false;
		final int remainingCount = inventoryState != null ? inventoryState.getRemainingCount("lb_double_loot") : 0;

		View fourthButton = findViewById(R.id.fourth_button_layout);
		fourthButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendOpenLockbox(4, event.mVipMoneyCostPerLevel, event.mVipGoldCost, event.mVipRespectCostPerLevel);
			}
		});
		setupCostText(R.id.fourth_cost_textview, event.mVipGoldCost, event.mVipMoneyCostPerLevel, event.mVipRespectCostPerLevel);
		ViewUtils.setViewEnabled(fourthButton, hasBonus);
		CustomTextView fourthRemainingTextView = (CustomTextView) findViewById(R.id.fourth_remaining_count_textview);
		fourthRemainingTextView.setText(context.getResources().getString(R.string.n_quantity, remainingCount));

		// This overrides the VISIBLE set at the top, so the hint shows only in leaderboard mode.
		if (!hasLeaderboardRewards) {
			findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.GONE);
		}
	}

	protected final void setupRewardsList() {
		List<LeaderboardReward> rewards = GameState.getInstance().leaderboardRewards;

		if (rewards == null) {
			return;
		}

		// Sorts the shared GameState list in place by ascending max rank, so other readers of
		// leaderboardRewards see the new order.
		Collections.sort(rewards, new Comparator<LeaderboardReward>() {

			@Override
			public int compare(LeaderboardReward r1, LeaderboardReward r2) {
				return r1.getMaxRank() - r2.getMaxRank();
			}

		});

		HorizontalListView lockboxEventRewardsList = (HorizontalListView) findViewById(R.id.lockbox_rewards_listview);

		LeaderboardRewardAdapter adapter = new LeaderboardRewardAdapter(context);
		lockboxEventRewardsList.setAdapter(adapter);

		// The adapter gets the list before RewardItemLoadTask starts loading item data for it.
		adapter.rewards = rewards;
		new RewardItemLoadTask(adapter, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), rewards).executeFor(adapter.context);
	}

	/**
	 * The type and quantity go to LockboxReward, and EventPopupDialog shows that one reward.
	 */
	private void showRewardPopup(int id, String type, long qty) {
		LockboxReward reward = new LockboxReward(id, type, qty);
		EventPopupDialog weaponEventDialog = new EventPopupDialog(context, R.layout.lockbox_reward_popup, reward);
		weaponEventDialog.show();
	}

	/**
	 * Fills the header with the player's event item count, singular or plural name, and icon. In
	 * leaderboard mode it sets the hint text, otherwise the progress bar and currency labels.
	 */
	public void updateInfo() {
		long currencyCount = event.getCurrencyCount();
		long currencyGoal = goalAmount;
		// The lookup must happen before updateEndTimer, which returns early while endTimerView is
		// null.
		endTimerView = (CustomTextView) findViewById(R.id.lockbox_event_end_timer_textview);
		updateEndTimer();

		String eventName = getEventItemName(event);
		String eventPluralName = getEventItemPluralName(event);
		String eventImagePath = getEventItemImageUrl(event);

		// count textviews
		((CustomTextView) findViewById(R.id.lockbox_count_textview)).setText(event.getEventCount() + "");

		((RPGPlusAsyncImageView) findViewById(R.id.lockbox_token_asyncimageview)).loadPath(eventImagePath);
		((CustomTextView) findViewById(R.id.lockbox_name_textview)).setText(event.getEventCount() == 1 ? eventName : eventPluralName);

		if (hasLeaderboardRewards) {
			CustomTextView hintTextView = (CustomTextView) findViewById(R.id.lockbox_kit_timer_hint_textview);
			hintTextView.setText(context.getString(R.string.lockbox_timer_hint, 1, eventName));
		} else {

			// progress bar stuff
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.lockbox_progressbar);
			// A max of 100000 gives fine steps: 250 of 1000 becomes 25000.
			progressBar.setMax(100000);

			progressBar.setProgress((int) ((double) currencyCount / currencyGoal * 100000));

			String currencyImageUrl = getCurrencyImageUrl();
			String itemPluralName = getItemPluralName();

			// progress bar textview(s)
			CustomTextView progressTextView = (CustomTextView) findViewById(R.id.lockbox_progress_label);
			progressTextView.setText("" + currencyCount + "/" + currencyGoal + " ");

			((RPGPlusAsyncImageView) findViewById(R.id.lockbox_currency_asyncimageview)).loadPath(currencyImageUrl);
			CustomTextView infoTextView = (CustomTextView) findViewById(R.id.lockbox_info_textview);
			infoTextView.setText(context.getString(R.string.lockbox_hint, itemPluralName, eventPluralName).toUpperCase());
		}

		// This second call refreshes the countdown again after the rest of the view is filled.
		updateEndTimer();
	}

	/**
	 * Shows the cooldown panel with its gold skip price and remaining time, and wires the reset
	 * button. The price is recomputed on each call, because per-hour scaling drops as the cooldown
	 * runs down.
	 */
	public void showCooldownTimer(long secondsLeft) {

		findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.VISIBLE);
		findViewById(R.id.lockbox_no_bottomview).setVisibility(View.GONE);
		findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);
		findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.VISIBLE);
		
		cooldownGoldCost = scaleForCooldown(event.mCoolDownGoldCost);

		CustomTextView goldTextView = (CustomTextView) findViewById(R.id.gold_cost_textview);
		goldTextView.setText(cooldownGoldCost + "");

		if (!hasLeaderboardRewards) {
			String eventPluralName = getEventItemPluralName(event);
			CustomTextView textView = (CustomTextView) findViewById(R.id.open_more_textview);
			textView.setText(context.getString(R.string.lockbox_open_more, eventPluralName).toUpperCase());
		}

		updateOpenTimer(secondsLeft);

		View resetButton = findViewById(R.id.reset_button_relativelayout);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reset is always charged in gold at the displayed price, and
				// hasEnoughCurrency and a later error re-check read these fields.
				requiredAmount = cooldownGoldCost;
				currencyType = "gold";

				WaitProgressDialog.showDialog(context);

				// The params go in the order object id, 0, gold price, 0, sent as
				// "reset_lockbox_cooldown" and answered in onCommandSuccess.
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(event.mObjectId);
				params.add(0);
				params.add(cooldownGoldCost);
				params.add(0);

				if (hasEnoughCurrency()) {
					String optionalData = event.mObjectId + "," + 0 + "," + cooldownGoldCost + "," + 0;
					new Command(new WeakReference<Context>(EventDialog.this.getContext()), "reset_lockbox_cooldown",
							"lockboxes.lockboxes", params, true, optionalData, EventDialog.this);
				} else {
					WaitProgressDialog.hideDialog();
				}
			}

		});
	}

	/**
	 * Shown when the player holds no event items, and its continue button closes the dialog.
	 */
	public void showPickView() {

		findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.INVISIBLE);
		findViewById(R.id.lockbox_no_bottomview).setVisibility(View.VISIBLE);
		findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);

		CustomTextView getMoreTextView = (CustomTextView) findViewById(R.id.get_more_textview);

		if (hasLeaderboardRewards) {
			getMoreTextView.setVisibility(View.GONE);
		} else {
			String eventPluralName = getEventItemPluralName(event);

			findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.GONE);
			getMoreTextView.setText(context.getString(R.string.lockbox_pick_lable, eventPluralName).toUpperCase());
		}

		View button = findViewById(R.id.continue_button_relativelayout);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
	}

	/**
	 * Creates a new adapter on each call and binds it to the kit list. The adapter's items are set
	 * only when there are at least two eligible awards. In progress-bar mode the last,
	 * highest-requirement award is left out, so with five awards four are listed.
	 */
	public void setupKitList() {
		kitAdapter = new LockboxEventAdapter(context);
		HorizontalListView kitListView = (HorizontalListView) findViewById(R.id.lockbox_kit_item_listview);
		kitListView.setAdapter(kitAdapter);

		int listSize = eligibleEvents.size();
		if (listSize > 1) {
			kitAdapter.items = eligibleEvents.subList(0, listSize - (hasLeaderboardRewards ? 0 : 1));
		}
		kitAdapter.notifyDataSetChanged();

		// With four or fewer awards in progress-bar mode, scrolling and the scroll hint image are
		// turned off.
		if (!hasLeaderboardRewards && listSize <= 4) {
			kitListView.setScrollEnabled(false);
			ImageView scrollImageView = (ImageView) findViewById(R.id.lockbox_kit_item_imageview);
			scrollImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the wait dialog, then reads the server's reason. For INSUFFICIENT_RESOURCES it
	 * re-checks the stored cost, which shows a need-more dialog if still short, and it still shows
	 * the error message below. For NO_VIP_BONUS_AVAILABLE only the dedicated error is shown. An
	 * empty errorMessage falls back to the generic server error.
	 */
	public void onCommandError(CommandResponse response, String errorMessage, String title) {
		WaitProgressDialog.hideDialog();

		if (response != null) {
			@SuppressWarnings("unchecked")
			String reason = (String) ((HashMap<String, Object>) response.mReturnValue).get("reason");

			if (reason.equalsIgnoreCase("INSUFFICIENT_RESOURCES")) {
				hasEnoughCurrency();
			} else if (reason.equals("NO_VIP_BONUS_AVAILABLE")) {
				ErrorDialogs.showErrorResources(R.string.lockbox_error_title, R.string.lockbox_error_no_vip_bonus, this.context);
				return;
			}
		}

		if (!"".equals(errorMessage)) {
			ErrorDialogs.showError(errorMessage, this.context);
		} else {
			ErrorDialogs.showError(this.context.getString(R.string.generic_server_error), this.context);
		}
	}

	/**
	 * Acts only when the server reports success, and then stores the returned player event so that
	 * refreshDialog(false) and timerTask see the new cooldown.
	 */
	public void onCommandSuccess(CommandResponse response) {
		WaitProgressDialog.hideDialog();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> returnMap = (HashMap<String, Object>) response.mReturnValue;
		boolean success = (Boolean) returnMap.get("success");

		if (success) {
			if (response.mMethod.equalsIgnoreCase("open_lockbox")) {
				// Track timer
				GenericPlayerEvent event = RPGPlusApplication.getObjectMapper().convertValue(
						returnMap.get("current_player_lockbox_event"), GenericPlayerEvent.class);
				GameState.getInstance().activePlayerEvent = event;

				// Show item
				LockboxResult result = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("lockbox_result"), LockboxResult.class);
				// A missing or unopened result shows the sorry popup instead of rewards.
				if (result == null || !result.mDidOpen) {
					EventPopupDialog noPrizeDialog = new EventPopupDialog(context, R.layout.event_sorry, null);
					noPrizeDialog.show();
				} else {
					// A reward and a loot drop are checked separately, so one open can show up to
					// two popups.
					if (result.mRewardType != null) {
						showRewardPopup(result.mRewardID, result.mRewardType, result.mRewardQuantity);
					}

					if (result.mLootType != null) {
						showRewardPopup(result.mLootID, result.mLootType, result.mLootQuantity);
					}

					if (hasLeaderboardRewards) {
						updateLeaderboardRank();
					}
				}
				refreshDialog(false);
			} else if (response.mMethod.equalsIgnoreCase("reset_lockbox_cooldown")) {
				// Track timer
				GenericPlayerEvent event = RPGPlusApplication.getObjectMapper().convertValue(
						returnMap.get("current_player_lockbox_event"), GenericPlayerEvent.class);
				GameState.getInstance().activePlayerEvent = event;

				refreshDialog(false);
			}
		}

	}

	/**
	 * Runs on the handler service scheduled in the constructor.
	 */
	public void run() {
		updateEndTimer();
	}

	/**
	 * Shows the time until the event's end date, clamped at zero, where it shows "SOON!". For
	 * example, 90061 seconds is 1 day, 1 hour, 1 minute and shows "1d:01h:01m", dropping seconds.
	 * 3725 seconds has no days and shows "01h:02m:05s".
	 */
	protected final void updateEndTimer() {
		if (event == null || endTimerView == null) {
			return;
		}

		long n = Game.getStore().getCurrentTimeSeconds();
		long et = event.mEndDate.getTime() / 1000;
		long secondsLeft = et - n;
		secondsLeft = Math.max(secondsLeft, 0);

		if (0 == secondsLeft) {
			endTimerView.setText("SOON!");
		} else {

			long days = secondsLeft / (60 * 60 * 24);
			secondsLeft -= days * 60 * 60 * 24;
			long hours = secondsLeft / (60 * 60);
			secondsLeft -= hours * 60 * 60;
			long minutes = secondsLeft / 60;
			long seconds = secondsLeft - (minutes * 60);

			if (0 != days) {
				endTimerView.setText(String.format("%01dd:%02dh:%02dm", days, hours, minutes));
			} else {
				endTimerView.setText(String.format("%02dh:%02dm:%02ds", hours, minutes, seconds));
			}
		}
	}

	/**
	 * Sets a tier's price label in the same currency order as sendOpenLockbox: gold in white,
	 * money times level in green, respect times level in white as a plain number, or "FREE!" when
	 * all are zero.
	 */
	private void setupCostText(int viewId, int goldCost, int moneyCostPerLevel, int respectCostPerLevel) {

		String costText = context.getString(R.string.lockbox_open_free_kit_text);
		int moneyColor = R.color.money_green;

		if (goldCost != 0) {
			moneyColor = R.color.white;
			costText = TextFormatUtils.formatCount(goldCost);
		} else if (moneyCostPerLevel != 0) {
			int playerLvl = GameState.getInstance().player.getLevel();
			costText = TextFormatUtils.formatCount(moneyCostPerLevel * playerLvl);
		} else if (respectCostPerLevel != 0) {
			PlayerStats player = GameState.getInstance().player;
			costText = "" + (respectCostPerLevel*player.getLevel());
			moneyColor = R.color.white;
		} else {
			costText = "FREE!";
		}

		CustomTextView moneyCostText = (CustomTextView) findViewById(viewId);
		moneyCostText.setText(costText);
		moneyCostText.setTextColor(context.getResources().getColor(moneyColor));
	}

	/**
	 * After showing, it shows a welcome popup unless the event is flagged as already welcomed or
	 * the stored preference holds this event's id. An empty event type picks the event welcome
	 * layout, and any other type picks the lockbox one. The flag is set on the active event so
	 * later dialogs skip it.
	 */
	@Override
	public void show() {
		super.show();

		if (!event.mWelcomeDialogDisplayed) {
			if (Game.getPrefsService().getInt("lastLockboxWelcomeDisplayed", -1) != event.mObjectId) {
				if (event.mEventType.equals("")) {
					EventPopupDialog welcomeDialog = new EventPopupDialog(context, R.layout.lockbox_event_welcome_popup,
							"images/events/" + event.mWelcomeDialogBaseCacheKey + ".png");
					welcomeDialog.show();
				} else {
					EventPopupDialog welcomeDialog = new EventPopupDialog(context, R.layout.lockbox_welcome_popup,
							"images/events/" + event.mWelcomeDialogBaseCacheKey + ".png");
					welcomeDialog.show();
				}
				GameState.getInstance().activeEvent.mWelcomeDialogDisplayed = true;
			}
		}
	}
	
	/**
	 * Formats the cooldown as hours, minutes and seconds: 3725 gives "1:02:05" and 125 gives
	 * "02:05". A value of zero or less leaves the text unchanged.
	 */
	final protected void updateOpenTimer(final long secondsLeft) {
		CustomTextView openTimeView = (CustomTextView) findViewById(R.id.lockbox_open_timer_textview);
		if (openTimeView != null) {
			if (secondsLeft > 0) {
				long secondsLeftClone = secondsLeft;
				long hours = secondsLeftClone / (60 * 60);
				secondsLeftClone -= hours * 60 * 60;
				long minutes = secondsLeftClone / 60;
				long seconds = secondsLeftClone - (minutes * 60);

				if (0 == hours) {
					openTimeView.setText(String.format("%02d:%02d", minutes, seconds));
				} else {
					openTimeView.setText(String.format("%01d:%02d:%02d", hours, minutes, seconds));
				}
			}
		}
	}
	
	/**
	 * One cooldown tick: it reposts itself every second while time remains and timerStopped is
	 * false. Otherwise it calls refreshDialog(false), which swaps to the open buttons once the
	 * cooldown ends. When the event or cooldown data is missing it stops without reposting.
	 */
	protected Runnable timerTask = new Runnable() {
		public void run() {
			GenericPlayerEvent pEvent = GameState.getInstance().activePlayerEvent;
			if (event != null && pEvent != null && pEvent.mTimeEventAvailable != null) {
				long currentTime = Game.getStore().getCurrentTimeMillis();
				long timeEventAvailable = pEvent.mTimeEventAvailable.getTime();

				long secondsLeft = (timeEventAvailable - currentTime) / 1000;

				if (secondsLeft > 0 && !timerStopped) {
					updateOpenTimer(secondsLeft);
					handler.postDelayed(timerTask, 1000);
				} else {
					refreshDialog(false);
				}
			}
		}
	};

	/**
	 * Updates the player's rank on the leaderboard
	 */
	protected final void updateLeaderboardRank() {
		// Writes the owned currency count before the early return, so the count updates even
		// without leaderboard data.
		long currencyOwned = GameState.getInstance().activeEvent.getCurrencyCount();
		((CustomTextView) findViewById(R.id.currency_owned_textview)).setText("" + currencyOwned);

		List<? extends LeaderboardEntryInterface> entries = GameState.getInstance().fightState.entries;
		List<LeaderboardReward> rewardsTiers = GameState.getInstance().leaderboardRewards;

		if (entries == null || entries.isEmpty() || rewardsTiers == null || rewardsTiers.isEmpty()) {
			return;
		}

		int playerRank = -1;
		// The rank is that of the first entry, in list order, whose ranking value the owned
		// currency meets or beats. For example, with values 500, 300, 100 at ranks 1, 2, 3 and 350
		// owned, the rank is 2. If no entry matches, the rank stays -1.
		for (LeaderboardEntryInterface entry : entries) {

			if (currencyOwned >= entry.getRankingValue()) {
				playerRank = entry.getRank();
				break;
			}
		}

		boolean playerInTopTier = false;
		LeaderboardReward closestReward = null;
		long currencyNeeded = 0;
		LeaderboardReward topTier = null;
		// Sorts the shared tier list by LeaderboardReward's natural order, then finds the first
		// tier whose max rank covers the player. closestReward ends as the tier just before it. If
		// the sorted tiers have max ranks 1, 10, 50 and the player is rank 7, the match is 10 and
		// closestReward is 1.
		Collections.sort(rewardsTiers);
		for (LeaderboardReward tier : rewardsTiers) {

			if (playerRank > 0 && playerRank <= tier.getMaxRank()) {
				topTier = tier;
				break;
			}

			closestReward = tier;
		}

		/*
		 * The player counts as in the top tier only when the first tier already holds their rank. Otherwise the
		 * last tier that does not hold them is the one to reach.
		 */
		playerInTopTier = closestReward == null && topTier != null;
		int leaderboardCap = playerInTopTier ? topTier.mMaxRank : closestReward.mMaxRank;
		// The cost to reach closestReward is the ranking value of the entry at its max rank minus
		// what the player owns. In the example, that is entry index 0 minus owned. The size check
		// keeps that index inside the list.
		if (!playerInTopTier && closestReward != null && entries.size() > closestReward.mMaxRank - 1) {
			LockboxLeaderboardEntry cuttOffEntry = (LockboxLeaderboardEntry) entries.get(closestReward.mMaxRank - 1);
			currencyNeeded = cuttOffEntry.getRankingValue() - currencyOwned;
		}

		// The top-tier texts are built from the application context with the tier's max rank as a
		// long argument.
		Context c = RPGPlusApplication.getAppContext();
		String yourInTopString = c.getResources().getString(R.string.leaderboard_you_are_in_the_top, (long) leaderboardCap);
		String yourNotInTopString = c.getResources().getString(R.string.leaderboard_to_reach_the_top, (long) leaderboardCap);

		TextView topText = (TextView) findViewById(R.id.reach_top_tier);
		TextView tierText = (TextView) findViewById(R.id.in_top_tier);
		TextView currencyNeededText = (TextView) findViewById(R.id.currency_needed_textview);
		View youNeedText = findViewById(R.id.you_need_text);
		View currencyIconImageView = findViewById(R.id.currency_needed_imageview);

		// In the top tier only the "you are in the top" text shows, and otherwise the reach text,
		// needed amount and currency icon show instead.
		if (playerInTopTier) {

			tierText.setText(yourInTopString);
			tierText.setVisibility(View.VISIBLE);
			currencyNeededText.setVisibility(View.GONE);
			topText.setVisibility(View.GONE);
			youNeedText.setVisibility(View.GONE);
			currencyIconImageView.setVisibility(View.GONE);

		} else {

			topText.setText(yourNotInTopString);
			currencyNeededText.setText(String.valueOf(currencyNeeded));
			youNeedText.setVisibility(View.VISIBLE);
			currencyIconImageView.setVisibility(View.VISIBLE);
			currencyNeededText.setVisibility(View.VISIBLE);
			topText.setVisibility(View.VISIBLE);
			tierText.setVisibility(View.GONE);

		}
	}
}
