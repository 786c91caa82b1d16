/*
 * Displays a timed tier-pack event: one tab per tier, the selected tier's price and purchase
 * limit, a horizontal list of its reward cards, and a buy button that purchases that tier's
 * product. The TierPacksAdapter holds the current tier that the tabs, details, reward list and buy
 * button all read; onSelect and the purchase callbacks change it and then refresh the list. The
 * activity finishes at once if the TierPackManager reports the event unavailable, when the
 * countdown to the event end runs out, or after a redemption when no purchasable pack is left.
 * purchaseComplete records the pack and moves the display on, and redeemComplete shows the
 * congratulations dialog.
 */
package jp.talveren.rpgplus.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.TierReward;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.TabsView;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.Game;
import unnamed.GameState;
import unnamed.PopulatorHolder;
import unnamed.ResourceLookup;
import unnamed.StorePrice;
import unnamed.TierPackCongratulationsDialog;
import unnamed.TierPackEntry;
import unnamed.TierPackManager;

public class TierPacksActivity extends IAPActivity implements TabsView.OnSelectListener {

    private TierPacksAdapter adapter;
    private TextView titleText;
    private TextView descriptionText;
    private FormattingTimerTextView timerText;
    private HorizontalListView rewardList;
    private StyleableButton buyButton;
    private View closeButton;
    private TabsView tabsView;
    private TextView tierDescription;
    private RelativeLayout timerLayout;
    private TierPackManager commerce;
    private TierPackEntry selectedTier;

