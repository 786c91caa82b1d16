/*
 * Shows the store's decoration props in six tabs and hands a chosen prop back to the calling
 * activity. Each tab label keys a cached item list: the tab-change listener fills a tab's list
 * from game data the first time it is shown, and the adapter sorts it and lays it out two items
 * per cell in a horizontal list. Tapping an item checks gold or cash against the money bar. It
 * then shows a shortfall dialog, asks the player to go to their hood, or finishes with result code
 * 1005 naming the prop. The selected tab label is kept behind synchronized accessors.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for both buttons of the not-in-hood alert built in the
 * purchase handler.
 */
public class StoreDecorationsActivity extends CCTabActivity implements FontUser, DialogInterface.OnClickListener {

    private TextView mTitleTopTv;
    private TabHost mTabHost;
    private DecorationAdapter mAdapter;
    private HorizontalListView mHorizontalListView;
    private StoreActivity.LazyLoadOnFlingHelper mLazyLoadHelper;
    /**
     * Tab labels are read from string resources in onCreate and used as tab ids, as mListMap keys
     * and in the label-to-category match, so all three stay in step only while they come from
     * these fields.
     */
    private String SIDEWALK_TAB;
    private String TREE_TAB;
    private String RECREATION_TAB;
    private String FLAG_TAB;
    private String OTHER_TAB;
    private String SPECIAL_TAB;
    private StoreActivity.MoneyBarUtil mMoneyBarUtil;
    /**
     * An empty list means the tab has not been built yet, so a category with no store props is
     * queried again each time its tab is selected.
     */
    private HashMap<String, List<DecorationItem>> mListMap;
    private String mCurrentTab;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_decorations);

        final ViewGroup frame = (ViewGroup) findViewById(R.id.top_level_frame);

        mTitleTopTv = (TextView) findViewById(R.id.title_top_textview);
        mTitleTopTv.setText("DECORATIONS");
        // Must follow the assignment of mTitleTopTv, since applyFontToLayout dereferences it.
        applyFontToLayout();

        // Top level money bar
        mMoneyBarUtil = new StoreActivity.MoneyBarUtil(this);

        SIDEWALK_TAB = getResources().getString(R.string.decoration_tab_sidewalk);
        TREE_TAB = getResources().getString(R.string.decoration_tab_trees);
        RECREATION_TAB = getResources().getString(R.string.decoration_tab_recreation);
        FLAG_TAB = getResources().getString(R.string.decoration_tab_flags);
        OTHER_TAB = getResources().getString(R.string.decoration_tab_other);
        SPECIAL_TAB = getResources().getString(R.string.decoration_tab_special);
        // Every tab label needs a key here before any tab change, because onTabChanged calls
        // isEmpty on the looked-up list and would throw NullPointerException on a missing key.
        mListMap = new HashMap<String, List<DecorationItem>>();
        mListMap.put(SIDEWALK_TAB, new ArrayList<DecorationItem>());
        mListMap.put(TREE_TAB, new ArrayList<DecorationItem>());
        mListMap.put(RECREATION_TAB, new ArrayList<DecorationItem>());
        mListMap.put(FLAG_TAB, new ArrayList<DecorationItem>());
        mListMap.put(OTHER_TAB, new ArrayList<DecorationItem>());
        mListMap.put(SPECIAL_TAB, new ArrayList<DecorationItem>());
        mAdapter = new DecorationAdapter();

        mHorizontalListView = (HorizontalListView) findViewById(R.id.listview);
        // The helper is told the ids of the top and bottom image views inside each cell, matching
        // the views populateTopLayout and populateBottomLayout fill.
        mHorizontalListView.setLazyLoaderHelper(new StoreActivity.LazyLoadOnFlingHelper(this)
                .setHorizontalListview(mHorizontalListView)
                .setTopAndBottomAsyncViewId(R.id.decoration_image_top_asyncimageview, R.id.decoration_image_bottom_asyncimageview));
        mHorizontalListView.setAdapter(mAdapter);

        // setupTabs uses mTabHost, so it has to be assigned first.
        mTabHost = getTabHost();
        setupTabs();
        // setupTabs selects the first tab before it attaches the listener, so that selection loads
        // nothing; calling the listener directly fills and shows the sidewalk list.
        onTabChangeListener.onTabChanged(SIDEWALK_TAB);

    }

    public void onBackImageButtonClick(final View target) {
        finish();
    }

    @Override
    public void applyFontToLayout() {
        mTitleTopTv.setTypeface(FontManager.getFrankieFont());
    }

    private void setupTabs() {
        final Resources res = getResources();
        // Every tab points its content at the same view id from this inflated layout; the items
        // themselves are shown in mHorizontalListView, not inside the tab content.
        LayoutInflater.from(this).inflate(R.layout.profile_inventory_detail_view, mTabHost.getTabContentView());

        // The left-corner and right-corner drawables go on the first and last tabs, and the middle
        // drawable goes on the four tabs between them.
        addTab(SIDEWALK_TAB, res.getDrawable(R.drawable.button_tab_left_corner), R.id.profile_inventory_detail_listview);
        addTab(TREE_TAB, res.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(RECREATION_TAB, res.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(FLAG_TAB, res.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(OTHER_TAB, res.getDrawable(R.drawable.button_tab_middle), R.id.profile_inventory_detail_listview);
        addTab(SPECIAL_TAB, res.getDrawable(R.drawable.button_tab_right_corner), R.id.profile_inventory_detail_listview);

        mTabHost.setCurrentTab(0);
        setCurrentTab(SIDEWALK_TAB);
        // Attached last so that the setCurrentTab calls above do not trigger a load.
        mTabHost.setOnTabChangedListener(onTabChangeListener);
    }

    private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(final String tabId) {
            setCurrentTab(tabId);
            List<DecorationItem> itemList = mListMap.get(tabId);
            // Item lists are built lazily the first time a tab is shown
            if (itemList.isEmpty()) {
                // getCurrentTab returns the tabId just stored two lines up, so this builds the
                // list for the tab being switched to.
                itemList = getItemListForTab(getCurrentTab());
                mListMap.put(tabId, itemList);
            }
            // setList sorts the list in place, so the cached list in mListMap is sorted as well.
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Maps the tab label to a category string, then keeps every prop flagged as in the store whose
     * category matches.
     */
    private List<DecorationItem> getItemListForTab(final String tabId) {
        final List<DecorationItem> itemList = new ArrayList<DecorationItem>();
        String propCategory = new String("");
        if (tabId.compareTo(SIDEWALK_TAB) == 0) {
            propCategory = "sidewalk";
        } else if (tabId.compareTo(TREE_TAB) == 0) {
            propCategory = "tree";
        } else if (tabId.compareTo(RECREATION_TAB) == 0) {
            propCategory = "recreation";
        } else if (tabId.compareTo(FLAG_TAB) == 0) {
            propCategory = "flag";
        } else if (tabId.compareTo(OTHER_TAB) == 0) {
            propCategory = "other";
        } else if (tabId.compareTo(SPECIAL_TAB) == 0) {
            propCategory = "special";
        }

        // Reads the full prop list from game data on each call; results are kept only through
        // mListMap.
        List<Prop> props = Game.data().getList(Prop.class, null);
        for (Prop prop : props) {
            if (prop.isInStore()) {
                // The special tab lists every gold-priced prop regardless of its category
                if ("special".compareTo(propCategory) == 0 && prop.getGoldCost() > 0) {
                    itemList.add(new DecorationItem(prop));
                } else if (prop.mCategory.compareTo(propCategory) == 0) {
                    itemList.add(new DecorationItem(prop));
                }
            }
        }
        return itemList;
    }

    /**
     * The getter and setter both lock on the activity, so reads and writes of mCurrentTab do not
     * interleave.
     */
    public synchronized String getCurrentTab() {
        return mCurrentTab;
    }

    public synchronized void setCurrentTab(String currentTab) {
        this.mCurrentTab = currentTab;
    }

    private class DecorationAdapter extends BaseAdapter {
        private List<DecorationItem> mDecorationItemList;

        /**
         * Sorts ascending by cash cost only, even for gold-priced items. Collections.sort is
         * stable, so items with equal cash cost keep their game-data order.
         */
        public void setList(List<DecorationItem> decorationItemList) {

            Collections.sort(decorationItemList, new Comparator<DecorationItem>() {
                @Override
                public int compare(DecorationItem lhs, DecorationItem rhs) {
                    return (lhs.mProp.getMoneyCost() > rhs.mProp.getMoneyCost()) ? 1 : (lhs.mProp.getMoneyCost() < rhs.mProp.getMoneyCost()) ? -1 : 0;
                }
            });

            mDecorationItemList = decorationItemList;
        }

        // Each row shows two items, one on top and one on the bottom
        @Override
        public int getCount() {
            // One row per pair of items, rounded up. For example, 5 items give 5 / 2 + 1 = 3 rows,
            // and the last row holds only a top item.
            int count = 0;
            if (mDecorationItemList == null || mDecorationItemList.size() == 0) {
                count = 0;
            } else if (mDecorationItemList.size() % 2 == 0) {
                count = mDecorationItemList.size() / 2;
            } else {
                count = mDecorationItemList.size() / 2 + 1;
            }
            return count;
        }

        @Override
        public Object getItem(final int position) {
            return mDecorationItemList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Each call inflates a fresh cell and a fresh holder; the holder is stored as the
            // view's tag.
            final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = mInflater.inflate(R.layout.store_decoration_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.topLayout = (LinearLayout) view.findViewById(R.id.top_item_linearlayout);
            holder.topDecorationTitle = (TextView) view.findViewById(R.id.decoration_title_top_textview);
            holder.topDecorationImage = (AsyncImageView) view.findViewById(R.id.decoration_image_top_asyncimageview);
            holder.topCurrencyImage = (ImageView) view.findViewById(R.id.currency_image_top_imageview);
            holder.topCurrencyValue = (TextView) view.findViewById(R.id.currency_value_top_textview);
            holder.topCurrencyValue.setTypeface(FontManager.getVonnesFont());

            holder.bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_item_linearlayout);
            holder.bottomDecorationTitle = (TextView) view.findViewById(R.id.decoration_title_bottom_textview);
            holder.bottomDecorationImage = (AsyncImageView) view.findViewById(R.id.decoration_image_bottom_asyncimageview);
            holder.bottomCurrencyImage = (ImageView) view.findViewById(R.id.currency_image_bottom_imageview);
            holder.bottomCurrencyValue = (TextView) view.findViewById(R.id.currency_value_bottom_textview);
            holder.bottomCurrencyValue.setTypeface(FontManager.getVonnesFont());
            view.setTag(holder);

            // Row position p shows items 2p on top and 2p + 1 on the bottom. With 5 items, row 2
            // has top index 4 and bottom index 5, which is not below 5, so the bottom half is
            // hidden. INVISIBLE still keeps its space, so that cell stays the same height as full
            // ones.
            if (mDecorationItemList.size() > position * 2 + 1) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                populateBottomLayout(holder, position * 2 + 1);
            } else {
                holder.bottomLayout.setVisibility(View.INVISIBLE);
            }
            // Index 2p always exists, because getCount rounds up and so never yields a row past
            // the last item.
            populateTopLayout(holder, position * 2);
            return view;
        }

        private void populateTopLayout(final ViewHolder holder, final int position) {
            final DecorationItem decorationItem = mDecorationItemList.get(position);
            holder.topDecorationTitle.setText(decorationItem.mProp.mName);
            holder.topDecorationImage.setUrl(AssetUtils.getStorePropImagePath(decorationItem.mProp.mBaseCacheKey));
            // A gold cost above zero decides the currency shown. Otherwise the cash cost is shown,
            // including a cash cost of zero.
            if (decorationItem.mProp.getGoldCost() > 0) {
                holder.topCurrencyImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_gold_currency_small));
                holder.topCurrencyValue.setText(FormatUtil.formatNumberToLocalCurrency(decorationItem.mProp.getGoldCost()));
            } else {
                holder.topCurrencyImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_cash_currency_small));
                holder.topCurrencyValue.setText(FormatUtil.formatNumberToLocalCurrency(decorationItem.mProp.getMoneyCost()));
            }

            // Here position is the item index, not the row, so only the first eight items (rows 0
            // to 3) have their image unpaused here.
            if (position < 8) {
                holder.topDecorationImage.setPaused(false);
            }
            // The purchase click handler casts the clicked view's tag to DecorationItem, so this
            // tag is what ties the tapped half of the cell to its prop.
            holder.topLayout.setTag(decorationItem);
        }

        private void populateBottomLayout(final ViewHolder holder, final int position) {
            final DecorationItem decorationItem = mDecorationItemList.get(position);
            holder.bottomDecorationTitle.setText(decorationItem.mProp.mName);
            holder.bottomDecorationImage.setUrl(AssetUtils.getStorePropImagePath(decorationItem.mProp.mBaseCacheKey));
            if (decorationItem.mProp.getGoldCost() > 0) {
                holder.bottomCurrencyImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_gold_currency_small));
                holder.bottomCurrencyValue.setText(FormatUtil.formatNumberToLocalCurrency(decorationItem.mProp.getGoldCost()));
            } else {
                holder.bottomCurrencyImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_cash_currency_small));
                holder.bottomCurrencyValue.setText(FormatUtil.formatNumberToLocalCurrency(decorationItem.mProp.getMoneyCost()));
            }
            if (position < 8) {
                holder.bottomDecorationImage.setPaused(false);
            }
            holder.bottomLayout.setTag(decorationItem);
        }

        private class ViewHolder {
            LinearLayout topLayout;
            TextView topDecorationTitle;
            AsyncImageView topDecorationImage;
            ImageView topCurrencyImage;
            TextView topCurrencyValue;
            LinearLayout bottomLayout;
            TextView bottomDecorationTitle;
            AsyncImageView bottomDecorationImage;
            ImageView bottomCurrencyImage;
            TextView bottomCurrencyValue;
        }

    }

    /**
     * Thin wrapper so adapter cells and click tags carry the prop.
     */
    private class DecorationItem {
        public DecorationItem(final Prop prop) {
            mProp = prop;
        }

        public Prop mProp;
    }

    /**
     * The clicked view's tag must be a DecorationItem. A view without a tag throws
     * NullPointerException, and a tag of any other type throws ClassCastException.
     */
    public void onDecorationItemPurchaseClick(final View target) {
        final DecorationItem decorationItem = (DecorationItem) target.getTag();
        final Prop prop = decorationItem.mProp;

        long cashOnHand = mMoneyBarUtil.getCash();
        long goldOnHand = mMoneyBarUtil.getGold();

        // Gold-priced props are checked only against gold, and the rest only against cash. For
        // example, a gold cost of 10 with 4 gold on hand shows the need-more-gold dialog with 10
        // and 4, and the handler returns.
        if (prop.getGoldCost() > 0) {
            if (goldOnHand < prop.getGoldCost()) {
                CCNeedMoreGoldDialog needGoldDialog = new CCNeedMoreGoldDialog(this, prop.getGoldCost(), goldOnHand);
                needGoldDialog.show();
                return;
            }
        } else {
            if (cashOnHand < prop.getMoneyCost()) {

                CCNeedMoreMoneyDialog needMoneyDialog = new CCNeedMoreMoneyDialog(this, prop.getMoneyCost(), cashOnHand);
                needMoneyDialog.show();
                return;
            }
        }

        // After the funds check passes, the prop is handed back only when the current area is of
        // type HOOD. Otherwise the alert offers to travel there.
        if (CCGameController.getInstance().mCurrentAreaIdentifier.type != MapViewActivity.TravelType.HOOD) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
            alert.setTitle(R.string.not_in_your_hood);
            alert.setMessage(R.string.purchase_props_in_hood);
            alert.setNegativeButton(R.string.cancel, this);
            // Both buttons route to this activity's onClick, which tells them apart by the button
            // constant.
            alert.setPositiveButton(R.string.go_to_hood, this);
            alert.create().show();
        } else {
            // No purchase is made here. The activity finishes with result code 1005, and the
            // extras carry type 10, the item id "prop" and the prop's id under the itemType key.
            final Intent intent = new Intent();
            intent.putExtra("com.lorsarix.crimecity.extras.type", 10);
            intent.putExtra("com.lorsarix.crimecity.extras.itemId", "prop");
            intent.putExtra("com.lorsarix.crimecity.extras.itemType", prop.mId);
            setResult(1005, intent);
            finish();
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The positive button returns result code 1005 with type 15 and no prop details, so the
        // chosen item is not passed on. The negative button only closes the dialog and leaves the
        // store open.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                final Intent intent = new Intent();
                intent.putExtra("com.lorsarix.crimecity.extras.type", 15);
                setResult(1005, intent);

                dialog.dismiss();
                finish();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Runs on every focus change, gaining or losing, so the title is rescaled and recentred
        // each time.
        super.onWindowFocusChanged(hasFocus);

        FormatUtil.scaleTextInView(mTitleTopTv, 0);
        mTitleTopTv.setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
