/*
 * Screen for buying the packs of a tiered sale: tabs per tier, a horizontal list of the selected
 * tier's rewards, a buy button and a countdown to the sale end. TierRewardAdapter holds the
 * selected TierWrapper and a map from tier number to tab position; onSelect and purchaseComplete
 * change that selection and reattach the adapter through showItemList. A buy goes through
 * IAPActivity, with getSelectedItem turning the selected tier's product id into a FundsItem.
 * purchaseComplete marks the tier sold and moves toward the manager's current tier, redeemComplete
 * shows the reward dialog, and the screen finishes when the timer runs out, when the manager is
 * unavailable at creation, or when that dialog closes with no current tier left.
 */
package jp.talveren.rpgplus.game.activities.addfunds.tierpack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.TierWrapper;
import jp.talveren.rpgplus.game.activities.addfunds.IAPActivity;
import jp.talveren.rpgplus.common.ui.TabsView;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.AppStorage;
import unnamed.FundsItem;
import unnamed.GameState;
import unnamed.TierPackManager;
import unnamed.TierRewardDialog;
import unnamed.TierRewardViewHolder;

/**
 * Tiered sales screen.
 */
public class TierPacksActivity extends IAPActivity implements TabsView.OnSelectListener {

    private TextView titleView;
    private TextView descriptionView;
    private FormattingTimerTextView timerView;
    private HorizontalListView itemList;
    private StyleableButton buyButton;
    private View closeButton;
    private TabsView tabsView;
    private TextView tierDescriptionView;
    private RelativeLayout timerLayout;

    private TierPackManager tierPackManager;
    private TierRewardAdapter rewardAdapter;

    /**
     * Copy of the adapter's selection taken in purchaseComplete, so redeemComplete shows the
     * reward for the tier that was bought even after the adapter moves on.
     */
    private TierWrapper selectedTier;

