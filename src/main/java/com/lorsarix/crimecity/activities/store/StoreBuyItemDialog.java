/*
 * Shows a purchase dialog for one store entry: a crate, a scratcher or an equipment item, chosen
 * by flags on the EquipmentItem wrapper, and fills the shared store_equipment_dialog layout to
 * match. The buy button sends crates and scratchers straight to their purchase commands behind a
 * WaitDialog. For equipment, the dialog checks the player's balance locally, collects any goal
 * rewards the purchase would earn, plays floating cost text, sends a CCBuyItemCommand with this
 * dialog as its callback, and updates the shown counts. When the command succeeds,
 * onCommandSuccess merges the returned player item into the shared CCPlayerItem table. A
 * limited-time countdown runs on a main-thread Handler; onStart starts it and onStop removes it.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.goals.GoalContainer;
import com.lorsarix.crimecity.activities.goals.GoalObserver;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;
import com.lorsarix.crimecity.activities.scratcher.ScratcherInfoActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.communication.CCBuyItemCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodel.communication.CratePurchaseCommand;
import com.lorsarix.crimecity.datamodel.communication.ScratcherPurchaseCommand;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreRespectDialog;
import com.lorsarix.crimecity.dialog.CantBuyItemDialog;
import com.lorsarix.crimecity.dialog.CrateLootDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.PlayerSyncCommand;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.ui.widget.FloatingTextsView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * Acts as its own buy-button click listener and as the CommandProtocol callback for the equipment
 * purchase command, so onCommandSuccess reads mItem.item and assumes the dialog was showing an
 * equipment item.
 */
public class StoreBuyItemDialog extends Dialog implements CommandProtocol, FontUser, View.OnClickListener {
    private static final String TAG = StoreBuyItemDialog.class.getSimpleName();
    private Handler mHandler = new Handler();
    /**
     * The wrapper has separate crate, scratcher and item fields, and isCrate and isScratcher
     * decide which one is used; each branch below reads only the field that matches its flag.
     */
    private ItemAdapter.EquipmentItem mItem;
    /**
     * Held weakly so the dialog does not keep the activity alive; every mActivity.get() below
     * assumes the activity is still there while the dialog is showing.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Only checked for null, together with mTargetView, before the store row's count text is
     * rewritten after a purchase.
     */
    private BaseAdapter mStoreAdapter;
    /**
     * Row view in the store list that shows this item's count; it stays null unless setTargetView
     * is called.
     */
    private View mTargetView;
    private Button mBuyButton;
    private TextView mQuantityTextView;
    private TextView mOwnedTextView;
    /**
     * Seconds left before the limited item expires, recomputed on each timer tick.
     */
    private long statusDuration;
    /**
     * Set when the dialog is opened from AttackAnimationActivity; only then does onClick run the
     * limited, in-store, level and clan-size checks before buying.
     */
    private boolean mAttackAnimation = false;

    private FilteredOnClickListener mFilteredOnClickListener = new FilteredOnClickListener(this);

    private Date curDate;

