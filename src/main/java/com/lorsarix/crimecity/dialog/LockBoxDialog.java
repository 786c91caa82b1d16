/*
 * Runs a modal dialog for the active lockbox event. It reads the event from the shared game
 * information and builds the reward list, the leaderboard tier cards and a bottom panel, then lets
 * the player open a lockbox with one of three kits or pay gold to skip the cooldown. Server
 * requests go out as CCCommand objects with this dialog as callback; replies store the returned
 * player event back into the shared game information and rebuild the view. A scheduler tick
 * refreshes the event-end countdown every 60 seconds, and a Handler chain ticks the cooldown
 * countdown each second; dismiss stops both.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.store.StoreActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxPlayerEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxResult;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxReward;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.Leaderboard;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardEntry;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import jp.talveren.uilib.text.CustomTextView;
import com.lorsarix.crimecity.ui.ErrorAlert;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.SyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * As a Runnable, run() is the 60-second event-timer tick scheduled in the constructor; as a
 * CommandProtocol it receives the replies to the lockbox, cooldown and leaderboard commands sent
 * from here.
 */
public class LockBoxDialog extends DialogView implements Runnable, CommandProtocol {
    /**
     * Created in loadRewardItems, which runs only once, from the constructor's build.
     */
    private LockBoxAdapter mAdapter;
    Context mContext;
    Activity mActivity;
    private Handler mHandler;
    CustomTextView mLockboxEventEndTimer;
    /**
     * Together with mOpenLockboxResourceRequire, holds the one currency and amount that the next
     * request costs. These are written by setLockboxOpenCurrency or by the reset click, and read
     * by checkSufficientResourcesLocally.
     */
    private int mOpenLockboxResourceQuantity;
    private String mOpenLockboxResourceRequire;
    private int mHighestLockboxTokenRequire;
    /**
     * False only while a cooldown countdown is running; the per-second tick keeps reposting itself
     * only while this stays false.
     */
    private boolean mCanLockboxOpened;
    /**
     * Only rewards whose level range contains the player's level, in ascending order of currency
     * requirement.
     */
    ArrayList<CCLockboxEventItem> mLockboxRewardItemList;
    /**
     * The gold price of skipping the cooldown, computed when the timer panel is built and reused
     * by the reset click.
     */
    private int mCoolDownCost;
    /**
     * Read once at construction; a null value means the dialog dismisses itself and show() returns
     * early.
     */
    CCLockboxEvent mActiveEvent;

    public LockBoxDialog(Activity activity) {
        super(R.layout.lockbox_event, R.style.Theme_Translucent_Dim, activity, Flag.MODAL);

        mActivity = activity;
        mContext = getContext();
        mActiveEvent = CCGameInformation.getInstance().mActiveLockboxEvent;
        mHandler = new Handler();
        if (mActiveEvent != null) {
            // This must come before the build on the next line, because loadRewardItems reads this
            // list.
            mLockboxRewardItemList = getLockboxRewardsForPlayerLevel();
            generateLockboxInfoView(true);
            // The text shows days, hours and minutes but no seconds, so a refresh every 60 seconds
            // keeps it current. The tick is cancelled in dismiss.
            Game.scheduler().repeatInUI(this, 60, TimeUnit.SECONDS);
            ((Button)findViewById(R.id.close_dialog_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Event info
            findViewById(R.id.lockbox_info_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LockBoxInfoDialog(mContext, mActiveEvent).show();
                }
            });
            // leaderboard info
            findViewById(R.id.banner_action_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LeaderboardDialog(mContext).show();
                }
            });
            
            ((AsyncImageView) findViewById(R.id.currency_needed_imageview)).setUrl(mActiveEvent.getLockboxCurrencyImageURL());
            ((AsyncImageView) findViewById(R.id.currency_owned_imageview)).setUrl(mActiveEvent.getLockboxCurrencyImageURL());
            ((TextView) findViewById(R.id.currency_owned_textview)).setText(Integer.toString(mActiveEvent.getLockboxCurrencyCount()));

