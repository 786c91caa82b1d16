/*
 * Shows a two-row, horizontally scrolling store of buildings that produce money, and turns a tap
 * on an affordable one into a purchase request returned to the caller. buildList queries the
 * available in-store money buildings, hides ones the player already owns the maximum of, and
 * limits level-locked entries to a short lookahead before sorting by display order.
 * MoneyBuildingAdapter packs two buildings into each list column and draws locked, unlocked and
 * price states. A tap runs a chain of checks (requirements, construction in progress, funds,
 * current area) before it finishes with result code 1005 and the building id. disableViews
 * switches the screen into a mode where only the Laundromat cell stays clickable.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.crimecity.util.ViewUtil;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreMoneyBuildingsActivity extends CCActivity implements FontUser, DialogInterface.OnClickListener {

    /**
     * Tag string for log output; not used by the code shown here.
     */
    private static final String DEBUG_TAG = StoreMoneyBuildingsActivity.class.getName();

    /**
     * Filtered, display-ordered buildings built once in onCreate; the adapter and findLaundromat
     * both index into this same list.
     */
    private List<MoneyBuildingListItem> mBuildingList;

    private TextView mTitleTop;
    private TextView mTitleBottom;

    /**
     * When true, onMoneyBuildingItemClick ignores every building except the one named
     * "Laundromat"; set only by disableViews.
     */
    private boolean mDisableActivity;
    /**
     * Index of the Laundromat in mBuildingList (not a column index), or 0 when none is found.
     */
    private int mLaundromatPosition;
    public HorizontalListView mListView;
    private MoneyBuildingAdapter mAdapter;
    /**
     * Last top or bottom cell layout bound for a building named Laundromat (case-insensitive),
     * assigned while the adapter binds views.
     */
    public View mLaundromatButton;

    /**
     * Observes the active player to keep the cash and gold bar current; it also supplies the
     * balances used for the affordability checks on tap.
     */
    private StoreActivity.MoneyBarUtil mMoneyBarUtil;
    private ConstructionDeniedPopup mConstructionDeniedDialog;

    /**
     * How many of the lowest-level locked buildings stay visible; read from shared game properties
     * in onCreate before buildList runs.
     */
    private int mStoreBuildingLookaheadOnLockedItems;

    /**
     * One store entry; buildList fills buildingItem, and removeAll in buildList matches these by
     * identity, since equals is not overridden.
     */
    public static class MoneyBuildingListItem {
        Building buildingItem;
        Bitmap incomeImage;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_money_buildings);
        final ViewGroup topLevelFrame = (ViewGroup)findViewById(R.id.top_level_frame);

        // Must be read before buildList is called below, because buildList uses it to trim locked
        // items.
        mStoreBuildingLookaheadOnLockedItems = CCGameInformation.getInstance().mSharedGameProperties.mStoreBuildingLookahead;

        mTitleTop = (TextView)findViewById(R.id.title_top_textview);
        mTitleTop.setText("MONEY");

        mTitleBottom = (TextView)findViewById(R.id.title_bottom_textview);
        mTitleBottom.setText("BUILDINGS");

        applyFontToLayout();

        // update the top money values
        mMoneyBarUtil = new StoreActivity.MoneyBarUtil(StoreMoneyBuildingsActivity.this);
        // Registered here and removed in onDestroy, so the player does not keep a reference to
        // this finished activity.
        CCGameInformation.getInstance().mActivePlayer.addObserver(mMoneyBarUtil);

        // Passing -1 for all three bounds disables nothing: disableListItems only matches position
        // -1, which never occurs.
        mAdapter = new MoneyBuildingAdapter(this, -1, -1, -1);

        mListView = (HorizontalListView)findViewById(R.id.listview);
        // The fling helper is given the ids of both image views in each column, so images beyond
        // the first few columns can be loaded lazily during scrolling.
        mListView.setLazyLoaderHelper(new StoreActivity.LazyLoadOnFlingHelper(this).setHorizontalListview(mListView)
                .setTopAndBottomAsyncViewId(R.id.building_image_top_asyncimageview,
                        R.id.building_image_bottom_asyncimageview));
        mListView.setAdapter(mAdapter);

        // start populating the list items
        mBuildingList = buildList();
        mAdapter.setList(mBuildingList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the "not in your hood" alert built in onMoneyBuildingItemClick, where this activity
     * is the listener for both buttons.
     */
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // Positive means "go to hood": the caller receives result 1005 with type 15 and
                // this screen closes.
                final Intent intent = new Intent();
                intent.putExtra("com.lorsarix.crimecity.extras.type", 15);
                setResult(1005, intent);
                finish();
                dialog.dismiss();
                break;

            case AlertDialog.BUTTON_NEGATIVE:
                dialog.dismiss();
        }

    }

    /**
     * Returns the money buildings to show, sorted by mDisplayOrder, with at most
     * mStoreBuildingLookaheadOnLockedItems level-locked entries kept.
     */
    private List<MoneyBuildingListItem> buildList() {

        final List<MoneyBuildingListItem> lockedBuildingList = new ArrayList<MoneyBuildingListItem>();

        final List<MoneyBuildingListItem> buildingList = new ArrayList<MoneyBuildingListItem>();

        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        for (final Building ccBuilding : Game.data().getList(Building.class, //
                new Criteria(CrimeCityContent.DbBuilding.COLUMNS.IS_AVAILABLE, 1)
                        .addEq(CrimeCityContent.DbBuilding.COLUMNS.IS_IN_STORE, 1)
                        .addEq(CrimeCityContent.DbBuilding.COLUMNS.OUTPUT_TYPE, "money"))) {
            // NOTE: only show buildings that the user hasn't reached the max owned count of
            if (ccBuilding.isInStore() && ccBuilding.mMaxOwnable > CCPlayerBuilding.getBuildingCount(ccBuilding)) {
                final MoneyBuildingListItem item = new MoneyBuildingListItem();
                item.buildingItem = ccBuilding;
                buildingList.add(item);
                // Only buildings locked purely by level count toward the lookahead limit; those
                // needing a clan size stay listed even when the level is too low.
                if ((player.getLevel() < ccBuilding.mUnlockLevel) && (ccBuilding.mMinClanSize <= 0)) {
                    lockedBuildingList.add(item);
                }
            }
        }

        if (!lockedBuildingList.isEmpty()) {
            // Ascending by unlock level, so the locked buildings closest to the player's level
            // come first.
            Collections.sort(lockedBuildingList, new Comparator<MoneyBuildingListItem>() {

                public int compare(final MoneyBuildingListItem lhs, final MoneyBuildingListItem rhs) {
                    return lhs.buildingItem.mUnlockLevel < rhs.buildingItem.mUnlockLevel ? -1 : (lhs.buildingItem.mUnlockLevel > rhs.buildingItem.mUnlockLevel ? 1 : 0);
                }

            });

            // keep only the first few locked buildings visible as a lookahead
            int numItemsToRemove;
            // Removes the first min(lookahead, lockedCount) items from the locked list; whatever
            // remains is what gets hidden. Example: lookahead 2, locked levels 5, 7, 9, 12 leaves
            // 9 and 12 in the list, so only the level 5 and 7 buildings stay visible.
            if (mStoreBuildingLookaheadOnLockedItems <= lockedBuildingList.size()) {
                numItemsToRemove = mStoreBuildingLookaheadOnLockedItems;
            } else {
                numItemsToRemove = lockedBuildingList.size();
            }
            for (int i = 0; i < numItemsToRemove; ++i) {
                lockedBuildingList.remove(0);
            }

            // Strips the surplus locked items from the full list; this works because both lists
            // hold the very same item objects.
            buildingList.removeAll(lockedBuildingList);
        }
        // Final order is by mDisplayOrder ascending. Collections.sort is stable, so ties keep the
        // order returned by the query.
        Collections.sort(buildingList, new Comparator<MoneyBuildingListItem>() {

            public int compare(final MoneyBuildingListItem lhs, final MoneyBuildingListItem rhs) {
                return lhs.buildingItem.mDisplayOrder > rhs.buildingItem.mDisplayOrder ? 1 : (lhs.buildingItem.mDisplayOrder < rhs.buildingItem.mDisplayOrder ? -1 : 0);
            }
        });

        return buildingList;
    }

    /**
     * Bound from the layout to the back button; leaving without setting a result.
     */
    public void onBackImageButtonClick(final View target) {
        finish();
    }

    public void applyFontToLayout() {
        mTitleTop.setTypeface(FontManager.getFrankieFont());
        mTitleBottom.setTypeface(FontManager.getFrankieFont());
    }

    /**
     * Bound from the layout to each cell; the cell's tag holds its Building, set in
     * populateTopLayout or populateBottomLayout.
     */
    public void onMoneyBuildingItemClick(final View target) {
        final Building building = (Building)target.getTag();

        // In tutorial-restricted mode, only a building named exactly "Laundromat" (case-sensitive
        // here) gets past this check.
        if (!mDisableActivity || (building.mName.equals("Laundromat"))) {
            final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
            // Taps on cells still locked by level or clan size are ignored silently; the cell
            // already shows the requirement.
            if (activePlayer.getLevel() < building.mUnlockLevel || activePlayer.getClanSize() < building.mMinClanSize) {
                return;
            }

            // verify if the player is already constructing a building, he can't purchase another one till that is finished
            final CCMapPlayerBuilding possibleBuildingUnderConstruction = CCMapCity.getInstance().mPlayerAreaMgr.getConstructingBuilding();

            if (possibleBuildingUnderConstruction != null) {
                mConstructionDeniedDialog = new ConstructionDeniedPopup(this, possibleBuildingUnderConstruction);
                mConstructionDeniedDialog.show();
                return;
            }
            final long cashOnHand = mMoneyBarUtil.getCash();
            final long goldOnHand = mMoneyBarUtil.getGold();

            // A building with a positive gold cost is checked against gold only; otherwise its
            // money cost is checked against cash, so the two currencies are never combined.
            if (building.getGoldCost() > 0) {
                if (goldOnHand < building.getGoldCost()) {
                    final CCNeedMoreGoldDialog needGoldDialog = new CCNeedMoreGoldDialog(this, building.getGoldCost(), goldOnHand);
                    needGoldDialog.show();
                    return;
                }
            } else {
                if (cashOnHand < building.getMoneyCost()) {
                    final CCNeedMoreMoneyDialog needMoneyDialog = new CCNeedMoreMoneyDialog(this, building.getMoneyCost(), cashOnHand);
                    needMoneyDialog.show();
                    return;
                }
            }

            // if the user is out of the hood, don't let him buy anything
            if (CCGameController.getInstance().mCurrentAreaIdentifier.type != MapViewActivity.TravelType.HOOD) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
                alert.setTitle(R.string.not_in_your_hood);
                alert.setMessage(R.string.purchase_buildings_in_hood);

                alert.setNegativeButton(R.string.cancel, this);
                alert.setPositiveButton(R.string.go_to_hood, this);
                alert.create().show();
                return;
            }

            // Result code 1005 with type 10 asks the caller to place a building, identified by its
            // id in the itemType extra.
            final Intent intent = new Intent();
            intent.putExtra("com.lorsarix.crimecity.extras.type", 10);
            intent.putExtra("com.lorsarix.crimecity.extras.itemId", "building");
            intent.putExtra("com.lorsarix.crimecity.extras.itemType", building.mId);
            setResult(1005, intent);
            finish();

            // The tutorial step is reported after finish(), which only schedules closing, so this
            // call still runs.
            Tutorial.getInstance().notifyComplete(Section.BUY_MONEY_BUILDING, this);
        }
    }

    /**
     * Puts the screen into the restricted mode: the top bar stops responding, scrolling stops, and
     * every list cell except the Laundromat is disabled.
     */
    public void disableViews() {
        // Disable the title and currency bar views
        ViewUtil.enableView(findViewById(R.id.title_back_button), false);
        ViewUtil.enableView(findViewById(R.id.cash_title_ll), false);
        ViewUtil.enableView(findViewById(R.id.gold_title_ll), false);
        ViewUtil.enableView(findViewById(R.id.respect_title_ll), false);

        // only enable view for laundromat button
        mDisableActivity = true;

        mLaundromatPosition = findLaundromat();

        // A fresh adapter replaces the old one because the disable bounds are fixed at
        // construction. Columns 0 through the list size are disabled, which covers every column,
        // and the Laundromat's list index is exempted.
        mAdapter = new MoneyBuildingAdapter(this, 0, mBuildingList.size(), mLaundromatPosition);
        mAdapter.setList(mBuildingList);
        mListView.setAdapter(mAdapter);
        // Scrolling is turned off so the one enabled cell stays where it is on screen.
        mListView.setScrollEnabled(false);
        mListView.invalidate();
    }

    /**
     * Linear, case-insensitive scan for the first building named Laundromat. It falls back to 0
     * when none exists, which leaves the first top cell enabled.
     */
    private int findLaundromat() {
        int ret = 0;
        final int size = mBuildingList.size();
        for (int i = 0; i < size; i++) {
            final MoneyBuildingListItem builditem = mBuildingList.get(i);
            if (builditem.buildingItem.mName.equalsIgnoreCase("Laundromat")) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CCGameInformation.getInstance().mActivePlayer.deleteObserver(mMoneyBarUtil);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FormatUtil.scaleTextInView(mTitleTop, 0);
        mTitleTop.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Each list position is one column holding two buildings: list index position*2 on top and
     * position*2+1 on the bottom.
     */
    private class MoneyBuildingAdapter extends BaseAdapter {
        private Context mContext;
        private List<MoneyBuildingListItem> buildingList;

        /**
         * Inclusive range of column positions to disable entirely, plus mEnable, the list index of
         * the single building to keep clickable; -1 turns both off.
         */
        private int mDisableFrom;
        private int mDisableTo;
        private int mEnable;

        public MoneyBuildingAdapter(final Context context, final int disableFrom, final int disableTo, final int enabled) {
            mContext = context;
            buildingList = null;
            mDisableFrom = disableFrom;
            mDisableTo = disableTo;
            mEnable = enabled;
        }

        private class ViewHolder {
            TextView topBuildingTitle;
            AsyncImageView topBuildingImage;
            TextView topIncomeTitle;
            ImageView topIncomeIcon;
            TextView topIncomeValue;
            ImageView topCashIcon;
            TextView topCashValue;
            TextView topCollectTime;
            TextView topCollectTitle;
            ImageView topLock;
            LinearLayout topItemLayout;

            TextView bottomBuildingTitle;
            AsyncImageView bottomBuildingImage;
            TextView bottomIncomeTitle;
            ImageView bottomIncomeIcon;
            TextView bottomIncomeValue;
            ImageView bottomCashIcon;
            TextView bottomCashValue;
            TextView bottomCollectTime;
            TextView bottomCollectTitle;
            ImageView bottomLock;
            LinearLayout bottomItemLayout;
        }

        /**
         * The column holding list index mEnable is mEnable/2. Inside that column, only the other
         * slot is disabled: an even index is the top slot, so the bottom is disabled, and an odd
         * index is the bottom slot, so the top is disabled. Example: mEnable 5 gives column 2, and
         * its top cell (index 4) is disabled. Any other column in range is disabled as a whole.
         */
        private void disableListItems(final View view, final int position) {
            if (position == mEnable / 2 && mEnable >= 0) {
                if (mEnable % 2 == 0) {
                    final LinearLayout v = (LinearLayout)view.findViewById(R.id.bottom_item_linearlayout);
                    ViewUtil.enableView(v, false);
                } else {
                    final LinearLayout v = (LinearLayout)view.findViewById(R.id.top_item_linearlayout);
                    ViewUtil.enableView(v, false);
                }
            } else if (position >= mDisableFrom && position <= mDisableTo) {
                ViewUtil.enableView(view, false);
            }
        }

        /**
         * Stores the list by reference; callers must call notifyDataSetChanged or reset the
         * adapter for changes to be shown.
         */
        public void setList(final List<MoneyBuildingListItem> list) {
            buildingList = list;
        }

        @Override
        public int getCount() {
            // Column count is the list size divided by two, rounded up: 5 buildings give 3
            // columns, with the last bottom slot empty. A null list gives 0.
            return buildingList == null ? 0 : (buildingList.size() % 2 == 0 ? buildingList.size() / 2 : buildingList.size() / 2 + 1);
        }

        @Override
        public Object getItem(final int position) {
            return buildingList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Binds list index position*2, which always exists because getCount rounds up.
         */
        private void populateTopLayout(final ViewHolder holder, final CCActivePlayer player, final int position) {
            // top view always populated

            final MoneyBuildingListItem item = buildingList.get(position * 2);
            final Building building = item.buildingItem;

            holder.topBuildingTitle.setText(building.mName);

            if (building.mName.equalsIgnoreCase("Laundromat")) {
                mLaundromatButton = holder.topItemLayout;
            }

            // Only sets the image URL; when loading actually starts is decided below, or by the
            // lazy-load helper.
            holder.topBuildingImage.setUrl(AssetUtils.getStoreBuildingImagePath(item.buildingItem.mBaseCacheKey));

            // check if the current player's level surpass the required level and clan size for this building
            if (player.getLevel() < building.mUnlockLevel) {
                holder.topItemLayout.setBackgroundResource(R.drawable.panel_store_blue);
                holder.topIncomeTitle.setVisibility(View.INVISIBLE);
                holder.topIncomeIcon.setVisibility(View.INVISIBLE);
                holder.topIncomeValue.setVisibility(View.INVISIBLE);
                holder.topCollectTitle.setVisibility(View.INVISIBLE);
                holder.topCollectTime.setVisibility(View.INVISIBLE);
                holder.topLock.setVisibility(View.VISIBLE);
                holder.topBuildingTitle.setText("Needs Level " + building.mUnlockLevel);
                holder.topBuildingTitle.setTextColor(Color.CYAN);
            } else if (player.getClanSize() < building.mMinClanSize) {
                holder.topItemLayout.setBackgroundResource(R.drawable.panel_store_blue);
                holder.topIncomeTitle.setVisibility(View.INVISIBLE);
                holder.topIncomeIcon.setVisibility(View.INVISIBLE);
                holder.topIncomeValue.setVisibility(View.INVISIBLE);
                holder.topCollectTitle.setVisibility(View.INVISIBLE);
                holder.topCollectTime.setVisibility(View.INVISIBLE);
                holder.topLock.setVisibility(View.VISIBLE);
                holder.topBuildingTitle.setText("Needs " + building.mMinClanSize + " Mafia");
                holder.topBuildingTitle.setTextColor(Color.CYAN);
            } else if (player.getLevel() >= building.mUnlockLevel) {

                // check the amount of money this building accumulates

                holder.topItemLayout.setBackgroundResource(R.drawable.panel_store);
                holder.topIncomeTitle.setVisibility(View.VISIBLE);
                holder.topIncomeIcon.setVisibility(View.VISIBLE);
                holder.topIncomeValue.setVisibility(View.VISIBLE);
                holder.topCollectTime.setVisibility(View.VISIBLE);
                holder.topCollectTitle.setVisibility(View.VISIBLE);
                holder.topLock.setVisibility(View.INVISIBLE);
                // The output quantity is cast to int before formatting, so any fractional part is
                // dropped.
                holder.topIncomeValue.setText(FormatUtil.formatNumberToLocalCurrency((int)building.mBaseOutputQty));
                float time = building.mBaseHoursToOutput;
                // Periods under one hour are shown as whole minutes. The +0.1 absorbs float error
                // before flooring: 0.1666 h becomes 9.996 min, then 10.096, then 10. Longer
                // periods are truncated to whole hours, so 1.5 becomes "1 hours".
                if (time < 1) {
                    time *= 60;
                    time = (int)Math.floor(time + 0.1f);
                    holder.topCollectTime.setText(String.valueOf(((int)time)) + " minutes");
                } else {
                    holder.topCollectTime.setText(String.valueOf((int)building.mBaseHoursToOutput) + " hours");
                }
            }

            // check if price is in cash or gold
            if (building.getGoldCost() > 0) {
                holder.topCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getGoldCost()));
                holder.topCashValue.invalidate();
                holder.topCashIcon.setImageResource(R.drawable.icon_gold_currency_small);
                holder.topCashValue.setTextColor(StoreMoneyBuildingsActivity.this.getResources().getColor(R.color.white));
            } else {
                holder.topCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getMoneyCost()));
                holder.topCashValue.invalidate();
                holder.topCashIcon.setImageResource(R.drawable.icon_cash_currency_small);
                holder.topCashValue.setTextColor(StoreMoneyBuildingsActivity.this.getResources().getColor(R.color.money_green));
            }

            // start loading the images of the first items right away
            if (position < 8) {
                holder.topBuildingImage.setPaused(false);
            }

            // The Building tag is what onMoneyBuildingItemClick reads back on tap.
            holder.topItemLayout.setTag(item.buildingItem);


            // The title is rescaled 100 ms later on this thread, after getView has returned, when
            // it already holds its final text (the name or the requirement message).
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FormatUtil.scaleTextInView(holder.topBuildingTitle, 0,
                            (int)getResources().getDimension(R.dimen.pixel_1dp));
                    holder.topBuildingTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                }

            }, 100);

        }

        /**
         * Mirror of populateTopLayout for list index position*2+1; getView calls it only when that
         * index exists.
         */
        private void populateBottomLayout(final ViewHolder holder, final CCActivePlayer player, final int position) {
            final MoneyBuildingListItem item = buildingList.get(position * 2 + 1);
            final Building building = item.buildingItem;

            holder.bottomBuildingTitle.setText(building.mName);

            holder.bottomBuildingImage.setUrl(AssetUtils.getStoreBuildingImagePath(item.buildingItem.mBaseCacheKey));

            // Overwrites mLaundromatButton with the bottom cell when the Laundromat sits in an odd
            // slot.
            if (building.mName.equalsIgnoreCase("Laundromat")) {
                mLaundromatButton = holder.bottomItemLayout;
            }
            // check if the current player's level surpass the required level and clan size for this building
            if (player.getLevel() < building.mUnlockLevel) {
                holder.bottomItemLayout.setBackgroundResource(R.drawable.panel_store_blue);
                holder.bottomIncomeTitle.setVisibility(View.INVISIBLE);
                holder.bottomIncomeIcon.setVisibility(View.INVISIBLE);
                holder.bottomIncomeValue.setVisibility(View.INVISIBLE);
                holder.bottomCollectTitle.setVisibility(View.INVISIBLE);
                holder.bottomCollectTime.setVisibility(View.INVISIBLE);
                holder.bottomLock.setVisibility(View.VISIBLE);
                holder.bottomBuildingTitle.setText("Needs Level " + building.mUnlockLevel);
                holder.bottomBuildingTitle.setTextColor(Color.CYAN);
            } else if (player.getClanSize() < building.mMinClanSize) {
                holder.bottomItemLayout.setBackgroundResource(R.drawable.panel_store_blue);
                holder.bottomIncomeTitle.setVisibility(View.INVISIBLE);
                holder.bottomIncomeIcon.setVisibility(View.INVISIBLE);
                holder.bottomIncomeValue.setVisibility(View.INVISIBLE);
                holder.bottomCollectTitle.setVisibility(View.INVISIBLE);
                holder.bottomCollectTime.setVisibility(View.INVISIBLE);
                holder.bottomLock.setVisibility(View.VISIBLE);
                holder.bottomBuildingTitle.setText("Needs " + building.mMinClanSize + " Mafia");
                holder.bottomBuildingTitle.setTextColor(Color.CYAN);
            } else if (player.getLevel() >= building.mUnlockLevel) {
                // check the amount of money this building accumulates
                holder.bottomItemLayout.setBackgroundResource(R.drawable.panel_store);
                holder.bottomIncomeTitle.setVisibility(View.VISIBLE);
                holder.bottomIncomeIcon.setVisibility(View.VISIBLE);
                holder.bottomIncomeValue.setVisibility(View.VISIBLE);
                holder.bottomCollectTime.setVisibility(View.VISIBLE);
                holder.bottomCollectTitle.setVisibility(View.VISIBLE);
                holder.bottomLock.setVisibility(View.INVISIBLE);
                holder.bottomIncomeValue.setText(FormatUtil.formatNumberToLocalCurrency((int)building.mBaseOutputQty));
                float time = building.mBaseHoursToOutput;
                // Same minutes-or-hours conversion as the top slot: 0.25 h gives 15 minutes, 2.0 h
                // gives "2 hours".
                if (time < 1) {
                    time *= 60;
                    time = (int)Math.floor(time + 0.1f);
                    holder.bottomCollectTime.setText(String.valueOf(((int)time)) + " minutes");
                } else {
                    holder.bottomCollectTime.setText(String.valueOf((int)building.mBaseHoursToOutput) + " hours");
                }
            }

            // check if the building is in cash or gold
            if (building.getGoldCost() > 0) {
                holder.bottomCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getGoldCost()));
                holder.bottomCashValue.invalidate();
                holder.bottomCashIcon.setImageResource(R.drawable.icon_gold_currency_small);
                holder.bottomCashValue.setTextColor(StoreMoneyBuildingsActivity.this.getResources().getColor(R.color.white));
            } else {
                holder.bottomCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getMoneyCost()));
                holder.bottomCashValue.invalidate();
                holder.bottomCashIcon.setImageResource(R.drawable.icon_cash_currency_small);
                holder.bottomCashValue.setTextColor(StoreMoneyBuildingsActivity.this.getResources().getColor(R.color.money_green));
            }

            // start loading the images of the first items right away
            if (position < 8) {
                holder.bottomBuildingImage.setPaused(false);
            }

            holder.bottomItemLayout.setTag(item.buildingItem);

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FormatUtil.scaleTextInView(holder.bottomBuildingTitle, 0,
                            (int)getResources().getDimension(R.dimen.pixel_1dp));
                    holder.bottomBuildingTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                }

            }, 100);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

            final ViewHolder holder = new ViewHolder();
            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.money_building_item, null);

            holder.topBuildingTitle = (TextView)view.findViewById(R.id.building_title_top_textview);
            holder.topBuildingImage = (AsyncImageView)view.findViewById(R.id.building_image_top_asyncimageview);
            holder.topIncomeTitle = (TextView)view.findViewById(R.id.income_title_top_textview);
            holder.topIncomeIcon = (ImageView)view.findViewById(R.id.income_icon_top_imageview);
            holder.topIncomeValue = (TextView)view.findViewById(R.id.income_value_top_textview);
            holder.topIncomeValue.setTypeface(FontManager.getVonnesFont());
            holder.topCashIcon = (ImageView)view.findViewById(R.id.currency_image_top_imageview);
            holder.topCashValue = (TextView)view.findViewById(R.id.currency_value_top_textview);
            holder.topCashValue.setTypeface(FontManager.getVonnesFont());
            holder.topCollectTime = (TextView)view.findViewById(R.id.collect_time_top_textview);
            holder.topCollectTitle = (TextView)view.findViewById(R.id.collect_time_title_top_textview);
            holder.topLock = (ImageView)view.findViewById(R.id.lock_top_imageview);
            holder.topItemLayout = (LinearLayout)view.findViewById(R.id.top_item_linearlayout);
            holder.bottomBuildingTitle = (TextView)view.findViewById(R.id.building_title_bottom_textview);
            holder.bottomBuildingImage = (AsyncImageView)view.findViewById(R.id.building_image_bottom_asyncimageview);
            holder.bottomIncomeTitle = (TextView)view.findViewById(R.id.income_title_bottom_textview);
            holder.bottomIncomeIcon = (ImageView)view.findViewById(R.id.income_icon_bottom_textview);
            holder.bottomIncomeValue = (TextView)view.findViewById(R.id.income_value_bottom_textview);
            holder.bottomIncomeValue.setTypeface(FontManager.getVonnesFont());
            holder.bottomCashIcon = (ImageView)view.findViewById(R.id.currency_image_bottom_imageview);
            holder.bottomCashValue = (TextView)view.findViewById(R.id.currency_value_bottom_textview);
            holder.bottomCashValue.setTypeface(FontManager.getVonnesFont());
            holder.bottomCollectTime = (TextView)view.findViewById(R.id.collect_time_bottom_textview);
            holder.bottomCollectTitle = (TextView)view.findViewById(R.id.collect_time_title_bottom_textview);
            holder.bottomLock = (ImageView)view.findViewById(R.id.lock_bottom_imageview);
            holder.bottomItemLayout = (LinearLayout)view.findViewById(R.id.bottom_item_linearlayout);

            view.setTag(holder);

            // Disabling is applied before binding; the populate methods change backgrounds and
            // visibility, not the enabled state.
            disableListItems(view, position);

            // For an odd-sized list, the last column has no bottom building; INVISIBLE keeps its
            // space so both rows stay aligned.
            if (buildingList.size() > ((position * 2) + 1)) {
                populateBottomLayout(holder, player, position);
                holder.bottomItemLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomItemLayout.setVisibility(View.INVISIBLE);
            }

            populateTopLayout(holder, player, position);

            return view;
        }
    }
}