    /**
     * Ticks once a second while the item is limited and not yet expired, and rewrites the
     * countdown text on each tick. Once the window has passed, or for an item that is not limited,
     * it hides the banner and timer instead.
     */
    private Runnable mUpdateLimitedTime = new Runnable() {
        public void run() {
            curDate = new Date(Game.time().inMillis());

            NumberFormat formatter = new DecimalFormat("00");

            Date startDate = mItem.item.mLimitedItemStartDate;

            // The duration is in hours and is converted to milliseconds, so a start time of T with
            // a 24-hour duration gives T + 86,400,000 ms.
            Date availbleTo = new Date(startDate.getTime() + mItem.item.mLimitedItemDuration * 3600 * 1000);

            if (mItem.item.mIsLimited && availbleTo.after(new Date(Game.time().inMillis()))) {
                // Whole seconds left; for example, 3,725,400 ms remaining gives 3725.
                statusDuration = (availbleTo.getTime() - curDate.getTime()) / 1000;

                // With more than a day left, only whole days are shown, padded by the "00" format,
                // so 200000 seconds gives "GONE IN 02 DAYS!".
                if (statusDuration > (86400)) {
                    int daysLeft = (int)statusDuration / 86400;
                    ((TextView)findViewById(R.id.limited_lower_timer)).setText(String.valueOf("GONE IN "
                            + formatter.format(daysLeft) + " DAYS!"));
                }
                else {
                    // Splits the seconds into h:m:s; 3725 seconds gives 1 hour, 2 minutes and 5
                    // seconds, shown as "01:02:05".
                    long hoursLeft = (long)Math.floor(statusDuration / 3600);
                    long minutesLeft = (long)Math.floor((statusDuration % 3600) / 60);
                    long secondsLeft = statusDuration % 3600 % 60;
                    String statusDurationText = new StringBuilder().append(formatter.format(hoursLeft)).append(":")
                            .append(formatter.format(minutesLeft)).append(":").append(formatter.format(secondsLeft))
                            .toString();

                    ((TextView)findViewById(R.id.limited_lower_timer)).setText(String.valueOf("GONE IN: "
                            + statusDurationText));
                }
                ((ImageView)findViewById(R.id.limited_banner)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.limited_lower_timer)).setVisibility(View.VISIBLE);

                // The runnable reposts itself every second on mHandler, which is the main-thread
                // Handler created with the dialog. It keeps running until the item's time runs out
                // or someone removes the callback; onStop removes it when the dialog is dismissed.
                mHandler.postDelayed(mUpdateLimitedTime, 1000);
            }
            else {
                // Stops any tick that is still queued, so an expired or non-limited item does not
                // keep rescheduling.
                mHandler.removeCallbacks(mUpdateLimitedTime);
                ((ImageView)findViewById(R.id.limited_banner)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.limited_lower_timer)).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Only stores its arguments; the views are looked up in onCreate, once the layout has been
     * inflated.
     */
    public StoreBuyItemDialog(Activity activity, ItemAdapter.EquipmentItem item, BaseAdapter storeAdapter) {
        super(activity, R.style.Theme_Translucent_Dim);

        if (activity instanceof AttackAnimationActivity) {
            mAttackAnimation = true;
        }

        mActivity = new WeakReference<Activity>(activity);
        mStoreAdapter = storeAdapter;
        mItem = item;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, and before the populate
        // methods, which all look up views in it.
        setContentView(R.layout.store_equipment_dialog);

        // Crate is checked before scratcher, so if a wrapper had both flags set it would be
        // treated as a crate.
        if (mItem.isCrate) {
            populateLayoutForCrate();
        } else if (mItem.isScratcher) {
            populateLayoutForScratcher();
        } else {
            populateLayoutForItem();
        }

        // The buy button uses this dialog's onClick, which branches on the same flags as the
        // populate step above.
        mBuyButton = (Button)findViewById(R.id.store_equipment_dialog_buy_item_button);
        mBuyButton.setOnClickListener(this);

        // Close button
        final ImageButton closeButton = (ImageButton)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyFontToLayout();

        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                final Rect r = new Rect();
                ImageButton close = (ImageButton)findViewById(R.id.close_button);
                close.getHitRect(r);

                // Grows the close button's touch area by the pixel_50dp dimension on each side; if
                // that dimension were 100 px, a hit rect of (10,10,50,50) would become
                // (-90,-90,150,150). getDimension returns a float, and the compound assignment
                // truncates it back to int.
                r.right += mActivity.get().getResources().getDimension(R.dimen.pixel_50dp);
                r.left -= mActivity.get().getResources().getDimension(R.dimen.pixel_50dp);
                r.top -= mActivity.get().getResources().getDimension(R.dimen.pixel_50dp);
                r.bottom += mActivity.get().getResources().getDimension(R.dimen.pixel_50dp);
                // Set the TouchDelegate on the parent view
                // Touches that were within the bounds of the close button will be routed to the close button
                final TouchDelegate touchDelegate = new TouchDelegate(r, close);
                // The delegate only takes effect when it is installed on the button's direct
                // parent, whose coordinate space getHitRect uses.
                if (close.getParent() instanceof View) {
                    ((View)close.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Crates and scratchers have no countdown; their populate methods hide the limited banner
        // directly.
        if (!mItem.isCrate && !mItem.isScratcher) {
            // populateLayoutForItem has already queued the runnable, so removing it before posting
            // again keeps a single one-second chain rather than two running side by side.
            mHandler.removeCallbacks(mUpdateLimitedTime);
            mHandler.post(mUpdateLimitedTime);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, the self-reposting runnable would keep updating views of a dismissed
        // dialog every second.
        mHandler.removeCallbacks(mUpdateLimitedTime);
    }

    /**
     * Fills the layout for an equipment item: stats, price with currency icon, the consumable
     * label, the limited timer and the owned count.
     */
    private void populateLayoutForItem() {

        // Title specific attributes
        final TextView titleTextView = (TextView)findViewById(R.id.store_equipment_dialog_title_textview);
        titleTextView.setText(mItem.item.mName);

        // Image specific attributes
        AsyncImageView asyncImageView = (AsyncImageView)findViewById(R.id.store_equipment_buy_image_asyncimageview);
        asyncImageView.setUrl(AssetUtils.getStoreItemImagePath(mItem.item.mBaseCacheKey));

        // Attack specific attributes
        TextView attackText = (TextView)findViewById(R.id.attack_value_textview);

        attackText.setText(String.valueOf(mItem.item.mAttack));

        // Defense specific attributes
        TextView defenseText = (TextView)findViewById(R.id.defense_value_textview);

        defenseText.setText(FormatUtil.formatNumberToLocalCurrency(mItem.item.mDefense));

        // Currency value attributes
        TextView priceTextView = (TextView)findViewById(R.id.store_equipment_dialog_currency_value_textview);

        ImageView cashIconImage = (ImageView)findViewById(R.id.store_equipment_dialog_currency_image_imageview);

        // Respect is chosen first, then gold, then money. onClick uses the same order to pick
        // which balance to check, so the price shown here matches the balance checked there.
        if (mItem.item.getRespectCost() > 0) {
            cashIconImage.setImageDrawable(mActivity.get().getResources()
                    .getDrawable(R.drawable.icon_respect_currency_small));
            priceTextView.setTextColor(mActivity.get().getResources().getColor(R.color.white));

            priceTextView.setText(FormatUtil.formatNumberToLocalCurrency(mItem.item.getRespectCost()));
        }
        else if (mItem.item.getGoldCost() > 0) {
            cashIconImage.setImageDrawable(mActivity.get().getResources()
                    .getDrawable(R.drawable.icon_gold_currency_small));
            priceTextView.setTextColor(mActivity.get().getResources().getColor(R.color.white));

            priceTextView.setText(FormatUtil.formatNumberToLocalCurrency(mItem.item.getGoldCost()));
        }
        else {
            priceTextView.setTextColor(mActivity.get().getResources().getColor(R.color.money_green));

            priceTextView.setText(FormatUtil.formatNumberToLocalCurrency(mItem.item.getMoneyCost()));
            // Loot items and items not in the store show no price at all.
            if (mItem.item.mIsLoot || !mItem.item.isInStore()) {
                priceTextView.setVisibility(View.GONE);
                cashIconImage.setVisibility(View.GONE);
            }
        }
        // Consumed?
        TextView consumedTextView = (TextView)findViewById(R.id.consumed_textview);
        // Hidden by default and shown again just below for consumables; INVISIBLE keeps its space
        // in the layout.
        consumedTextView.setVisibility(View.INVISIBLE);

        if (mItem.item.mIsConsumable) {
            ((TextView)findViewById(R.id.consumed_textview)).setVisibility(View.VISIBLE);
        }

        // The timer hides the limited banner itself when the item is not limited
        mHandler.removeCallbacks(mUpdateLimitedTime);
        // A zero delay still defers the first tick until after onCreate returns, and that tick
        // either shows the countdown or hides the banner.
        mHandler.postDelayed(mUpdateLimitedTime, 0);

        mQuantityTextView = (TextView)findViewById(R.id.owned_item_count_textview);
        mOwnedTextView = (TextView)findViewById(R.id.owned_textview);

        // The owned count and its label are shown only when the player already holds at least one
        // of this item.
        int quantity = CCGameInformation.getInstance().mActivePlayer.getItemQuantity(mItem.item.mId);
        if (quantity > 0) {
            mQuantityTextView.setText(FormatUtil.formatNumberToLocalCurrency(quantity));
        }
        else {
            mQuantityTextView.setVisibility(View.INVISIBLE);
            mOwnedTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the layout for a scratcher: its stat, rarity, consumable and limited views are
     * collapsed with GONE, and the price is always shown in gold.
     */
    private void populateLayoutForScratcher() {
        final TextView titleTextView = (TextView)findViewById(R.id.store_equipment_dialog_title_textview);
        titleTextView.setText(mItem.scratcher.mName);

        AsyncImageView asyncImageView = (AsyncImageView)findViewById(R.id.store_equipment_buy_image_asyncimageview);
        // Scratchers all share one fixed store icon path, rather than a path built from a cache
        // key as items and crates use.
        asyncImageView.setUrl("images/scratchers/icon_scratcher_store.png");

        TextView attackText = (TextView)findViewById(R.id.attack_value_textview);
        attackText.setVisibility(View.GONE);

        TextView defenseText = (TextView)findViewById(R.id.defense_value_textview);
        defenseText.setVisibility(View.GONE);

        ImageView defenseIcon = (ImageView)findViewById(R.id.defense_icon_imageview);
        defenseIcon.setVisibility(View.GONE);

        ImageView attackIcon = (ImageView)findViewById(R.id.attack_icon_imageview);
        attackIcon.setVisibility(View.GONE);

        TextView consumedTextView = (TextView)findViewById(R.id.consumed_textview);
        consumedTextView.setVisibility(View.GONE);

        View rarityLayout = findViewById(R.id.crate_rarity_layout);
        rarityLayout.setVisibility(View.GONE);

        ((ImageView)findViewById(R.id.limited_banner)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.limited_lower_timer)).setVisibility(View.GONE);

        // Hide quantity and respective text
        mQuantityTextView = (TextView)findViewById(R.id.owned_item_count_textview);
        mOwnedTextView = (TextView)findViewById(R.id.owned_textview);

        mQuantityTextView.setVisibility(View.GONE);
        mOwnedTextView.setVisibility(View.GONE);

        // Currency value attributes
        TextView priceTextView = (TextView)findViewById(R.id.store_equipment_dialog_currency_value_textview);

        ImageView cashIconImage = (ImageView)findViewById(R.id.store_equipment_dialog_currency_image_imageview);
        cashIconImage.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.icon_gold_currency_small));
        priceTextView.setTextColor(mActivity.get().getResources().getColor(R.color.white));

        priceTextView.setText(FormatUtil.formatNumberToLocalCurrency(mItem.scratcher.mGoldCost));

        // Scratchers reuse the crate info button, but here it opens ScratcherInfoActivity instead
        // of the loot dialog.
        ImageButton crateInfoButton = (ImageButton)findViewById(R.id.crates_info_bt);
        crateInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent info = new Intent();
                info.setClass(getContext(), ScratcherInfoActivity.class);
                // The scratcher level is passed as an extra so the info screen can show details
                // for this level.
                info.putExtra("SCRATCHER_LEVEL", mItem.scratcher.mLevel);
                getContext().startActivity(info);

            }
        });

        attackIcon.invalidate();
    }