            // The leaderboard success handler writes into this same shared object, so the request
            // is sent only when it already exists.
            Leaderboard LockboxLeaderboard = CCGameInformation.getInstance().mEventLeaderboard;
            if (LockboxLeaderboard != null) {
                // The reply comes back through onCommandSuccess or onCommandError with this method
                // name.
                new CCCommand("get_lockbox_event_leaderboard", "leaderboards.leaderboards", null, true, null, this);
            }
        } else {

            // With no active event no views are wired up, and show() does nothing.
            dismiss();
        }
    }
    /**
     * The welcome popup appears once per event object. Its flag is set on the shared event that
     * mActiveEvent was read from, so later openings skip the popup while that event object is
     * kept.
     */
    @Override
    public void show() {
        if (mActiveEvent == null) {
            return;
        }
        super.show();
        if (!mActiveEvent.mWelcomeDialogDisplayed) {
            new CCLockboxEventPopup(mContext, R.layout.lockbox_welcome_popup, "images/events/" + mActiveEvent.mWelcomeDialogBaseCacheKey + ".png").show();
            CCGameInformation.getInstance().mActiveLockboxEvent.mWelcomeDialogDisplayed = true;
        }
    }

    /**
     * Closes the wait dialog first, then shows an error alert; an empty message falls back to the
     * generic server error string.
     */
    @Override
    public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
        WaitDialog.close();

        if (response != null) {
            HashMap map = (HashMap) response.mReturnValue;
            String error_type = (String) map.get("reason");
            // When the server reports insufficient resources, the local check is run again on the
            // currency stored for this request, so the matching need-more dialog appears along
            // with the alert.
            if (error_type.equalsIgnoreCase("INSUFFICIENT_RESOURCES"))
                checkSufficientResourcesLocally();
        }
        if (!"".equals(errorMessage)) {
            ErrorAlert.displayGenericError(errorMessage, mContext);
        } else {
            ErrorAlert.displayGenericError(mContext.getString(R.string.generic_server_error), mContext);
        }
    }

    /**
     * Acts only when the reply's "success" flag is true, and then dispatches on the command's
     * method name.
     */
    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        WaitDialog.close();
        HashMap returnValueMap = (HashMap) response.mReturnValue;
        Boolean isSuccess = (Boolean) returnValueMap.get("success");
        if (isSuccess.booleanValue()) {
            if (response.mMethod.equalsIgnoreCase("open_lockbox")) {
                // Jackson converts the raw maps in the reply into typed objects; a missing key
                // yields null.
                CCLockboxPlayerEvent player_event = CrimeCityApplication.getObjectMapper().convertValue(returnValueMap.get("current_player_lockbox_event"), CCLockboxPlayerEvent.class);
                CCLockboxResult lockbox_result = CrimeCityApplication.getObjectMapper().convertValue(returnValueMap.get("lockbox_result"), CCLockboxResult.class);
                // One opening can show two popups, one for the reward and one for the loot, each
                // only when its type is present. A failed opening shows the sorry popup instead.
                if (lockbox_result != null && lockbox_result.mDidOpen) {
                    if (lockbox_result.mRewardType != null)
                        loadLockboxItemPopup(lockbox_result.mRewardID, lockbox_result.mRewardType, lockbox_result.mRewardQuantity);
                    if (lockbox_result.mLootType != null)
                        loadLockboxItemPopup(lockbox_result.mLootID, lockbox_result.mLootType, lockbox_result.mLootQuantity);
                    // Opening may change the token count, so the owned count and tier goals are
                    // refreshed.
                    updateLeaderboardGoals();
                } else {
                    new CCLockboxEventPopup(mContext, R.layout.lockbox_sorry, null).show();
                }
                // Stored before the rebuild, because generateLockboxInfoView reads this player
                // event to decide whether a cooldown is running.
                CCGameInformation.getInstance().mActiveLockboxPlayerEvent = player_event;
                generateLockboxInfoView(false);
            } else if (response.mMethod.equalsIgnoreCase("reset_lockbox_cooldown")) {
                // Same store-then-rebuild order as for an opening; the new availability time
                // decides which bottom panel appears.
                CCLockboxPlayerEvent player_event = CrimeCityApplication.getObjectMapper().convertValue(returnValueMap.get("current_player_lockbox_event"), CCLockboxPlayerEvent.class);
                CCGameInformation.getInstance().mActiveLockboxPlayerEvent = player_event;
                generateLockboxInfoView(false);
            } else if (response.mMethod.equalsIgnoreCase("get_lockbox_event_leaderboard")) {
                ObjectMapper mapper = CrimeCityApplication.getObjectMapper();
                // The TypeReference keeps the element type, so the entries become LeaderboardEntry
                // objects rather than plain maps.
                ArrayList<LeaderboardEntry> leaderboard = mapper.convertValue(returnValueMap.get("lockbox_event_leaderboard"), new TypeReference<ArrayList<LeaderboardEntry>>() {
                });
                CCGameInformation.getInstance().mEventLeaderboard.setLeaderboard(leaderboard);
                updateLeaderboardGoals();
            }
        }
    }
    /**
     * Makes visible the same four "you need" views that updateLeaderboardGoals toggles.
     */
    private void showTopBar() {
        ((TextView) findViewById(R.id.you_need_text)).setVisibility(View.VISIBLE);
        (findViewById(R.id.currency_needed_imageview)).setVisibility(View.VISIBLE);
        (findViewById(R.id.currency_needed_textview)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.VISIBLE);
    }

    /**
     * Compares the stored quantity against the player's balance in the stored currency, and on a
     * shortfall shows the matching need-more dialog. For example, with "money", a quantity of 5000
     * and a balance of 3000, it shows that dialog with 5000 and 3000 and returns false. Any other
     * currency name, including the empty one used for free kits, counts as affordable. The
     * currency fields must be set before this is called.
     */
    private boolean checkSufficientResourcesLocally() {
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        boolean canAfford = true;
        if (mOpenLockboxResourceRequire.equalsIgnoreCase("gold")) {
            if (mOpenLockboxResourceQuantity > player.getGold()) {
                canAfford = false;
                new CCNeedMoreGoldDialog(mActivity, mOpenLockboxResourceQuantity, player.getGold()).show();
            }
        } else if (mOpenLockboxResourceRequire.equalsIgnoreCase("money")) {
            if (mOpenLockboxResourceQuantity > player.getMoney()) {
                canAfford = false;
                new CCNeedMoreMoneyDialog(mActivity, mOpenLockboxResourceQuantity, player.getMoney()).show();
            }
        } else if (mOpenLockboxResourceRequire.equalsIgnoreCase("respect")) {
            if (mOpenLockboxResourceQuantity > player.getRespect()) {
                canAfford = false;
                new CCNeedMoreRespectDialog(mActivity, mOpenLockboxResourceQuantity, player.getRespect()).show();
            }
        }
        return canAfford;
    }

    /**
     * Wraps one reward's id, type and quantity in a CCLockboxReward and shows it in the reward
     * popup.
     */
    private void loadLockboxItemPopup(int LootID, String loot_type, int loot_quantity) {
        CCLockboxReward reward = new CCLockboxReward(LootID, loot_type, loot_quantity);
        new CCLockboxEventPopup(mContext, R.layout.lockbox_reward_popup, reward).show();
    }

    /**
     * Passing true also builds the reward list and leaderboard cards, which only the constructor
     * does; other callers pass false and refresh only the top view and the bottom panel. The
     * bottom panel is chosen here: the no-lockbox view when the count is zero, the countdown when
     * the availability time is still ahead, and the kit buttons otherwise, including when there is
     * no player event or no time.
     */
    private void generateLockboxInfoView(boolean data_loaded) {
        if (data_loaded) {
            loadRewardItems();
            loadLeaderboardItems();
        }
        loadLockboxTopView();
        mCanLockboxOpened = true;
        // This drops any pending tick before a new one may be posted, so rebuilding from a server
        // reply or from the tick itself never leaves two countdown chains running.
        mHandler.removeCallbacks(mUpdateLockboxResetTimer);
        if (mActiveEvent.getLockboxCount() > 0) {
            CCLockboxPlayerEvent lockbox_player_event = CCGameInformation.getInstance().mActiveLockboxPlayerEvent;
            int time_left = 0;
            if (lockbox_player_event != null && lockbox_player_event.mTimeLockboxAvailable != null) {
                Date time_lockbox_available = lockbox_player_event.mTimeLockboxAvailable;
                // Milliseconds are converted to whole seconds. For example, an availability time
                // 90,500 ms ahead gives 90, which shows the countdown, with the first tick 2
                // seconds later.
                time_left = (int) ((time_lockbox_available.getTime() - Game.time().inMillis()) / 1000);
                if (time_left > 0) {
                    mCanLockboxOpened = false;
                    loadLockboxWithTimer(time_left);
                    mHandler.postDelayed(mUpdateLockboxResetTimer, 2000);
                }
            }
            if (mCanLockboxOpened) {
                loadLockboxWithNoTimer();
            }
        } else {
            loadNoLockboxView();
        }
    }

    private void loadLockboxTopView() {
        mActiveEvent.getLockboxCurrencyCount();
        // This must be assigned before updateEventTimer runs, which returns early while the field
        // is null.
        mLockboxEventEndTimer = (CustomTextView) findViewById(R.id.lockbox_event_end_timer_textview);
        updateEventTimer();
        ((CustomTextView) findViewById(R.id.lockbox_count_textview)).setText("" + mActiveEvent.getLockboxCount());
        ((CustomTextView) findViewById(R.id.lockbox_name_textview)).setText(mActiveEvent.getLockboxName());
        ((AsyncImageView) findViewById(R.id.lockbox_token_asyncimageview)).setUrl(mActiveEvent.getLockboxImageURL());
        updateEventTimer();
    }

    /**
     * Shows the "get more" panel and hides the buttons, the hint and the count; its continue
     * button only closes the dialog.
     */
    private void loadNoLockboxView() {
        findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.INVISIBLE);
        findViewById(R.id.lockbox_no_bottomview).setVisibility(View.VISIBLE);
        findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_count_view).setVisibility(View.GONE);
        ((CustomTextView) findViewById(R.id.get_more_textview)).
                setText(mContext.getString(R.string.lockbox_pick_lable, mActiveEvent.getLockboxPluralName()).toUpperCase());
        findViewById(R.id.continue_button_relativelayout).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * A flat cost unless the event charges per hour. In that case the remaining whole hours are
     * truncated, and one is added. For example, an hourly cost of 5 with 9000 s left gives
     * 9000/3600 = 2, so 5 × 3 = 15; with 30 minutes left it gives 5 × 1 = 5. This is only called
     * from the countdown panel, which exists only when the player event and its availability time
     * are set.
     */
    private int calculateCooldownCost(int hourly_cost) {
        int cost = hourly_cost;
        if (mActiveEvent.mIsCooldownPerHour) {
            CCLockboxPlayerEvent lockbox_player_event = CCGameInformation.getInstance().mActiveLockboxPlayerEvent;
            Date time_lockbox_available = lockbox_player_event.mTimeLockboxAvailable;
            int time_delta = (int) ((time_lockbox_available.getTime() / 1000 - Game.time().inSeconds())) / 3600;
            cost = hourly_cost * (time_delta + 1);
        }
        return cost;
    }

    /**
     * The per-second cooldown tick. While time remains and the cooldown flag is still false, it
     * redraws mm:ss and reposts itself; otherwise it rebuilds the view once, which re-evaluates
     * the flag and normally switches to the kit buttons.
     */
    private Runnable mUpdateLockboxResetTimer = new Runnable() {
        public void run() {
            CCLockboxPlayerEvent lockbox_player_event = CCGameInformation.getInstance().mActiveLockboxPlayerEvent;
            if (mActiveEvent == null || lockbox_player_event == null || lockbox_player_event.mTimeLockboxAvailable == null) {
                return;
            }
            long current_time = Game.time().inMillis();
            int time_left = (int) ((lockbox_player_event.mTimeLockboxAvailable.getTime() - current_time) / 1000);
            if (time_left > 0 && !mCanLockboxOpened) {
                updateLockboxOpenTimer(time_left);
                mHandler.postDelayed(mUpdateLockboxResetTimer, 1000);
            } else {
                generateLockboxInfoView(false);
                return;
            }
        }
    };

    /**
     * The cost is computed once here; the per-second ticks update only the countdown text, so the
     * shown and sent price stays at this value until the panel is rebuilt.
     */
    private void loadLockboxWithTimer(int time_left) {
        findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.VISIBLE);
        findViewById(R.id.lockbox_no_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.VISIBLE);
        ((CustomTextView) findViewById(R.id.lockbox_kit_timer_hint_textview)).setText("You can only open one lockbox per hour!");
        mCoolDownCost = calculateCooldownCost(mActiveEvent.mCoolDownGoldCost);
        ((CustomTextView) findViewById(R.id.gold_cost_textview)).setText("" + mCoolDownCost);
        updateLockboxOpenTimer(time_left);
        findViewById(R.id.reset_button_relativelayout).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fields are set to gold and this cost, so that both the local check
                        // and a later INSUFFICIENT_RESOURCES reply test the gold balance.
                        mOpenLockboxResourceQuantity = mCoolDownCost;
                        mOpenLockboxResourceRequire = "gold";
                        WaitDialog.show(mContext);
                        // Four parameters are sent: the event id, 0, the gold cost and 0. The
                        // revert id below joins the same four values with commas.
                        ArrayList<Object> parameters = new ArrayList<Object>();
                        parameters.add(mActiveEvent.mObjectId);
                        parameters.add(0);
                        parameters.add(mCoolDownCost);
                        parameters.add(0);
                        // The wait dialog is already showing, so the failing branch must close it
                        // itself; the need-more dialog has been shown by the check.
                        if (checkSufficientResourcesLocally()) {
                            String revert_id = mActiveEvent.mObjectId + "," + 0 + "," + mCoolDownCost + "," + 0;
                            new CCCommand("reset_lockbox_cooldown", "lockboxes.lockboxes", parameters, true, revert_id, LockBoxDialog.this);
                        } else {
                            WaitDialog.close();
                            return;
                        }
                    }
                });
    }

    /**
     * Wires the three kit buttons to kit ids 1, 2 and 3 with the novice, expert and master costs.
     * The open call takes money before gold, while the label call takes gold before money, so keep
     * the argument orders apart when editing.
     */
    private void loadLockboxWithNoTimer() {
        findViewById(R.id.lockbox_timer_bottomview).setVisibility(View.INVISIBLE);
        findViewById(R.id.lockbox_no_bottomview).setVisibility(View.GONE);
        findViewById(R.id.lockbox_buttons_bottomview).setVisibility(View.VISIBLE);
        findViewById(R.id.lockbox_kit_timer_hint_textview).setVisibility(View.VISIBLE);
        ((CustomTextView) findViewById(R.id.lockbox_kit_timer_hint_textview)).setText(mContext.getString(R.string.lockbox_open_with_kit_hint, mActiveEvent.mKitName.toUpperCase()));
        findViewById(R.id.first_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOpenLockboxService(1, mActiveEvent.mNoviceMoneyCostPerLevel, mActiveEvent.mNoviceGoldCost, mActiveEvent.mNoviceRespectCostPerLevel);
            }
        });
        setLockboxKitOpenCost(R.id.first_cost_textview,
                mActiveEvent.mNoviceGoldCost, mActiveEvent.mNoviceMoneyCostPerLevel, mActiveEvent.mNoviceRespectCostPerLevel);
        findViewById(R.id.second_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOpenLockboxService(2, mActiveEvent.mExpertMoneyCostPerLevel, mActiveEvent.mExpertGoldCost, mActiveEvent.mExpertRespectCostPerLevel);
            }
        });
        setLockboxKitOpenCost(R.id.second_cost_textview,
                mActiveEvent.mExpertGoldCost, mActiveEvent.mExpertMoneyCostPerLevel, mActiveEvent.mExpertRespectCostPerLevel);
        findViewById(R.id.third_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOpenLockboxService(3, mActiveEvent.mMasterMoneyCostPerLevel, mActiveEvent.mMasterGoldCost, mActiveEvent.mMasterRespectCostPerLevel);
            }
        });
        setLockboxKitOpenCost(R.id.third_cost_textview,
                mActiveEvent.mMasterGoldCost, mActiveEvent.mMasterMoneyCostPerLevel, mActiveEvent.mMasterRespectCostPerLevel);
    }

    /**
     * Money and respect costs are multiplied by the player's level, while gold is sent as is. For
     * example, at level 12 a base money cost of 500 becomes 6000. All three amounts are sent, but
     * only the one chosen by setLockboxOpenCurrency is checked locally.
     */
    private void callOpenLockboxService(int kit_id, int base_money_cost, int gold_cost, int base_respect_cost) {
        WaitDialog.show(mContext);
        ArrayList<Object> parameters = new ArrayList<Object>();
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        int level = player.getLevel();

        parameters.add(mActiveEvent.mObjectId);
        parameters.add(kit_id);
        parameters.add(base_money_cost * level);
        parameters.add(gold_cost);
        parameters.add(base_respect_cost * level);
        setLockboxOpenCurrency(gold_cost, player.getLevel() * base_money_cost, player.getLevel() * base_respect_cost);
        if (checkSufficientResourcesLocally()) {
            // Mirrors the five parameters, comma-joined, with the same level-scaled values.
            String revert_id = mActiveEvent.mObjectId + "," + kit_id + "," + base_money_cost * level + "," +
                    gold_cost + "," + base_respect_cost * level;
            new CCCommand("open_lockbox", "lockboxes.lockboxes", parameters, true, revert_id, LockBoxDialog.this);
        } else {
            WaitDialog.close();
            return;
        }
    }

    /**
     * Picks one currency by priority, gold then money then respect. When all three are zero, the
     * empty name and zero quantity make the local check pass, which is how free kits go through.
     */
    private void setLockboxOpenCurrency(int goldcost, int moneycost, int respectcost) {
        if (goldcost != 0) {
            mOpenLockboxResourceQuantity = goldcost;
            mOpenLockboxResourceRequire = "gold";
        } else if (moneycost != 0) {
            mOpenLockboxResourceQuantity = moneycost;
            mOpenLockboxResourceRequire = "money";
        } else if (respectcost != 0) {
            mOpenLockboxResourceQuantity = respectcost;
            mOpenLockboxResourceRequire = "respect";
        } else {
            mOpenLockboxResourceQuantity = 0;
            mOpenLockboxResourceRequire = "";
        }
    }

    /**
     * Fills one kit's cost label with the same gold-money-respect priority as the open call. It
     * defaults to the free-kit text in money green with no icon. Money is formatted as local
     * currency, while respect is printed as a plain number; for example, level 10 with 3 respect
     * per level shows "30".
     */
    private void setLockboxKitOpenCost(int res, int gold_cost, int money_cost_per_level,
                                       int respect_cost_per_level) {
        String cost_string = mContext.getString(R.string.lockbox_open_free_kit_text);
        int currency_icon_resource_id = 0;
        int color_res_id = R.color.money_green;
        if (gold_cost != 0) {
            cost_string = FormatUtil.formatNumberToLocalCurrency(gold_cost);
            currency_icon_resource_id = R.drawable.icon_gold_currency_small;
            color_res_id = R.color.white;
        } else if (money_cost_per_level != 0) {
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
            cost_string = FormatUtil.formatNumberToLocalCurrency( player.getLevel() * money_cost_per_level);
            currency_icon_resource_id = R.drawable.icon_cash_currency_small;
            color_res_id =  R.color.money_green;
        } else if (respect_cost_per_level != 0) {
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
            cost_string = "" + player.getLevel() * respect_cost_per_level;
            currency_icon_resource_id = R.drawable.icon_respect_currency_small;
            color_res_id = R.color.white;
        }
        CustomTextView cost_res = (CustomTextView) findViewById(res);
        cost_res.setText(cost_string);
        cost_res.setTextColor(mContext.getResources().getColor(color_res_id));

        // An icon is attached only when a currency was chosen; the free label keeps whatever
        // drawable it already had.
        if (currency_icon_resource_id != 0)
            cost_res.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(currency_icon_resource_id), null, null, null);
    }

    /**
     * The level range is inclusive at both ends. At level 15, an item for levels 10–20 is kept and
     * one for levels 16–30 is dropped.
     */
    private ArrayList<CCLockboxEventItem> getLockboxRewardsForPlayerLevel() {
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        int level = player.getLevel();
        ArrayList<CCLockboxEventItem> reward_list = new ArrayList<CCLockboxEventItem>();
        for (CCLockboxEventItem item : CCGameInformation.getInstance().mLockboxAwards) {
            if (item.mMinLevelRequired <= level && item.mMaxLevelRequired >= level)
                reward_list.add(item);
        }
        // The comparator sorts rewards in ascending order of currency requirement, so the cheapest
        // reward comes first in the list.
        Collections.sort(reward_list, new Comparator<CCLockboxEventItem>() {
            public int compare(CCLockboxEventItem item1, CCLockboxEventItem item2) {
                return (item1.mCurrencyRequirement - item2.mCurrencyRequirement);
            }
        });
        return reward_list;
    }

    private void loadRewardItems() {
        mAdapter = new LockBoxAdapter(mContext);

        HorizontalListView lockboxItemHView = (HorizontalListView) findViewById(R.id.lockbox_kit_item_listview);
        // The helper lazily loads the kit item images on a fling, using the item image view id and
        // -1 for the second view id.
        lockboxItemHView.setLazyLoaderHelper(new StoreActivity.LazyLoadOnFlingHelper(mContext)
                .setHorizontalListview(lockboxItemHView)
                .setTopAndBottomAsyncViewId(R.id.lockbox_kititem_asyncimageview, -1));

        lockboxItemHView.setAdapter(mAdapter);

        // An empty reward list is never handed to the adapter.
        if (mLockboxRewardItemList.size() > 0) {
            // The subList covers the whole list and is a view backed by the field's list.
            mAdapter.setList(mLockboxRewardItemList.subList(0, mLockboxRewardItemList.size()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The cards are filled only when exactly two reward tiers exist; otherwise the layout is left
     * as inflated. The tier with the smaller max rank is the winner. For example, with top 10 and
     * top 100, the top-100 tier goes to the runner-up card with the silver background and text
     * colour.
     */
    private void loadLeaderboardItems() {
        final int leaderboardRupId = R.id.leaderboard_runnerups;
        final int leaderboardWinnerId = R.id.leaderboard_winners;
        List<LeaderboardReward> leaderboardRewards = CCGameInformation.getInstance().mLeaderboardRewards;

        if (leaderboardRewards != null && leaderboardRewards.size() == 2) {
            View leaderboardRupView = findViewById(leaderboardRupId);
            View leaderboardWinnersView = findViewById(leaderboardWinnerId);

            ((SyncImageView) leaderboardRupView.findViewById(R.id.lockbox_cell_syncimageview)).setUrl("backgrounds/leaderboard_rup_bg.png");
            ((TextView) leaderboardRupView.findViewById(R.id.lockbox_item_spread_textview)).setTextColor(mContext.getResources().getColor(R.color.leaderboard_top_silver));

            LeaderboardReward winnerReward;
            LeaderboardReward runnerUpReward;
            if (leaderboardRewards.get(0).mMaxRank > leaderboardRewards.get(1).mMaxRank) {
                winnerReward = leaderboardRewards.get(1);
                runnerUpReward = leaderboardRewards.get(0);
            } else {
                winnerReward = leaderboardRewards.get(0);
                runnerUpReward = leaderboardRewards.get(1);
            }

            showLeaderboardItem(leaderboardRupView, runnerUpReward);
            showLeaderboardItem(leaderboardWinnersView, winnerReward);
        }
    }

    /**
     * The "Top N" label is always set. The item picture, name, stats and bonus are filled only
     * when the reward's type id resolves to an Item in game data.
     */
    private void showLeaderboardItem(View view, LeaderboardReward reward) {
        if (view == null || reward == null) {
            return;
        }

        TextView topTxtTV = (TextView) view.findViewById(R.id.lockbox_item_spread_textview);
        topTxtTV.setText("Top " + reward.mMaxRank);

        Item rewardItem = Game.data().get(Item.class, reward.mRewardTypeId);
        if (rewardItem != null) {
            AsyncImageView lockboxItemAIV = (AsyncImageView) view.findViewById(R.id.lockbox_item_asyncimageview);
            TextView lockboxItemTV = (TextView) view.findViewById(R.id.lockbox_item_textview);
            TextView attackTV = (TextView) view.findViewById(R.id.attack_value_textview);
            TextView defenceTV = (TextView) view.findViewById(R.id.defense_value_textview);
            TextView bonusTV = (TextView) view.findViewById(R.id.bonus_textview);

            lockboxItemAIV.setUrl(AssetUtils.getItemImagePath(rewardItem));
            lockboxItemTV.setText(rewardItem.mName);
            attackTV.setText(Integer.toString(rewardItem.mAttack));
            defenceTV.setText(Integer.toString(rewardItem.mDefense));

            String bonusTxt = "";
            // A literal "null" string is treated like a missing description, so no bonus text
            // appears.
            if (reward.mRewardDescription != null && !"null".equalsIgnoreCase(reward.mRewardDescription)) {
                bonusTxt = reward.mRewardDescription;
            }

            bonusTV.setText(bonusTxt);
        }
    }

    void updateEventTimer() {
        if (mActiveEvent == null || mLockboxEventEndTimer == null) {
            return;
        }
        // get the current time in seconds
        long current_time = Game.time().inSeconds();
        // This is clamped at zero so an ended event shows 0d:00h:00m instead of negative parts.
        // For example, 93,784 s gives 1 day, with 7,384 s left, then 2 hours, with 184 s left,
        // then 3 minutes, which shows as "1d:02h:03m".
        int timer_in_seconds = (int) Math.max(((mActiveEvent.mEndDate.getTime() / 1000) - current_time), 0);
        int hours = 0;
        int mins = 0;
        int days = 0;
        int secs = 0;
        // checks if timer is not 0
        if (timer_in_seconds != 0) {
            //calculates the day
            days = timer_in_seconds / (60 * 60 * 24);
            timer_in_seconds -= (days * 60 * 60 * 24);
            //calculates the hour
            hours = timer_in_seconds / (60 * 60);
            timer_in_seconds -= (hours * 60 * 60);
            //calculates the minutes
            mins = timer_in_seconds / (60);
            //calculates the seconds
            secs = timer_in_seconds - mins * 60;
        }
        //shows the remaining time as days, hours and minutes
        mLockboxEventEndTimer.setText(String.format("%01dd:%02dh:%02dm", days, hours, mins));
    }

    /**
     * Minutes are not capped at 60, so 3725 s shows as "62:05". Zero or negative input leaves the
     * last text in place.
     */
    void updateLockboxOpenTimer(int timer_in_seconds) {
        CustomTextView reset_timer = (CustomTextView) findViewById(R.id.lockbox_open_timer_textview);
        if (reset_timer == null || timer_in_seconds <= 0) {
            return;
        }
        int minutes = timer_in_seconds / 60;
        int seconds = timer_in_seconds - minutes * 60;

        reset_timer.setText(String.format("%02d:%02d", minutes, seconds));

    }

    @Override
    public void run() {
        updateEventTimer();
    }

    /**
     * Both timers are stopped here. mHandler is created before the constructor's null check, so
     * removeCallbacks has a handler even when the constructor dismisses at once.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mCanLockboxOpened = true;
        mHandler.removeCallbacks(mUpdateLockboxResetTimer);
        if (this instanceof Runnable) {
            Game.scheduler().cancel(this);
        }
    }

    /**
     * Refreshes the owned token count, then sets the "you need N" line or the "you are in the top"
     * line. This needs the leaderboard entries and two reward tiers, with the smaller max rank
     * treated as the winner tier.
     */
    private void updateLeaderboardGoals() {
        int numTokens = CCGameInformation.getInstance().mActiveLockboxEvent.getLockboxCurrencyCount();
        ((CustomTextView) findViewById(R.id.currency_owned_textview)).setText("" + numTokens);

        Leaderboard eventLeaderboard = CCGameInformation.getInstance().mEventLeaderboard;
        ArrayList<LeaderboardEntry> leaderboardEntry = eventLeaderboard != null ? eventLeaderboard.getLeaderboard() : null;
        ArrayList<LeaderboardReward> rewardEntry = CCGameInformation.getInstance().mLeaderboardRewards;

        if (leaderboardEntry != null) {
            LeaderboardReward winnerTierReward = rewardEntry.get(0);
            LeaderboardReward rupTierReward = rewardEntry.get(1);

            if (winnerTierReward.mMaxRank > rupTierReward.mMaxRank) {
                LeaderboardReward temp = winnerTierReward;
                winnerTierReward = rupTierReward;
                rupTierReward = temp;
            }

            boolean inWinnerTier = false;
            boolean inRupTier = false;
            int winnerGoal;
            int rupGoal;
            final int leaderboardSize = leaderboardEntry.size();
            // This case applies when the list has exactly winner max rank + 1 entries. For
            // example, with a top-10 winner tier and a top-50 runner-up tier, there are 11
            // entries. Entry 10 gives the runner-up goal and is in that tier if its rank is below
            // 50. Entry 9 gives the winner goal and is in that tier if its rank is below 10.
            if (leaderboardSize == winnerTierReward.mMaxRank + 1) {
                if (leaderboardEntry.get(winnerTierReward.mMaxRank).mRank < rupTierReward.mMaxRank) {
                    inRupTier = true;
                }

                if (leaderboardEntry.get(winnerTierReward.mMaxRank - 1).mRank < winnerTierReward.mMaxRank) {
                    inWinnerTier = true;
                }
                rupGoal = leaderboardEntry.get(winnerTierReward.mMaxRank).mLockboxTokens;
                winnerGoal = leaderboardEntry.get(winnerTierReward.mMaxRank - 1).mLockboxTokens;

            } else if (leaderboardEntry.size() >= 2) {
                inWinnerTier = true;
                winnerGoal = leaderboardEntry.get(leaderboardEntry.size() - 1).mLockboxTokens;
                rupGoal = leaderboardEntry.get(leaderboardEntry.size() - 2).mLockboxTokens;
            } else {
                // With fewer than two entries there is nothing to compare, so the goal views keep
                // their current state.
                return;
            }

            // For example, with 40 tokens, a runner-up goal of 55, a winner goal of 120 and
            // neither flag set, the line reads "15" "to Reach the Top 50!". With 60 tokens, the
            // runner-up check fails, so it shows 60 toward the top 10.
            if (numTokens < winnerGoal && !inWinnerTier) {
                if (numTokens < rupGoal && !inRupTier) {
                    int tokensNeeded = rupGoal - numTokens;
                    ((TextView) findViewById(R.id.currency_needed_textview)).setText("" + tokensNeeded);
                    ((TextView) findViewById(R.id.reach_top_tier)).setText(
                            "to Reach the Top " + rupTierReward.mMaxRank + "!");

                    ((TextView) findViewById(R.id.you_need_text)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.currency_needed_imageview)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.currency_needed_textview)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.GONE);

                } else {
                    int tokensNeeded = winnerGoal - numTokens;
                    ((TextView) findViewById(R.id.currency_needed_textview)).setText("" + tokensNeeded);
                    ((TextView) findViewById(R.id.reach_top_tier)).setText(
                            "to Reach the Top " + winnerTierReward.mMaxRank + "!");
                    ((TextView) findViewById(R.id.you_need_text)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.currency_needed_imageview)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.currency_needed_textview)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.GONE);

                }
            } else {
                ((TextView) findViewById(R.id.you_need_text)).setVisibility(View.GONE);
                (findViewById(R.id.currency_needed_imageview)).setVisibility(View.GONE);
                (findViewById(R.id.currency_needed_textview)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.in_top_tier)).setText(
                        "You are in the Top " + winnerTierReward.mMaxRank + "!");
            }
        }
    }
}
