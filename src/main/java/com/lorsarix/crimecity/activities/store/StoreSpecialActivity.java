package com.lorsarix.crimecity.activities.store;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.store.ItemAdapter.EquipmentItem;
import com.lorsarix.crimecity.activities.store.StoreActivity.LazyLoadOnFlingHelper;
import com.lorsarix.crimecity.activities.store.StoreActivity.MoneyBarUtil;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.ui.ErrorAlert;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for displaying special items in the store
 * 
 */
public class StoreSpecialActivity extends CCActivity implements FontUser {

    // Member field for a stored list of equipment items to show in the store
    private List<EquipmentItem> mSpecialItemList;
    // Member field for an adapter of special products
    private SpecialItemAdapter mAdapter;
    // Member field for a layout view containing the list of special products
    private HorizontalListView mListView;
    // Member field for dialog containing purchasing of items
    private StoreBuyItemDialog mBuyDialog;
    // Member field for the money bar observer
    private MoneyBarUtil mMoneyBarUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_special_layout);

        final ViewGroup topLevelFrame = (ViewGroup) findViewById(R.id.top_level_frame);
        applyFontToLayout();
        final TextView tvTitle = (TextView) findViewById(R.id.title_top_textview);
        tvTitle.setText(getResources().getString(R.string.store_special_text));

        mMoneyBarUtil = new MoneyBarUtil(this);
        CCGameInformation.getInstance().mActivePlayer.addObserver(mMoneyBarUtil);

        mAdapter = new SpecialItemAdapter(this);

        mListView = (HorizontalListView) findViewById(R.id.listview);
        mListView.setLazyLoaderHelper(new LazyLoadOnFlingHelper(this)
                .setHorizontalListview(mListView)
                // set the 2 items which needs to be redrawn
                .setTopAndBottomAsyncViewId(R.id.equipment_image_top_asyncimageview, R.id.equipment_image_bottom_asyncimageview));
        mListView.setAdapter(mAdapter);

        mSpecialItemList = new ArrayList<EquipmentItem>();

        // Populate the list with commerce products
        for (final CCCommerceProduct commerceProduct : CCCommerceProduct.sCCCommerceProductManager.values()) {
            // Only these three commerce product types appear among the specials; other types are
            // skipped.
            if ("energy".equals(commerceProduct.mType) || "neighbor".equals(commerceProduct.mType) || "stamina".equals(commerceProduct.mType)) {
                final EquipmentItem item = new EquipmentItem();
                item.isCommerce = true;
                item.commerceProduct = commerceProduct;
                mSpecialItemList.add(item);
            }
        }

        // Populate the list with crates
        for (final Crate crate : Game.data().getList(Crate.class, new Criteria(CrimeCityContent.DbCrate.COLUMNS.IS_IN_STORE, true))) {
            final EquipmentItem item = new EquipmentItem();
            item.isCrate = true;
            item.crate = crate;
            mSpecialItemList.add(item);
        }

        // Populate the list with scratcher rewards
        // Only rewards below the level of the last one shown are added, starting below level 2
        int lastDisplayedScratcherLevel = 2;
        for (final ScratcherReward scratcherReward : Game.data().getList(ScratcherReward.class,
                new Criteria(CrimeCityContent.DbScratcherReward.COLUMNS.IS_IN_STORE, true))) {
            // mIsInStore is checked again even though the query already filters on it.
            if (scratcherReward.mIsInStore && lastDisplayedScratcherLevel > scratcherReward.mLevel) {
                final EquipmentItem item = new EquipmentItem();
                item.isScratcher = true;
                item.scratcher = scratcherReward;
                lastDisplayedScratcherLevel = scratcherReward.mLevel;
                mSpecialItemList.add(item);
            }
        }

        for (final Item item : Game.data().getList(Item.class, new Criteria(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE, true).addEq(CrimeCityContent.DbItem.COLUMNS.IS_AVAILABLE, true)
                .addGt(CrimeCityContent.DbItem.COLUMNS.GOLD_COST, 0, false).addSortOrder(CrimeCityContent.DbItem.COLUMNS.ID, true))) {

            // Filter out the items that are out of store
            if (item.isInStore() && (!item.mIsLimited || item.isLimitedItemAvailable())) {
                final EquipmentItem equipmentItem = new EquipmentItem();
                equipmentItem.item = item;
                equipmentItem.isCommerce = false;
                mSpecialItemList.add(equipmentItem);
            }
        }

        mAdapter.setList(mSpecialItemList);
        mAdapter.notifyDataSetChanged();
        // Stopped in onStop and restarted in onRestart when the activity comes back from the
        // background.
        mAdapter.startTimerSyncTask();
    }

    /**
     * Callback for back button push
     * 
     * @param target
     */
    public void onBackImageButtonClick(View target) {
        finish();
    }

    @Override
    public void applyFontToLayout() {
        final TextView tvTitle = (TextView) findViewById(R.id.title_top_textview);
        tvTitle.setTypeface(FontManager.getFrankieFont());
    }

    /**
     * Callback for user's press of an equipment purchase button
     * 
     * @param target
     */
    public void onEquipmentItemPurchaseClick(View target) {
        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        final EquipmentItem item = (EquipmentItem) target.getTag();

        if (item.isCommerce) {
            processCommerceProductPurchase(player, item);
        } else if (item.isCrate | item.isScratcher) {
            processCratePurchase(item);
        }

        else {
            processItemPurchase(player, item);
        }

    }

    /**
     * Process a commerce product purchase
     * 
     * @param player
     * @param item
     */
    private void processCommerceProductPurchase(CCActivePlayer player, EquipmentItem item) {
        CCCommerceProduct item2Buy = item.commerceProduct;
        // Make sure player can afford it
        if (player.getGold() < item2Buy.mGoldCost) {
            CCNeedMoreGoldDialog needMoreGoldDialog = new CCNeedMoreGoldDialog(this, item2Buy.mGoldCost, player.getGold());
            needMoreGoldDialog.show();
        } else {
            // The wait dialog stays up until one of the command callbacks closes it.
            WaitDialog.show(this);
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(Integer.valueOf(item2Buy.mObjectId));
            // The command is constructed here and nothing else is done with it; the callback
            // reports the result.
            new CCCommand("buy_commerce_product", "profile.profile", params, true, null, onCommerceProductPurchaseComplete);
        }
    }

    /**
     * Callback for when the commerce product purchase command completes
     */
    private CommandProtocol onCommerceProductPurchaseComplete = new CommandProtocol() {

        @Override
        public void onCommandSuccess(CCCommandResponse response) {
            WaitDialog.close();
        }

        @Override
        public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
            WaitDialog.close();
            // An empty message closes the wait dialog without showing an error.
            if (!"".equals(errorMessage)) {
                ErrorAlert.displayGenericError(errorMessage, StoreSpecialActivity.this);
            }
        }
    };

    /**
     * Process a purchase on an item
     * 
     * @param player
     * @param item
     */
    private void processItemPurchase(CCActivePlayer player, EquipmentItem item) {
        // Handle equipment purchases here
        // Check unlock level and make sure the user's level is at least
        // the required level
        if (player.getLevel() >= item.item.mUnlockLevel) {
            mBuyDialog = new StoreBuyItemDialog(this, item, mAdapter);
            mBuyDialog.show();
        }
    }

    private void processCratePurchase(EquipmentItem item) {
        mBuyDialog = new StoreBuyItemDialog(this, item, mAdapter);
        mBuyDialog.show();
    }

    /**
     * Cleanup routine
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        CCGameInformation.getInstance().mActivePlayer.deleteObserver(mMoneyBarUtil);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.stopTimerSyncTask();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.startTimerSyncTask();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Scale the title text font based on the screen width
        final TextView tvTitle = (TextView) findViewById(R.id.title_top_textview);
        FormatUtil.scaleTextInView(tvTitle, 0);
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