    /**
     * Fills the layout for a crate: stats, owned count and consumable label are made INVISIBLE, so
     * they keep their space, and the gold price and rarity percentages are shown.
     */
    private void populateLayoutForCrate() {
        // Title specific attributes
        final TextView titleTextView = (TextView)findViewById(R.id.store_equipment_dialog_title_textview);
        titleTextView.setText(mItem.crate.mName);

        // Image specific attributes
        AsyncImageView asyncImageView = (AsyncImageView)findViewById(R.id.store_equipment_buy_image_asyncimageview);
        asyncImageView.setUrl(AssetUtils.getStoreItemImagePath(mItem.crate.mBaseCacheKey));

        // Attack specific attributes
        TextView attackText = (TextView)findViewById(R.id.attack_value_textview);

        attackText.setVisibility(View.INVISIBLE);

        // Defense specific attributes
        TextView defenseText = (TextView)findViewById(R.id.defense_value_textview);

        defenseText.setVisibility(View.INVISIBLE);

        // Hide defense Icon
        ImageView defenseIcon = (ImageView)findViewById(R.id.defense_icon_imageview);

        defenseIcon.setVisibility(View.INVISIBLE);

        // Hide attack Icon
        ImageView attackIcon = (ImageView)findViewById(R.id.attack_icon_imageview);

        attackIcon.setVisibility(View.INVISIBLE);

        // Hide consumed?
        TextView consumedTextView = (TextView)findViewById(R.id.consumed_textview);

        consumedTextView.setVisibility(View.INVISIBLE);

        // Hide limited text settings.
        ((ImageView)findViewById(R.id.limited_banner)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.limited_lower_timer)).setVisibility(View.GONE);