    /**
     * A null tab leaves the extra out, so onCreate falls back to the manager's current tier.
     */
    public static Intent createIntent(Activity activity, Integer tierTab) {
        Intent intent = new Intent(activity, TierPacksActivity.class);
        if (tierTab != null) {
            intent.putExtra("TierPackNum", tierTab);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tierPackManager = GameState.getInstance().tierPackManager;

        if (!tierPackManager.isAvailable()) {
            finish();
        } else {
            setContentView(R.layout.tier_packs);

            titleView = (TextView) findViewById(R.id.add_funds_title_textview);
            descriptionView = (TextView) findViewById(R.id.tv_tier_pack_description);
            timerView = (FormattingTimerTextView) findViewById(R.id.tv_tier_pack_timer);
            itemList = (HorizontalListView) findViewById(R.id.hlv_item_list);
            buyButton = (StyleableButton) findViewById(R.id.add_funds_buy_button);
            closeButton = findViewById(R.id.close_button);
            tabsView = (TabsView) findViewById(R.id.tabs_list);
            tierDescriptionView = (TextView) findViewById(R.id.tv_tier_description);
            timerLayout = (RelativeLayout) findViewById(R.id.layout_timer);

            titleView.setText(tierPackManager.currentTierPack.name);
            descriptionView.setText(tierPackManager.currentTierPack.description);

            // Any negative value, including the missing-extra default, becomes -1, which the
            // adapter reads as use the current tier.
            int selectedTier = -1;
            Intent intent = getIntent();
            if (intent != null) {
                selectedTier = intent.getIntExtra("TierPackNum", -1);

                if (selectedTier < 0) {
                    selectedTier = -1;
                }
            }

            rewardAdapter = new TierRewardAdapter(this, selectedTier, tierPackManager);

            List<TabsView.TabItem> tierTabs = rewardAdapter.buildTabs();
            // buildTabs returns an empty list for a single-tier sale, so tabs appear only when
            // there are at least two tiers.
            if (tierTabs.size() > 1) {
                tabsView.setTabs(tierTabs, this);
                tabsView.selectTab(rewardAdapter.getSelectedPosition());
            } else {
                // hide tabs
                tabsView.setVisibility(View.INVISIBLE);

                // adjust top margin of timer layout
                RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
                timerParams.topMargin = getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_15dp);
                timerLayout.setLayoutParams(timerParams);

                // adjust top margin of tabs layout
                RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabsView.getLayoutParams();
                tabsParams.topMargin = getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_neg_10dp);
                tabsView.setLayoutParams(tabsParams);

                // remove trailing "s" on title
                String title = tierPackManager.getFirstTierPack().name;
                // Drops one trailing s of either case from the first tier pack's name, e.g. "Gold
                // Packs" becomes "Gold Pack"; other names keep the title set above from the
                // current tier pack.
                if (title.endsWith("s") || title.endsWith("S")) {
                    title = title.substring(0, title.length() - 1);
                    titleView.setText(title);
                }
            }

            // The description is formatted with the selected tier's sale price, and onSelect
            // formats it the same way when the tier changes.
            tierDescriptionView.setText(getString(R.string.sp_tier_description, rewardAdapter.selectedTier.tierPack.salePrice));
            showItemList();

            // Both buttons share one listener, which tells close from buy by view id.
            closeButton.setOnClickListener(buttonClickListener);
            buyButton.setOnClickListener(buttonClickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The countdown is restarted on every resume because onStop stops it; when it reaches the
        // end time, timeUpListener finishes the screen.
        long saleEndTime = tierPackManager.getSaleEndTime();

        timerView.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
        timerView.setEndTime(saleEndTime);
        timerView.startTicking(1000);
        timerView.setOnTimeUpListener(timeUpListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        timerView.stopTicking();
        timerView.setOnTimeUpListener(null);
    }

    @Override
    public FundsItem getSelectedItem(View origin) {
        // The origin view is ignored; the item comes only from the selected tier's product id
        // looked up in the stored funds items.
        HashMap<Integer, FundsItem> fundsItems = AppStorage.getFundsItems();

        return fundsItems.get(rewardAdapter.selectedTier.tierPack.androidCommerceProductId);
    }

    @Override
    public void purchaseComplete() {
        if (rewardAdapter != null) {
            // Taken before markPurchased and getCurrentWrapper, which is read after marking so it
            // reflects the tier left to buy.
            selectedTier = rewardAdapter.selectedTier;

            tierPackManager.markPurchased(selectedTier);

            final TierWrapper current = tierPackManager.getCurrentWrapper();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Single tier: the adapter switches to the next current tier and tab 0 gets
                    // its price and tier number. Several tiers: the bought tab reads sold, buy is
                    // disabled, and the current tier's tab is selected if one remains.
                    if (tierPackManager.isSingleTier() && current != null) {
                        rewardAdapter.selectedTier = current;
                        tabsView.setTabText(0, getString(R.string.sp_tab_title, current.tierPack.salePrice));
                        tabsView.setTabTag(0, current.tierPack.tierNum);
                    } else {
                        int p = rewardAdapter.getPositionForTier(selectedTier.tierPack.tierNum);
                        tabsView.setTabText(p, getString(R.string.sp_sold));
                        buyButton.disable();
                        if (current != null) {
                            p = rewardAdapter.getPositionForTier(current.tierPack.tierNum);
                            tabsView.selectTab(p);
                        }
                    }

                    showItemList();
                }
            });
        }
    }

    @Override
    public void redeemComplete() {
        super.redeemComplete();

        // Uses the field set in purchaseComplete; on dismiss the screen closes only when the
        // manager has no current tier left.
        final TierRewardDialog tierRewardDialog = new TierRewardDialog(this, selectedTier);
        tierRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tierPackManager.getCurrentWrapper() == null) {
                    finish();
                }
            }
        });

        // Not shown once the screen is finishing, e.g. after the timer has run out.
        if (!isFinishing()) {
            tierRewardDialog.show();
        }
    }

    @Override
    public void onSelect(int position, Object tag) {
        // The tag is the tier number, so selecting the tab of the tier already shown does nothing.
        // The position indexes tierWrappers directly, which matches the order buildTabs used.
        if (rewardAdapter.selectedTier.tierPack.tierNum != (Integer) tag) {
            rewardAdapter.selectedTier = tierPackManager.tierWrappers.get(position);

            if (rewardAdapter.selectedTier.tierPack.isPurchased) {
                buyButton.disable();
            } else {
                // Enabling also resets the text color to white; purchased tiers leave the button
                // disabled.
                buyButton.enable();
                buyButton.setTextColor(getResources().getColor(R.color.white));
            }

            tierDescriptionView.setText(getString(R.string.sp_tier_description, rewardAdapter.selectedTier.tierPack.salePrice));

            showItemList();
        }
    }

    private void showItemList() {
        itemList.setVisibility(View.VISIBLE);
        // Setting the adapter again makes the list rebind all rows from the newly selected tier's
        // rewards.
        itemList.setAdapter(rewardAdapter);
    }

    private final TimerTextView.OnTimeUpListener timeUpListener = new TimerTextView.OnTimeUpListener() {
        @Override
        public final void onTimeUp() {
            finish();
        }
    };

    /**
     * The activity writes selectedTier directly; the count, items, ids and views all read that one
     * tier's rewards, so changing it requires reattaching the adapter.
     */
    static final class TierRewardAdapter extends BaseAdapter {
        private final Context context;
        private final TierPackManager manager;

        private final Map<Integer, Integer> positionByTier;

        private TierWrapper selectedTier;

        private TierRewardAdapter(Context context, int selectedTier, TierPackManager manager) {
            this.manager = manager;

            // A non-negative tier number is looked up directly; otherwise the manager's current
            // tier is shown.
            if (selectedTier >= 0) {
                this.selectedTier = manager.getWrapperForTier(selectedTier);
            } else {
                this.selectedTier = manager.getCurrentWrapper();
            }

            this.context = context;

            positionByTier = new HashMap<Integer, Integer>();

            buildPositionMap();
        }

        @Override
        public int getCount() {
            return selectedTier.tierRewards.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedTier.tierRewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is its reward's id, not its position.
            return selectedTier.tierRewards.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TierRewardViewHolder viewholder;
            // Rows are recycled: a new view gets a TierRewardViewHolder stored in its tag, and
            // reused views take the holder back from the tag before binding.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.small_item_tier_pack, parent, false);
                viewholder = new TierRewardViewHolder(convertView);
                convertView.setTag(viewholder);
            } else {
                viewholder = (TierRewardViewHolder) convertView.getTag();
            }

            viewholder.bind(selectedTier.tierRewards.get(position));

            return convertView;
        }

        public List<TabsView.TabItem> buildTabs() {
            List<TabsView.TabItem> list = new ArrayList<TabsView.TabItem>(manager.tierWrappers.size());

            if (!manager.isSingleTier()) {
                for (TierWrapper item : manager.tierWrappers) {
                    // Purchased tiers are labeled sold, the others show their sale price; each
                    // tab's tag is its tier number, which onSelect compares against.
                    String name = item.tierPack.isPurchased ? context.getString(R.string.sp_sold) : context.getString(R.string.sp_tab_title, item.tierPack.salePrice);
                    list.add(new TabsView.TabItem(name, item.tierPack.tierNum));
                }
            }

            return list;
        }

        public int getSelectedPosition() {
            return getPositionForTier(selectedTier.tierPack.tierNum);
        }

        public int getPositionForTier(int tier) {
            Integer position = positionByTier.get(tier);

            // Unmapped tiers fall back to position 0, which is every tier in a single-tier sale
            // because the map stays empty.
            return position != null ? position : 0;
        }

        private void buildPositionMap() {
            if (!manager.isSingleTier()) {
                // The map key is the tier number and the value is its index in tierWrappers, the
                // same order buildTabs adds tabs in.
                for (int i = 0; i < manager.tierWrappers.size(); i++) {
                    TierWrapper tierWrapper = manager.tierWrappers.get(i);

                    positionByTier.put(tierWrapper.tierPack.tierNum, i);
                }
            }
        }
    }
}