    /**
     * The tier extra is added only when tierNum is non-null; onCreate reads it with a default of
     * -1, which makes the adapter start at the next purchasable pack.
     */
    public static Intent createIntent(Activity activity, Integer tierNum) {
        Intent intent = new Intent(activity, TierPacksActivity.class);
        if (tierNum != null) {
            intent.putExtra("TierPackNum", tierNum);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commerce = GameState.getInstance().tierPackManager;
        // finish inside onCreate makes the platform go straight to onDestroy, so onResume and
        // onStop, which use timerText, do not run on this early return.
        if (!commerce.isAvailable()) {
            finish();
            return;
        }
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "tier_packs"));
        titleText = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_title_textview"));
        descriptionText = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_tier_pack_description"));
        timerText = (FormattingTimerTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_tier_pack_timer"));
        rewardList = (HorizontalListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hlv_item_list"));
        buyButton = (StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_buy_button"));
        closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        tabsView = (TabsView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tabs_list"));
        tierDescription = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_tier_description"));
        timerLayout = (RelativeLayout) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_timer"));

        titleText.setText(commerce.event.name);
        descriptionText.setText(commerce.event.description);

        // The tier can be passed in the intent; otherwise the next purchasable tier is used
        Intent intent = getIntent();
        int tierNum = -1;
        if (intent != null) {
            tierNum = intent.getIntExtra("TierPackNum", tierNum);
        }

        adapter = new TierPacksAdapter(this, tierNum, commerce);
        List<TabsView.TabItem> tabs = new ArrayList<TabsView.TabItem>(adapter.commerce.packs.size());
        // In single-tier mode tabs stays empty, so the branch below hides the tab row.
        if (!TierPackManager.isSingleTierMode()) {
            for (TierPackEntry tier : adapter.commerce.packs) {
                String caption;
                // Sold-out tiers are captioned with sp_sold and others with their price; each tab
                // carries its tierNum, which comes back as data in onSelect.
                if (!tier.pack.isPurchasable()) {
                    caption = adapter.context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_sold"));
                } else {
                    caption = getTierTitle(tier);
                }

                tabs.add(new TabsView.TabItem(caption, Integer.valueOf(tier.pack.tierNum)));
            }
        }

        // in case we are in single tier mode, we show no tabs
        if (tabs.size() > 1) {
            tabsView.setTabs(tabs, this);
            int tier = adapter.currentTier.pack.tierNum;
            tabsView.selectTab(adapter.getPositionForTier(tier));
        } else {
            // Without tabs the layout is adjusted
            tabsView.setVisibility(View.INVISIBLE);
            // The tab row is INVISIBLE and still takes space, so the timer layout gets the
            // pixel_15dp top margin and the tab row the pixel_neg_10dp margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_15dp"));
            timerLayout.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) tabsView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_neg_10dp"));
            tabsView.setLayoutParams(params);

            // Also, no sense showing plural in one card title.
            String title = commerce.event.name;
            // Exactly one trailing s or S is dropped, so "Packs" becomes "Packs" minus its last
            // letter, "Pack"; names without that ending keep the title set earlier.
            if (title.endsWith("s") || title.endsWith("S")) {
                title = title.substring(0, title.length() - 1);
                titleText.setText(title);
            }
        }
        showTierDetails(adapter.currentTier);
        refreshRewardList();
        closeButton.setOnClickListener(buttonClickListener);
        buyButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make the activity exit gracefully when the event runs out
        timerText.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
        // End time, listener and ticking are set on each resume and undone in onStop, so a stopped
        // screen neither ticks nor finishes itself; the countdown advances every 1000 ms.
        timerText.endTime = commerce.getEndTime();
        timerText.startTicking(1000);
        timerText.timeUpListener = timeUpListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        timerText.stopTicking();
        timerText.timeUpListener = null;
    }

    @Override
    public StorePrice getSelectedItem(View buttonClicked) {
        // Buy always purchases the adapter's current tier, whichever button triggered it.
        return Game.getProductByObjectId(adapter.currentTier.pack.androidCommerceProductObjectId);
    }

    @Override
    public void purchaseComplete(String productId) {
        // Record the user has bought this item
        selectedTier = commerce.findPackByProductId(productId);
        commerce.recordPurchase(selectedTier);

        // Refresh the UI
        if (this != null && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Purchased the last/only pack of this tier
                    if (!selectedTier.pack.isPurchasable()) {
                        updateAfterPurchase(commerce.getPurchasablePack(), selectedTier);
                    } else {
                        updateAfterPurchase(selectedTier, selectedTier);
                    }
                }
            });
        }
    }

    /**
     * Updates the tabs, details and reward list after a tier was purchased.
     */
    private void updateAfterPurchase(TierPackEntry nextTier, TierPackEntry purchasedTier) {
        // Same tier means it is still purchasable, so only the details such as the remaining count
        // are refreshed. In single-tier mode tab 0 is reused for the next pack. Otherwise the
        // bought tab is marked sold, buy is disabled and the next tier's tab, if any, is selected.
        if (nextTier == purchasedTier) {
            showTierDetails(nextTier);
        } else if (TierPackManager.isSingleTierMode() && nextTier != null) {
            adapter.currentTier = nextTier;
            tabsView.setTabText(0, getTierTitle(adapter.currentTier));
            final Integer newTierNumber = adapter.currentTier.pack.tierNum;
            // HeaderView's tag corresponds to the tier number
            TabsView.HeaderView headerView = (TabsView.HeaderView) tabsView.getChildAt(0);
            if (headerView != null) {
                headerView.setTag(newTierNumber);
            }
            refreshRewardList();
        } else {
            // getPositionForTier returns 0 for an unknown tier, so the sold caption would go on
            // the first tab in that case.
            int selectedTabIndex = adapter.getPositionForTier(purchasedTier.pack.tierNum);
            tabsView.setTabText(selectedTabIndex, getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_sold")));
            buyButton.disable();
            if (nextTier != null) {
                tabsView.selectTab(adapter.getPositionForTier(nextTier.pack.tierNum));
            }
            refreshRewardList();
        }
    }

    @Override
    public void redeemComplete(String productId) {
        super.redeemComplete(productId);
        // selectedTier is the pack recorded in purchaseComplete for this purchase.
        TierPackCongratulationsDialog dialog = new TierPackCongratulationsDialog(this, selectedTier);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Finishing waits for the player to dismiss the dialog, and happens only when
                // nothing is left to buy.
                TierPackEntry nextPurchasable = commerce.getPurchasablePack();
                if (nextPurchasable == null) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Static, so it reads resources through the application context; without a store product it
     * formats the pack's salePrice as a Float into sp_tab_title.
     */
    private static String getTierTitle(TierPackEntry tier) {
        StorePrice product = Game.getProductByObjectId(tier.pack.androidCommerceProductObjectId);
        String title;
        if (product != null) {
            title = product.getPrice();
        } else {
            // product is null, falling back to the sale price
            Context context = RPGPlusApplication.getAppContext();
            Resources res = context.getResources();
            title = res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tab_title"), Float.valueOf(tier.pack.salePrice));
        }

        return title;
    }

    /**
     * Shows the tier of the selected tab
     */
    @Override
    public void onSelect(int position, Object data) {
        Integer tabPackNum = (Integer) data;
        // data is the tierNum stored in the TabItem; selecting the tier already shown returns
        // early. The pack is then taken by position, which matches because the tabs were built in
        // commerce.packs order.
        if (adapter.currentTier.pack.tierNum == tabPackNum) {
            return;
        }
        TierPackEntry newPack = commerce.packs.get(position);
        adapter.currentTier = newPack;
        showTierDetails(newPack);
        refreshRewardList();
    }

    private void showTierDetails(TierPackEntry tier) {
        String title = getTierTitle(tier);
        // Sold-out tiers disable buy; a positive limit shows the remaining purchasableCount, while
        // a limit of 0 or less shows no count.
        if (!tier.pack.isPurchasable()) {
            buyButton.disable();
            int id = ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_sold_out");
            tierDescription.setText(getString(id, title));
        } else {
            buyButton.enable();
            // The text colour is set back to white every time the button is enabled.
            buyButton.setTextColor(getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
            if (tier.pack.limit > 0) {
                int id = ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_with_limit");
                tierDescription.setText(getString(id, title, tier.pack.purchasableCount));
            } else {
                int id = ResourceLookup.getResourceId(ResourceLookup.stringClass, "sp_tier_desc_without_limit");
                tierDescription.setText(getString(id, title));
            }
        }
    }

    private void refreshRewardList() {
        // Setting the adapter again each time rebinds the list to the adapter's new currentTier
        // before the change notification.
        rewardList.setVisibility(View.VISIBLE);
        rewardList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs when the timer reaches endTime and closes the screen; onStop clears it.
     */
    private final TimerTextView.OnTimeUpListener timeUpListener = new TimerTextView.OnTimeUpListener() {

        @Override
        public void onTimeUp() {
            finish();
        }
    };
    /**
     * Adapter for displaying {@link TierReward}s
     */
    static final class TierPacksAdapter extends BaseAdapter {

        /**
         * Read by getCount, getView and getSelectedItem, and written by onSelect and
         * updateAfterPurchase; after a change the list needs refreshRewardList.
         */
        TierPackEntry currentTier;
        final TierPackManager commerce;
        final Context context;
        /**
         * Maps a pack's tierNum to its tab position; it stays empty in single-tier mode.
         */
        private final SparseArray<Integer> tierPositions;

        /**
         * @param context to be used
         * @param startingTier tier to show first, or a negative value for the next purchasable tier
         * @param commerce the tier pack data
         */
        TierPacksAdapter(Context context, int startingTier, TierPackManager commerce) {
            this.commerce = commerce;
            // A non-negative startingTier is looked up by tier number; a negative one, such as the
            // -1 default, picks the manager's purchasable pack.
            if (startingTier >= 0) {
                this.currentTier = commerce.findPackByTier(startingTier);
            } else {
                this.currentTier = commerce.getPurchasablePack();
            }
            this.context = context;
            tierPositions = new SparseArray<Integer>();
            buildTierPositions();
        }

        @Override
        public int getCount() {
            // One reward card per reward of the current tier, so the count changes whenever
            // currentTier does.
            return currentTier.rewards.size();
        }

        @Override
        public Object getItem(int position) {
            return currentTier.rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return currentTier.rewards.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; only a missing one is inflated, not attached to
            // parent, since the list attaches it.
            if (convertView == null) {
                // Inflate the layout if it does not yet exist
                convertView = LayoutInflater.from(context).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "reward_card_tier_pack"),
                        parent,
                        false);
            }
            PopulatorHolder holder = PopulatorHolder.forView(convertView);

            TierReward reward = currentTier.rewards.get(position);
            // A null reward or one without cardSubject is made INVISIBLE, so it keeps its slot and
            // the other cards stay in position.
            if (reward != null && reward.cardSubject != null) {
                convertView.setVisibility(View.VISIBLE);
                holder.populate(reward.cardSubject);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * @param tierNum - Tier pack
         * @return The position of the tab to display tierNum
         */
        public int getPositionForTier(int tierNum) {
            // Missing tiers fall back to 0. Example: packs with tierNum 1, 2, 3 map to positions
            // 0, 1, 2, so tier 2 gives 1 and tier 7 gives 0; in single-tier mode every tier gives
            // 0.
            Integer value = tierPositions.get(tierNum);
            if (value != null) {
                return value;
            } else {
                return 0;
            }
        }

        private void buildTierPositions() {
            if (!TierPackManager.isSingleTierMode()) {
                // Positions follow commerce.packs order, the same order in which onCreate adds the
                // tabs.
                for (int index = 0; index < commerce.packs.size(); index++) {
                    TierPackEntry pack = commerce.packs.get(index);
                    tierPositions.put(pack.pack.tierNum, index);
                }
            }
        }
    }
}