        // Hide quantity and respective text

        mQuantityTextView = (TextView)findViewById(R.id.owned_item_count_textview);
        mOwnedTextView = (TextView)findViewById(R.id.owned_textview);

        mQuantityTextView.setVisibility(View.INVISIBLE);
        mOwnedTextView.setVisibility(View.INVISIBLE);

        // Currency value attributes
        TextView priceTextView = (TextView)findViewById(R.id.store_equipment_dialog_currency_value_textview);

        ImageView cashIconImage = (ImageView)findViewById(R.id.store_equipment_dialog_currency_image_imageview);
        cashIconImage.setImageDrawable(mActivity.get().getResources().getDrawable(R.drawable.icon_gold_currency_small));
        priceTextView.setTextColor(mActivity.get().getResources().getColor(R.color.white));

        priceTextView.setText(FormatUtil.formatNumberToLocalCurrency(mItem.crate.mGoldCost));

        // Populate rarity layout
        View rarityLayout = findViewById(R.id.crate_rarity_layout);
        rarityLayout.setVisibility(View.VISIBLE);

        TextView rareValue = (TextView)rarityLayout.findViewById(R.id.rare_value_tv);
        // Each rarity value is printed as a whole percentage; a value of 15 for "Rare" shows as
        // "15%".
        rareValue.setText(String.format("%d%%", mItem.crate.getRarityForTag("Rare")));

