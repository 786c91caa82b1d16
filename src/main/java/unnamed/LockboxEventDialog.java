/*
 * Shows a lockbox event: the player's lockbox count, currency progress toward a goal reward, the
 * event end timer, and a cooldown before more lockboxes can be opened. When hasLeaderboardRewards
 * is set, the constructor wires the leaderboard layout and may send a leaderboard request. The
 * reply comes back through onCommandSuccess, which stores the entries in GameState's fightState
 * and redraws the rank. refreshDialog optionally rebuilds the lists, calls updateInfo, and then
 * picks one bottom panel: the cooldown timer, the open buttons, or the pick view when the event
 * count is zero. Inherited fields such as goalAmount, timerStopped, handler and timerTask are
 * shared across these methods.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GenericPlayerEvent;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.dialog.EventDialog;
import jp.talveren.rpgplus.game.dialog.LeaderboardDialog;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

public final class LockboxEventDialog extends EventDialog implements Runnable, CommandProtocol {

    public LockboxEventDialog(Activity activity, int theme) {
        super(activity, theme);
        // Both currency images load the same URL, and the owned text shows the event's current
        // currency count. The banner button opens a leaderboard dialog; createDialog may return
        // null, and then nothing is shown.
        if (hasLeaderboardRewards) {
            String url = getCurrencyImageUrl();
            RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) this.findViewById(R.id.currency_needed_imageview);
            imageView.loadPath(url);
            imageView = (RPGPlusAsyncImageView) this.findViewById(R.id.currency_owned_imageview);
            imageView.loadPath(url);
            TextView amountNeededTextView = (TextView) this.findViewById(R.id.currency_owned_textview);
            amountNeededTextView.setText(Long.toString(event.getCurrencyCount()));

            View view = this.findViewById(R.id.banner_action_button);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeaderboardDialog dialog = LeaderboardDialog.createDialog(context);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
        }

        // The leaderboard is requested only when GameState has a fightState to hold the entries
        // and this layout shows leaderboard rewards. Passing this dialog as the callback target
        // sends the reply to onCommandSuccess.
        if (GameState.getInstance().fightState != null && hasLeaderboardRewards) {
            new Command(new WeakReference(activity), "get_lockbox_event_leaderboard", "leaderboards.leaderboards", null, true, null, this);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // The base class handles every reply first. This override then acts only on a successful
        // get_lockbox_event_leaderboard reply, and other methods pass through untouched.
        super.onCommandSuccess(response);

        @SuppressWarnings("unchecked")
        HashMap<String, Object> rv = (HashMap<String, Object>) response.mReturnValue;

        if ((Boolean) rv.get("success")) {
            if (response.mMethod.equalsIgnoreCase("get_lockbox_event_leaderboard")) {
                ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
                // Jackson converts the raw list under lockbox_event_leaderboard into typed
                // entries; the anonymous TypeReference carries the generic element type into the
                // conversion.
                ArrayList<LockboxLeaderboardEntry> entries = mapper.convertValue(rv.get("lockbox_event_leaderboard"),
                        new TypeReference<ArrayList<LockboxLeaderboardEntry>>() {
                        });
                // The entries are stored on the shared fightState before updateLeaderboardRank
                // runs.
                GameState.getInstance().fightState.setEntries(entries);
                if (hasLeaderboardRewards) {
                    updateLeaderboardRank();
                }
            }
        }
    }

    @Override
    public void refreshDialog(boolean animateProgress) {
        // With animateProgress false, list and view setup is skipped, and only updateInfo and the
        // bottom-panel choice below run.
        if (animateProgress) {
            setupKitList();
            if (hasLeaderboardRewards) {
                setupRewardsList();
            } else {
                // Last eligible reward, progress and event info
                if (!eligibleEvents.isEmpty()) {
                    // The last eligible pair is the goal reward. Its currency requirement becomes
                    // goalAmount, which both the progress bar here and updateInfo divide by. If no
                    // pair qualifies, goalAmount keeps its earlier value.
                    ItemRewardPair itemRewardPair = eligibleEvents.get(eligibleEvents.size() - 1);
                    RewardItem rewardItem = itemRewardPair.reward;
                    if (rewardItem != null && rewardItem.item != null) {
                        goalAmount = itemRewardPair.item.mCurrencyRequirement;
                        View modifierItemView = findViewById(R.id.lockbox_item_relativelayout);
                        DisplayItem displayItem = rewardItem.buildDisplayReward((LeaderboardRewardInterface) null);
                        displayItem.setQuantity((long) itemRewardPair.item.mRewardQuantity);
                        displayItem.setDescription(itemRewardPair.item.mRewardDescription);
                        LevelCardPopulatorFactory.getInstance().createCardPopulator(modifierItemView).populate(displayItem);

                        RPGPlusAsyncImageView bottomCurrencyImageView = (RPGPlusAsyncImageView) findViewById(R.id.aiv_bottom_currency);
                        TextView bottomCurrencyTextView = (TextView) findViewById(R.id.tv_bottom_currency);

                        if (bottomCurrencyImageView != null) {
                            Item item = GameState.getInstance().currencyItem;
                            // With no currency item loaded, loadPath receives null.
                            String uri = item != null ? ImagePaths.storeImagePath(item) : null;
                            bottomCurrencyImageView.loadPath(uri);
                        }

                        ViewUtils.setText(bottomCurrencyTextView, String.valueOf(itemRewardPair.item.mCurrencyRequirement));
                    }
                }

                // Progress uses a 0..100000 scale for finer steps: 250 tokens toward a goal of
                // 1000 gives 0.25 * 100000 = 25000. If goalAmount is 0, the double division gives
                // Infinity, or NaN for 0 tokens, and the int cast turns these into
                // Integer.MAX_VALUE or 0.
                long tokens = event.getCurrencyCount();
                long amountForItem = goalAmount;
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.lockbox_progressbar);
                progressBar.setMax(100000);
                progressBar.setProgress((int) ((((double) tokens) / amountForItem) * 100000));
                CustomTextView textview = (CustomTextView) findViewById(R.id.lockbox_progress_label);
                textview.setText(tokens + "/" + amountForItem + " ");

                endTimerView = (CustomTextView) findViewById(R.id.lockbox_event_end_timer_textview);
                updateEndTimer();

                String imageName = EventDialog.getCurrencyImageUrl();
                // The currency name falls back to an empty string when no currency item is loaded.
                String currency = "";
                Item item = GameState.getInstance().currencyItem;
                if (item != null) {
                    currency = item.mName;
                }
                String itemName = EventDialog.getEventItemName(event);
                String itemImageName = EventDialog.getEventItemImageUrl(event);
                ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_currency_asyncimageview)).loadPath(imageName);
                ((TextView) findViewById(R.id.lockbox_info_textview)).setText(context.getString(R.string.lockbox_hint, currency, itemName).toUpperCase());
                ((CustomTextView) findViewById(R.id.lockbox_count_textview)).setText(event.getEventCount() + "");
                ((CustomTextView) findViewById(R.id.lockbox_name_textview)).setText(itemName);
                ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_token_asyncimageview)).loadPath(itemImageName);
            }
        }

        // timerStopped is reset and any queued timerTask is removed before the bottom panel is
        // chosen. A refresh therefore leaves at most one pending timer post.
        updateInfo();
        timerStopped = true;
        handler.removeCallbacks(timerTask);
        if (event.getEventCount() > 0) {
            GenericPlayerEvent activePlayerEvent = GameState.getInstance().activePlayerEvent;
            if (activePlayerEvent != null && activePlayerEvent.mTimeEventAvailable != null) {
                // Seconds until the next lockbox can be opened: the millisecond gap to server time
                // divided by 1000. For example, availability 90500 ms after server time gives 90.
                int nextAvailableTime = (int) ((activePlayerEvent.mTimeEventAvailable.getTime() - Game.getStore().getServerTime()) / 1000);
                // A positive wait shows the cooldown panel and schedules timerTask 2 seconds
                // later. Otherwise timerStopped stays true and the open buttons are set up.
                if (nextAvailableTime > 0) {
                    timerStopped = false;
                    showCooldownTimer(nextAvailableTime);
                    handler.postDelayed(timerTask, 2000);
                }
            }
            if (timerStopped) {
                setupButtons();
            }
        } else {
            // A zero event count replaces both the timer panel and the buttons with the pick view.
            showPickView();
        }
    }

    @Override
    public void updateInfo() {
        // Refreshes the values that change while the dialog is open: the lockbox count, a singular
        // or plural name chosen by count (1 gives the singular), and the timer hint.
        long tokens = event.getCurrencyCount();
        long amountForItem = goalAmount;
        endTimerView = (CustomTextView) findViewById(R.id.lockbox_event_end_timer_textview);
        updateEndTimer();
        String itemName = EventDialog.getEventItemName(event);
        String itemNamePlural = EventDialog.getEventItemPluralName(event);
        String itemImageName = EventDialog.getEventItemImageUrl(event);
        ((CustomTextView) findViewById(R.id.lockbox_count_textview)).setText(event.getEventCount() + "");
        ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_token_asyncimageview)).loadPath(itemImageName);
        ((CustomTextView) findViewById(R.id.lockbox_name_textview)).setText(event.getEventCount() == 1 ? itemName : itemNamePlural);
        ((CustomTextView) findViewById(R.id.lockbox_kit_timer_hint_textview)).setText(context.getString(R.string.lockbox_timer_hint, 1, itemName));
        // The progress bar and hint use the same 0..100000 scale and goalAmount as refreshDialog;
        // in the leaderboard layout these views are left untouched.
        if (!hasLeaderboardRewards) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.lockbox_progressbar);
            progressBar.setMax(100000);
            progressBar.setProgress((int) ((((double) tokens) / amountForItem) * 100000));

            String imageName = EventDialog.getCurrencyImageUrl();
            String currency = EventDialog.getItemPluralName();

            CustomTextView progressTextView = (CustomTextView) findViewById(R.id.lockbox_progress_label);
            progressTextView.setText(tokens + "/" + amountForItem + " ");

            ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_currency_asyncimageview)).loadPath(imageName);
            ((TextView) findViewById(R.id.lockbox_info_textview)).setText(context.getString(R.string.lockbox_hint, currency, itemNamePlural).toUpperCase());
        }
        updateEndTimer();
    }

    @Override
    public void showPickView() {
        // Only the no-lockbox panel is shown. The timer panel is INVISIBLE, so it keeps its space,
        // while the buttons panel is GONE.
        findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.INVISIBLE);
        findViewById(R.id.lockbox_no_bottomview).setVisibility(View.VISIBLE);
        findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);
        CustomTextView getMoreTextView = (CustomTextView) findViewById(R.id.get_more_textview);
        // The leaderboard layout hides the get-more text; the other layout hides the timer hint
        // and shows a pick label with the plural item name.
        if (hasLeaderboardRewards) {
            getMoreTextView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.GONE);
            String itemName = EventDialog.getEventItemPluralName(event);
            getMoreTextView.setText(context.getString(R.string.lockbox_pick_lable, itemName).toUpperCase());
        }
        // The continue button only closes the dialog.
        findViewById(R.id.continue_button_relativelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void showCooldownTimer(long nextTime) {
        // nextTime is the number of seconds until opening, as computed in refreshDialog.
        findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.VISIBLE);
        findViewById(R.id.lockbox_no_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.VISIBLE);

        // The scaled gold cost is kept in a field, so the reset click sends the same amount that
        // is shown here.
        cooldownGoldCost = scaleForCooldown(event.mCoolDownGoldCost);

        ((CustomTextView) findViewById(R.id.gold_cost_textview)).setText(cooldownGoldCost + "");
        if (!hasLeaderboardRewards) {
            String itemName = EventDialog.getEventItemPluralName(event);
            ((CustomTextView) findViewById(R.id.open_more_textview)).setText(context.getString(R.string.lockbox_open_more, itemName).toUpperCase());
        }
        updateOpenTimer(nextTime);
        findViewById(R.id.reset_button_relativelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requiredAmount and currencyType are assigned before the no-argument
                // hasEnoughCurrency check.
                requiredAmount = cooldownGoldCost;
                currencyType = "gold";

                // The loading indicator goes up before the check. If currency is short, it is
                // hidden again below; otherwise it stays up while the command runs.
                LoadingIndicator.show(context);

                // The arguments are the event object id, 0, the gold cost and 0. The same four
                // values, joined with commas, form the command's text parameter.
                ArrayList<Object> args = new ArrayList<Object>();
                args.add(event.mObjectId);
                args.add(0);
                args.add(cooldownGoldCost);
                args.add(0);

                if (hasEnoughCurrency()) {
                    new Command(new WeakReference(getContext()), "reset_lockbox_cooldown", "lockboxes.lockboxes", args, true,
                            event.mObjectId + "," + 0 + "," + cooldownGoldCost + "," + 0, LockboxEventDialog.this);
                } else {
                    LoadingIndicator.hide();
                }
            }
        });
    }

    @Override
    public void setupKitList() {
        // A new adapter is built on each call, so earlier items are replaced.
        kitAdapter = new LockboxEventAdapter(context);
        HorizontalListView kitListView = (HorizontalListView) findViewById(R.id.lockbox_kit_item_listview);
        kitListView.setAdapter(kitAdapter);
        // With no eligible events the adapter keeps its default items. In the layout
        // without leaderboard rewards, the last entry is left out because it is shown separately
        // as the goal.
        if (eligibleEvents.size() > 0) {
            // Example: 5 eligible events without leaderboard rewards gives subList(0, 4); with
            // leaderboard rewards, all 5 are listed.
            kitAdapter.items = eligibleEvents.subList(0, eligibleEvents.size() - (hasLeaderboardRewards ? 0 : 1));
        }
        kitAdapter.notifyDataSetChanged();
        // Without leaderboard rewards, three or fewer eligible events turn off scrolling and hide
        // the kit item image.
        if (!hasLeaderboardRewards && eligibleEvents.size() <= 3) {
            kitListView.setScrollEnabled(false);
            ((ImageView) findViewById(R.id.lockbox_kit_item_imageview)).setVisibility(View.INVISIBLE);
        }
    }

}
