package jp.talveren.rpgplus.game.activities.store;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.uilib.common.HorizontalListView;

import unnamed.ItemCardData;
import unnamed.CurrencyDisplay;
import unnamed.GameState;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.NeedMoreRespectDialog;
import unnamed.OutfitUtils;
import unnamed.NullKeyMap;
import unnamed.PairedCardAdapter;

/**
 * Base class for the display and purchase of store items.
 */
public abstract class BaseStoreActivity extends CCTabActivity implements Observer {

    protected final TargetedSale targetedSale = GameState.getInstance().targetedSale;
    /**
     * Cache of loaded cards per tab tag; NullKeyMap is used so the null tag of a screen without
     * tabs can be a key.
     */
    protected final Map<String, List<ItemCardData>> tabItemsCache = new NullKeyMap<String, List<ItemCardData>>();
    /**
     * Guards adapter.setItems, which runs both from the database task callback and directly.
     */
    final           Object                          lock = new Object();
    protected Handler             handler;
    protected CurrencyDisplay     storeTimer;
    protected PairedCardAdapter<ItemCardData> adapter;
    protected HorizontalListView              listView;
    protected WeakDismissListener             dismissListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_basic_layout);
        handler = new Handler();
        storeTimer = new CurrencyDisplay(this);
        adapter = new PairedCardAdapter<ItemCardData>(this, R.layout.store_card_double, getFactory());
        listView = (HorizontalListView) this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        dismissListener = new WeakDismissListener(this);
        // The first load runs before any tabs exist, so it is cached under the current (possibly
        // null) tab tag.
        refreshItems(false);
        // Observer is added here and again in onResume; the Observable set ignores the duplicate.
        if (targetedSale.isAvailable()) {
            targetedSale.addObserver(this);
        }
    }

    /**
     * Returns a Card Populator Factory for the given activity
     */
    protected abstract CardPopulatorFactory<ItemCardData> getFactory();

    public abstract void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> cardDatas);

    /**
     * Returns true if the item is in the store, has no cooldown entry, is available when limited and has not
     * reached its maximum allowed count.
     */
    protected static boolean isItemPurchasable(Item item) {
        GameState gs = GameState.getInstance();

        boolean isInStore = gs.isInStore(item);
        // Any timestamp entry for the item, whatever its value, blocks the purchase.
        boolean hasCooldown = gs.timestampsById.get(item.mId) != null;
        // True when the item is not limited at all, or is limited but currently available.
        boolean isLimited = item.mIsLimited == 0 || OutfitUtils.isItemLimitedAvailable(item);
        // A max of 0 or less means unlimited; e.g. max 3 with 3 owned blocks the purchase.
        boolean hasReachedMaxAmount = item.mMaxNumAllowed > 0 && gs.player.getItemCount(item.mId) >= item.mMaxNumAllowed;

        return isInStore && !hasCooldown && isLimited && !hasReachedMaxAmount;
    }

    public void onBackImageButtonClick(View target) {
        finish();
    }

    /**
     * Adds one tab per name, all sharing the inventory detail list view. Nothing is added for fewer than two names.
     */
    protected final void addTabs(List<String> tabNames) {
        // last is the index of the right-corner tab; one name gives last 0 and no tabs.
        final int last = tabNames.size() - 1;
        if (tabNames.isEmpty() || last == 0) {
            return;
        }
        final Resources res = getResources();
        final TabHost tabHost = getTabHost();

        // inflates the shared list view into the tab content
        LayoutInflater.from(this).inflate(R.layout.profile_inventory_detail_view, tabHost.getTabContentView());

        addDrawableTab(tabNames.get(0), res.getDrawable(R.drawable.button_tab_left_corner), R.id.profile_inventory_detail_listview);

        // Only names strictly between the first and last get the middle drawable; two names give
        // none.
        for (int i = 1; i < last; i++) {
            addDrawableTab(tabNames.get(i), res.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        }

        addDrawableTab(tabNames.get(last), res.getDrawable(R.drawable.button_tab_right_corner), R.id.profile_inventory_detail_listview);

        // Set before the listener so selecting the first tab does not trigger a reload here.
        tabHost.setCurrentTab(0);

        tabHost.setOnTabChangedListener(tabChangeListener);
    }
    
    @Override
    public void update(Observable observable, Object data) {
        // Any observed change (sale, tier packs, scratcher) forces a reload from the database.
        refreshItems(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Observers are removed on pause and re-added on resume so a paused store does not reload.
        targetedSale.deleteObserver(this);
        GameState.getInstance().player.deleteObserver(storeTimer);
        GameState.getInstance().tierPackManager.deleteObserver(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (targetedSale.isAvailable()) {
            targetedSale.addObserver(this);
        } else {
            // With no sale running, the existing cards are only redrawn, not reloaded.
            adapter.notifyDataSetChanged();
        }
        storeTimer.scheduleUpdate();
        GameState.getInstance().player.addObserver(storeTimer);
        GameState.getInstance().tierPackManager.addObserver(this);
    }

    /**
     * Notifies the adapter when the dialog is dismissed so any updates to the items can appear.
     */
    public static final class WeakDismissListener implements DialogInterface.OnDismissListener {
    	/**
    	 * Weak reference so a dialog outliving the store does not keep the activity alive.
    	 */
    	private final WeakReference<BaseStoreActivity> activityRef;
    	
    	public WeakDismissListener(BaseStoreActivity activity) {
    		activityRef = new WeakReference<BaseStoreActivity>(activity);
    	}

        @Override
        public final void onDismiss(DialogInterface dialog) {
        	// The activity may already be collected once the dialog closes; then nothing is
        	// refreshed.
        	if(activityRef.get() != null) {
        		activityRef.get().refreshItems(true);
        	}
        }
    }

    /**
     * Returns false if the player needs more money, respect, or gold to purchase the item; true otherwise.
     */
    protected final boolean canAffordRow(DatabaseRow row) {
        long currentCash = CurrencyDisplay.getCash();
        long currentGold = CurrencyDisplay.getGold();
        long currentRespect = CurrencyDisplay.getRespect();

        long itemGoldCost = GameState.getInstance().getGoldCost(row);
        long itemRespectCost = GameState.getInstance().getRespectCost(row);

        // Only one currency is checked, in this order: gold, then respect, then money. A row with
        // gold cost never has its respect or money checked.
        if (itemGoldCost > 0) {
            if (currentGold < itemGoldCost) {
                new NeedMoreGoldDialog(this, itemGoldCost, currentGold).show();
                return false;
            }
        }
        else if (itemRespectCost > 0) {
            if (itemRespectCost > 0 && currentRespect < itemRespectCost) {
                new NeedMoreRespectDialog(this, itemRespectCost, currentRespect).show();
                return false;
            }

        }
        else {
            // Money cost is read only when the row has neither gold nor respect cost.
            final long itemMoneyCost = GameState.getInstance().getMoneyCost(row);
            if (itemMoneyCost > 0 && currentCash < itemMoneyCost) {
                new NeedMoreMoneyDialog(this, itemMoneyCost, currentCash).show();
                return false;
            }
        }
        return true;
    }

    private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public final void onTabChanged(String tag) {
            refreshItems(false);
        }
    };

    /**
     * Loads the data to display in the list from the local cache.
     *
     * @param force If true, forces loading from the database
     */
    protected final void refreshItems(boolean force) {
        // Cached list for the tab shown now; an empty list is treated like a miss and reloaded.
        final List<ItemCardData> forTab = tabItemsCache.get(getTabHost().getCurrentTabTag());
        if (force || forTab == null || forTab.isEmpty()) {
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                private List<ItemCardData> loadedItems;
                private String tabTag;

                @Override
                protected final void doInBackground(DatabaseAdapter db) {
                	// Cards are built on the database thread into a fresh list, which only the UI
                	// callback publishes. They are for the tab current now, which updateAdapterData
                	// reads too; the first load starts before the tabs exist.
                	tabTag = getTabHost().getCurrentTabTag();
                	loadedItems = new ArrayList<ItemCardData>();
                	updateAdapterData(db, loadedItems);
                }

                @Override
                protected final void onPostExecute() {
                    // Cached under the tab the items were loaded for; shown only if that tab is
                    // still current.
                    tabItemsCache.put(tabTag, loadedItems);
                    if (TextUtils.equals(tabTag, getTabHost().getCurrentTabTag())) {
                        synchronized (lock) {
                            adapter.setItems(loadedItems);
                        }
                    }
                }
            }.executeFor(this);
        } else {
            synchronized (lock) {
                adapter.setItems(forTab);
            }
        }
    }
}