        TextView uncommonValue = (TextView)rarityLayout.findViewById(R.id.uncommon_value_tv);
        uncommonValue.setText(String.format("%d%%", mItem.crate.getRarityForTag("Uncommon")));

        TextView commonValue = (TextView)rarityLayout.findViewById(R.id.common_value_tv);
        commonValue.setText(String.format("%d%%", mItem.crate.getRarityForTag("Common")));

        ImageButton crateInfoButton = (ImageButton)findViewById(R.id.crates_info_bt);
        crateInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The info button lists the possible contents of the crate, grouped into the three
                // tags used for the percentages above.
                CrateLootDialog lootDailog = new CrateLootDialog((Context)mActivity.get());

                lootDailog.setCommonItemSet(mItem.crate.getPossibleCrateItemsForTag("Common"))
                        .setUncommonItemSet(mItem.crate.getPossibleCrateItemsForTag("Uncommon"))
                        .setRareItemSet(mItem.crate.getPossibleCrateItemsForTag("Rare")).show();
            }
        });
    }

    /**
     * Must be called before the player buys if the store row's count should be updated too.
     */
    public void setTargetView(View v) {
        mTargetView = v;
    }

    /**
     * Crates and scratchers are handed straight to their commands. Equipment goes through rule
     * checks, a balance check, goal detection and a local UI update before being sent.
     */
    @Override
    public void onClick(View view) {
        if (mItem.isCrate) {
            WaitDialog.show(mActivity.get());
            new CratePurchaseCommand(mActivity.get(), mItem.crate).execute();
        } else if (mItem.isScratcher) {
            WaitDialog.show(mActivity.get());
            new ScratcherPurchaseCommand(getContext(), mItem.scratcher.mId, mItem.scratcher.mGoldCost,
                    mItem.scratcher.mLevel).execute();
        } else {

            CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

            // From the attack animation screen these checks run here, in order: limited
            // availability, in-store status, then level and clan size. Each failure shows a
            // CantBuyItemDialog and returns without buying.
            if (mAttackAnimation) {

                if (mItem.item.mIsLimited) {
                    if (!mItem.item.isLimitedItemAvailable()) {
                        CantBuyItemDialog cantBuyItemDialog = new CantBuyItemDialog(mActivity.get(), mItem.item,
                                getContext().getString(R.string.limited_cant_purchase_text));
                        cantBuyItemDialog.show();
                        return;
                    }
                }

                if (!mItem.item.isInStore()) {
                    CantBuyItemDialog cantBuyItemDialog = new CantBuyItemDialog(mActivity.get(), mItem.item,
                            getContext().getString(R.string.cant_purchase_text));
                    cantBuyItemDialog.show();
                    return;
                }

                // Must respect some rules before adding item
                boolean isUnlocked = true;

                // Lock based on level
                if (activePlayer.getLevel() < mItem.item.mUnlockLevel) {
                    isUnlocked = false;
                }

                boolean hasMinClanSize = false;
                if (activePlayer.getClanSize() >= mItem.item.mMinClanSize) {
                    hasMinClanSize = true;
                }

                // When both rules fail, the level message wins; for example, a level 5 player with
                // unlock level 10 sees the need-level text even if the clan is also too small.
                if (!isUnlocked || !hasMinClanSize) {

                    String message = "";

                    if (!isUnlocked) {
                        message = String.format(getContext().getString(R.string.need_level_cant_purchase_text),
                                mItem.item.mUnlockLevel);
                    }
                    else {
                        message = String.format(getContext().getString(R.string.need_mafia_cant_purchase_text),
                                mItem.item.mMinClanSize);
                    }

                    CantBuyItemDialog cantBuyItemDialog = new CantBuyItemDialog(mActivity.get(), mItem.item, message);
                    cantBuyItemDialog.show();
                    return;
                }
            }

            // Get cash
            long cash;
            int cost;
            // The currency is chosen in the same respect, gold, money order as the displayed
            // price, so cost and cash always refer to the same currency.
            if (mItem.item.getRespectCost() > 0) {
                cost = mItem.item.getRespectCost();
                cash = activePlayer.getRespect();
            }
            else if (mItem.item.getGoldCost() > 0) {
                cost = mItem.item.getGoldCost();
                cash = activePlayer.getGold();
            }
            else {
                cost = mItem.item.getMoneyCost();
                cash = activePlayer.getMoney();
            }

            // Equal amounts are enough; 500 cash against a cost of 500 proceeds with the purchase.
            if (cash >= cost) {
                // Make sure the player inventory has an entry for this item
                CCPlayerItem playerItem = CCPlayerItem.sPlayerItemSparseArray.get(mItem.item.mId);

                // New item ownership
                if (playerItem == null) {
                    CCPlayerItem newPlayerItem = new CCPlayerItem();

                    newPlayerItem.mItem = mItem.item;
                    newPlayerItem.mQuantity = 0;

                    CCPlayerItem.sPlayerItemSparseArray.put(mItem.item.mId, newPlayerItem);

                }

                // Determine if goals would be completed and collect their rewards

                CCLocalPlayerChanges goalRewards = null;
                GoalContainer container;
                boolean completedGoal = false;
                Collection<CCGoal> sortedGoals = CCGoal.sGoalsMap.values();

                // Checks every goal as if one unit of this item, with its attack and defense, were
                // added. Each goal it would complete has its reward merged into goalRewards, and
                // observers are notified with a GoalContainer.
                for (CCGoal goal : sortedGoals) {
                    if (goal.willItemCompleteGoal(mItem.item, 1, mItem.item.mAttack, mItem.item.mDefense)) {

                        completedGoal = true;

                        container = new GoalContainer();
                        container.mGoal = goal;
                        if (goalRewards == null) {
                            // The first completed goal's reward object becomes the accumulator,
                            // and later rewards are added into it.
                            goalRewards = goal.getReward();
                        }
                        else {
                            goalRewards.addPlayerChanges(goal.getReward());
                        }

                        // If they will level up with this reward add this to changes for model
                        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

                        // The level bump is applied once for each completed goal while
                        // didPlayerLevelUp reports true.
                        if (player.didPlayerLevelUp()) {
                            goalRewards.mLevel++;
                        }

                        GoalObserver.mGoalObserverable.setChanged();
                        GoalObserver.mGoalObserverable.notifyObservers(container);

                    }
                }

                // Record things for animation
                int[] position = new int[2];
                // Window coordinates of the buy button are used to place the floating text over
                // it.
                mBuyButton.getLocationInWindow(position);

                // Floating cost text
                FloatingTextsView floaty = (FloatingTextsView)findViewById(R.id.floater);

                String floatyString;

                if (mItem.item.getGoldCost() > 0) {
                    floatyString = "-" + cost + " gold";
                }
                else if (mItem.item.getRespectCost() > 0) {
                    floatyString = "-" + cost + " respect";
                }
                else {
                    floatyString = "-$" + cost;
                }

                // The cost and item name float in red and green, centred horizontally on the buy
                // button and drawn 250 px above its top edge.
                floaty.addFloatingText(new String[] {
                        floatyString, mItem.item.mName
                }, new int[] {
                        Color.RED, Color.GREEN
                }, position[0] + mBuyButton.getMeasuredWidth() / 2, position[1] - 250, 1);

                // Send the purchase to complete
                new CCBuyItemCommand(mItem.item, 1, goalRewards, this);

                // A player sync is started only when at least one goal was completed, in addition
                // to the purchase command.
                if (completedGoal) {
                    new PlayerSyncCommand();
                }

                // apply immediately
                mQuantityTextView.setVisibility(View.VISIBLE);
                // Shows the count the player reports right away, without waiting for the command
                // result.
                mQuantityTextView
                        .setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getItemQuantity(mItem.item.mId)));
                mOwnedTextView.setVisibility(View.VISIBLE);

                // update target view
                if (mStoreAdapter != null && mTargetView != null) {
                    // find quantity view
                    View tv = mTargetView.findViewById(R.id.equipment_item_count_top_textview);
                    // A store row has either a top or a bottom count view, and the top one is
                    // preferred.
                    if (tv == null) {
                        tv = mTargetView.findViewById(R.id.equipment_item_count_bottom_textview);
                    }
                    tv.setVisibility(View.VISIBLE);
                    int quantity = activePlayer.getItemQuantity(mItem.item.mId);
                    ((TextView)tv).setText("x" + FormatUtil.formatNumberToLocalCurrency(quantity));
                }
            }
            else {
                // Not enough funds: the dialog that opens matches the currency chosen above and is
                // given the required cost and the player's current balance.
                if (mItem.item.getRespectCost() > 0) {
                    new CCNeedMoreRespectDialog(mActivity.get(), mItem.item.getRespectCost(), cash).show();
                }
                else if (mItem.item.getGoldCost() > 0) {
                    new CCNeedMoreGoldDialog(mActivity.get(), mItem.item.getGoldCost(), cash).show();
                }
                else {
                    new CCNeedMoreMoneyDialog(mActivity.get(), mItem.item.getMoneyCost(), cash).show();
                }
            }
        }
    }

    /**
     * Handles the result of CCBuyItemCommand, the only command in this class that is given this
     * dialog as its callback.
     */
    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        // parse player item from the result
        HashMap<String, Object> returnValueMap = (HashMap<String, Object>)response.mReturnValue;
        // Takes the entry ensured in onClick, so a successful purchase updates that same object in
        // place.
        CCPlayerItem playerItem = CCPlayerItem.sPlayerItemSparseArray.get(mItem.item.mId);
        CCPlayerItem updatedPlayerItem = CrimeCityApplication.getObjectMapper().convertValue(
                returnValueMap.get("player_item"), CCPlayerItem.class);
        // update player item
        try {
            // The converted item is written out as JSON and read back into the existing instance
            // with a Jackson updating reader, so other code holding the same CCPlayerItem sees the
            // server's values. Errors are printed and no exception is thrown.
            CrimeCityApplication.getObjectMapper().readerForUpdating(playerItem)
                    .readValue(CrimeCityApplication.getObjectMapper().writeValueAsString(updatedPlayerItem));
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
    }

    /**
     * The Vonnes font is applied to every text view and the Serpentine font to the buy button. It
     * runs after the populate methods, so it styles views whether or not they ended up visible.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView)findViewById(R.id.store_equipment_dialog_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.attack_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.defense_value_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.owned_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.owned_item_count_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.consumed_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView)findViewById(R.id.store_equipment_dialog_currency_value_textview))
                .setTypeface(FontManager.getVonnesFont());

        ((Button)findViewById(R.id.store_equipment_dialog_buy_item_button)).setTypeface(FontManager
                .getSerpentineFont());

        ((TextView)findViewById(R.id.limited_lower_timer)).setTypeface(FontManager.getVonnesFont());

    }
}
