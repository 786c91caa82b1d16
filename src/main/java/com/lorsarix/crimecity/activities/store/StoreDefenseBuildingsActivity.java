/*
 * Shows the store's defense buildings two to a column in a horizontal list and hands a chosen
 * purchase back to the calling activity as a result intent. buildList queries available in-store
 * defense buildings, drops those the player already owns up to their limit, hides all but the
 * nearest few level-locked ones, and sorts the rest by display order. The adapter packs this flat
 * list into columns: column n shows item 2n on top and item 2n+1 below. A tap on a building runs
 * level, clan, construction, currency and location checks before returning result code 1005 with
 * the building id.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreDefenseBuildingsActivity extends CCActivity implements FontUser, DialogInterface.OnClickListener
{
	/**
	 * Created with the activity but empty until onCreate calls setList; getCount reports zero
	 * while the list is null.
	 */
	private DefenseBuildingAdapter mAdapter = new DefenseBuildingAdapter(this);
	private StoreActivity.MoneyBarUtil mMoneyBarUtil;
	/**
	 * Number of level-locked buildings still shown in the store, read once from the shared game
	 * properties in onCreate.
	 */
	private int mStoreBuildingLookaheadOnLockedItems;
	private TextView mTitleBottomTv;
	private TextView mTitleTopTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_defense_building);
		
		mStoreBuildingLookaheadOnLockedItems = CCGameInformation.getInstance().mSharedGameProperties.mStoreBuildingLookahead;
		
		mTitleTopTv = (TextView)findViewById(R.id.title_top_textview);
		mTitleBottomTv = (TextView)findViewById(R.id.title_bottom_textview);

		mTitleTopTv.setText("DEFENSE");
		mTitleBottomTv.setText("BUILDINGS");

		applyFontToLayout();		
		
		mMoneyBarUtil = new StoreActivity.MoneyBarUtil(this);
		
		HorizontalListView hlistView = (HorizontalListView) findViewById(R.id.listview);
		hlistView.setLazyLoaderHelper(new StoreActivity.LazyLoadOnFlingHelper(this).setHorizontalListview(hlistView).setTopAndBottomAsyncViewId(
				R.id.building_image_top_asyncimageview, R.id.building_image_bottom_asyncimageview));
		hlistView.setAdapter(mAdapter);

		// The list is built after the adapter is attached, so the first layout pass sees a count
		// of zero until notifyDataSetChanged below.
		List<DefenseBuildingListItem> list = buildList();

		mAdapter.setList(list);

		mAdapter.notifyDataSetChanged();
		
		// A second refresh is posted 100 ms later so the rows are rebuilt again once the activity
		// has started drawing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run(){
				mAdapter.notifyDataSetChanged();
			}
		},100);
	}

	/**
	 * Answers the "not in your hood" dialog built in onDefenseBuildingPurchaseOnClick; this
	 * activity is both buttons' listener.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
	    switch(which) 
	    {
	        case DialogInterface.BUTTON_POSITIVE:
	            // The positive button returns result code 1005 with type 15 and closes the store,
	            // leaving the caller to act on it, while a purchase uses the same code with type
	            // 10.
	            Intent i = new Intent();
	            i.putExtra("com.lorsarix.crimecity.extras.type", 15);
	            setResult(1005, i);
	            finish();
	            dialog.dismiss();
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	        	dialog.dismiss();
	            break;
	    }
	}
	
	/**
	 * Returns the display list; a building is kept only if it is flagged in store and the player
	 * owns fewer than its mMaxOwnable copies.
	 */
	public List<DefenseBuildingListItem> buildList() {

		CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
		
		
		List<DefenseBuildingListItem> lockedBuildingList = new ArrayList<DefenseBuildingListItem>();

		// The query already filters on availability, store flag and the "defense" output type; the
		// loop below rechecks isInStore on each result.
		List<Building> rawList = Game.data().getList(Building.class, new Criteria(CrimeCityContent.DbBuilding.COLUMNS.IS_AVAILABLE, 1).addEq(CrimeCityContent.DbBuilding.COLUMNS.IS_IN_STORE, 1)
				.addEq(CrimeCityContent.DbBuilding.COLUMNS.OUTPUT_TYPE, "defense"));

		List<DefenseBuildingListItem> list = new ArrayList<DefenseBuildingListItem>();

		for (Building building : rawList)
		{
			if (building.isInStore() &&
					(building.mMaxOwnable > CCPlayerBuilding.getBuildingCount(building)))
			{
				DefenseBuildingListItem shopItem = new DefenseBuildingListItem();
				shopItem.buildingItem = building;
				list.add(shopItem);
			
				// Only buildings above the player's level with no clan-size requirement count as
				// locked here, so clan-gated buildings are never hidden by the lookahead.
				if(player.getLevel() < building.mUnlockLevel &&
						building.mMinClanSize <= 0){
					lockedBuildingList.add(shopItem);
				}
			}
		}

		// Locked buildings are sorted by unlock level and the first lookahead entries are taken
		// out of the locked list, so they stay in the store while the remainder are removed from
		// it. Example: lookahead 2, locked levels 12, 15 and 20 leaves 12 and 15 visible and hides
		// 20.
		if(!lockedBuildingList.isEmpty()){
			Collections.sort(lockedBuildingList, new Comparator<DefenseBuildingListItem>() {
				public int compare(DefenseBuildingListItem item1, DefenseBuildingListItem item2) {
	
					if (item1.buildingItem.mUnlockLevel < item2.buildingItem.mUnlockLevel)
					{
						return -1;
					}
					else if (item1.buildingItem.mUnlockLevel > item2.buildingItem.mUnlockLevel)
					{
						return 1;
					}
	
					return 0;
				}
			});
			
			// The limit is the smaller of the lookahead and the locked count, so remove(0) never
			// runs on an empty list.
			int limit = 0;
			if(mStoreBuildingLookaheadOnLockedItems <= lockedBuildingList.size()){
				limit = mStoreBuildingLookaheadOnLockedItems;
			} else {
				limit = lockedBuildingList.size();
			}
			
			for(int i=0; i<limit; i++){
				lockedBuildingList.remove(0);
			}
			
			// removeAll matches the same item objects placed in both lists, since the item class
			// does not override equals.
			list.removeAll(lockedBuildingList);
		}
		
		// Final order is ascending mDisplayOrder; Collections.sort is stable, so equal orders keep
		// query order.
		Collections.sort(list, new Comparator<DefenseBuildingListItem>() {
			public int compare(DefenseBuildingListItem item1, DefenseBuildingListItem item2) {

				if (item1.buildingItem.mDisplayOrder > item2.buildingItem.mDisplayOrder)
				{
					return 1;
				}
				else if (item1.buildingItem.mDisplayOrder < item2.buildingItem.mDisplayOrder)
				{
					return -1;
				}

				return 0;
			}
		});
		
		return list;
	}

	public void onBackImageButtonClick(View target)
	{
		finish();
	}


	/**
	 * Holder for one store entry; only buildingItem is read in this class.
	 */
	public static class DefenseBuildingListItem		
	{
		Building buildingItem;
		Bitmap defenseImage;
		Bitmap currencyImage;
	}
	

	private class DefenseBuildingAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<DefenseBuildingListItem> buildingList;

		public DefenseBuildingAdapter(Context c)
		{
			mContext = c;
			buildingList = null;
		}

		public void setList(List<DefenseBuildingListItem> list)
		{
			buildingList = list;
		}

		/**
		 * Each column holds two buildings, so the count is the list size divided by two rounded
		 * up. Example: 5 buildings give 3 columns, and the last column has no bottom item.
		 */
		public int getCount()
		{
			return (buildingList == null) ? 0 : ((buildingList.size() % 2 == 0) ? buildingList.size() / 2 : (buildingList.size() / 2) + 1);
		}

		public Object getItem(int position)
		{
			return buildingList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Fills the upper half of column position from list index position*2, which getCount
		 * guarantees exists.
		 */
		private void populateTopLayout(final ViewHolder holder, final CCActivePlayer player, final int position)
		{
			DefenseBuildingListItem item = buildingList.get(position * 2);
			final Building building = item.buildingItem;
			
			// A building above the player's level shows its unlock level, a lock icon and a blue
			// panel in place of its name and defense value.
			if (player.getLevel() < building.mUnlockLevel)
			{
				holder.topBuildingTitle.setText("Needs Level " + building.mUnlockLevel);
				holder.topBuildingTitle.setTextColor(0xFF00FFFF);
				holder.topSkillTitle.setText("");
				holder.topSkillIcon.setVisibility(View.INVISIBLE);
				holder.topSkillValue.setText("");
				holder.topLock.setVisibility(View.VISIBLE);
				holder.topItemLayout.setBackgroundResource(R.drawable.panel_store_blue);

			}
			else
			{
				holder.topBuildingTitle.setText(building.mName);
				holder.topSkillTitle.setText("Defense");
				holder.topSkillIcon.setVisibility(View.VISIBLE);
				holder.topSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(building.mItemDefense));
				holder.topLock.setVisibility(View.INVISIBLE);
				holder.topItemLayout.setBackgroundResource(R.drawable.panel_store);
			}

			// A positive gold cost takes priority: the gold icon and white text are shown,
			// otherwise the cash cost is shown in green.
			if (building.getGoldCost() > 0)
			{
				holder.topCashIcon.setImageResource(R.drawable.icon_gold_currency_small);
				holder.topCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getGoldCost()));
				holder.topCashValue.setTextColor(0xFFFFFFFF);
			}
			else
			{
				holder.topCashIcon.setImageResource(R.drawable.icon_cash_currency_small);
				holder.topCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getMoneyCost()));
				holder.topCashValue.setTextColor(0xFF00FF00);
			}

			
			holder.topBuildingImage.setUrl(AssetUtils.getStoreBuildingImagePath(item.buildingItem.mBaseCacheKey));
			// Only the first eight columns unpause their image here.
			if (position < 8)
			{
				holder.topBuildingImage.setPaused(false);
			}

			// The Building stored as the panel's tag is what onDefenseBuildingPurchaseOnClick
			// reads back when the panel is tapped.
			holder.topItemLayout.setTag(item.buildingItem);
			
			// Title scaling runs 100 ms later, after getView has returned the row, and then
			// recentres the text.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){
					FormatUtil.scaleTextInView(holder.topBuildingTitle, 0, (int)getResources().getDimension(R.dimen.pixel_1dp));
					holder.topBuildingTitle.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			},100);
		}

		/**
		 * Mirrors populateTopLayout for list index position*2+1; callers must first check that
		 * index exists.
		 */
		private void populateBottomLayout(final ViewHolder holder, final CCActivePlayer player, final int position)
		{
			final DefenseBuildingListItem item = buildingList.get(position * 2 + 1);
			final Building building = item.buildingItem;

			if (player.getLevel() < building.mUnlockLevel)
			{

				holder.bottomBuildingTitle.setText("Needs Level " + building.mUnlockLevel);
				holder.bottomBuildingTitle.setTextColor(0xFF00FFFF);
				holder.bottomSkillTitle.setText("");
				holder.bottomSkillIcon.setVisibility(View.INVISIBLE);
				holder.bottomSkillValue.setText("");
				holder.bottomLock.setVisibility(View.VISIBLE);
				holder.bottomItemLayout.setBackgroundResource(R.drawable.panel_store_blue);

			}
			else
			{
				holder.bottomBuildingTitle.setText(building.mName);
				holder.bottomSkillTitle.setText("Defense");
				holder.bottomSkillIcon.setVisibility(View.VISIBLE);
				holder.bottomSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(building.mItemDefense));
				holder.bottomLock.setVisibility(View.INVISIBLE);
				holder.bottomItemLayout.setBackgroundResource(R.drawable.panel_store);
			}

			if (building.getGoldCost() > 0)
			{
				holder.bottomCashIcon.setImageResource(R.drawable.icon_gold_currency_small);
				holder.bottomCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getGoldCost()));
				holder.bottomCashValue.setTextColor(0xFFFFFFFF);
			}
			else
			{
				holder.bottomCashIcon.setImageResource(R.drawable.icon_cash_currency_small);
				holder.bottomCashValue.setText(FormatUtil.formatNumberToLocalCurrency(building.getMoneyCost()));
				holder.bottomCashValue.setTextColor(0xFF00FF00);
			}

			
			holder.bottomBuildingImage.setUrl(AssetUtils.getStoreBuildingImagePath(item.buildingItem.mBaseCacheKey));
			if (position < 8)
			{
				holder.bottomBuildingImage.setPaused(false);
			}
			
			holder.bottomItemLayout.setTag(item.buildingItem);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){
					FormatUtil.scaleTextInView(holder.bottomBuildingTitle, 0, (int)getResources().getDimension(R.dimen.pixel_1dp));
					holder.bottomBuildingTitle.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			},100);
		}

		/**
		 * A fresh row is inflated on every call and convertView is replaced, so each ViewHolder
		 * belongs to exactly one row.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
			ViewHolder holder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.defense_building_item, null);

			holder.topBuildingTitle = (TextView) convertView.findViewById(R.id.building_title_top_textview);
			holder.topBuildingImage = (AsyncImageView) convertView.findViewById(R.id.building_image_top_asyncimageview);
			holder.topSkillTitle = (TextView) convertView.findViewById(R.id.skill_title_top_textview);
			holder.topSkillIcon = (ImageView) convertView.findViewById(R.id.skill_icon_top_imageview);
			holder.topSkillValue = (TextView) convertView.findViewById(R.id.skill_value_top_textview);
			holder.topSkillValue.setTypeface(FontManager.getVonnesFont());
			holder.topCashIcon = (ImageView) convertView.findViewById(R.id.currency_image_top_imageview);
			holder.topCashValue = (TextView) convertView.findViewById(R.id.currency_value_top_textview);
			holder.topCashValue.setTypeface(FontManager.getVonnesFont());
			holder.topLock = (ImageView) convertView.findViewById(R.id.lock_top_imageview);
			holder.topItemLayout = (LinearLayout) convertView.findViewById(R.id.top_item_linearlayout);

			holder.bottomBuildingTitle = (TextView) convertView.findViewById(R.id.building_title_bottom_textview);
			holder.bottomBuildingImage = (AsyncImageView) convertView.findViewById(R.id.building_image_bottom_asyncimageview);
			holder.bottomSkillTitle = (TextView) convertView.findViewById(R.id.skill_title_bottom_textview);
			holder.bottomSkillIcon = (ImageView) convertView.findViewById(R.id.skill_icon_bottom_imageview);
			holder.bottomSkillValue = (TextView) convertView.findViewById(R.id.skill_value_bottom_textview);
			holder.bottomSkillValue.setTypeface(FontManager.getVonnesFont());
			holder.bottomCashIcon = (ImageView) convertView.findViewById(R.id.currency_image_bottom_imageview);
			holder.bottomCashValue = (TextView) convertView.findViewById(R.id.currency_value_bottom_textview);
			holder.bottomCashValue.setTypeface(FontManager.getVonnesFont());
			holder.bottomLock = (ImageView) convertView.findViewById(R.id.lock_bottom_imageview);
			holder.bottomItemLayout = (LinearLayout) convertView.findViewById(R.id.bottom_item_linearlayout);

			convertView.setTag(holder);

			// For an odd-sized list the last column has no bottom item, so that half is made
			// invisible instead of filled. Example: 5 items, position 2 gives index 5, which is
			// not less than 5.
			if (buildingList.size() > ((position * 2) + 1))
			{
				populateBottomLayout(holder, player, position);
				holder.bottomItemLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bottomItemLayout.setVisibility(View.INVISIBLE);
			}

			populateTopLayout(holder, player, position);

			return convertView;
		}

		private class ViewHolder
		{
			TextView topBuildingTitle;
			TextView topSkillTitle;
			ImageView topSkillIcon;
			TextView topSkillValue;
			ImageView topCashIcon;
			TextView topCashValue;
			AsyncImageView topBuildingImage;
			ImageView topLock;
			LinearLayout topItemLayout;

			TextView bottomBuildingTitle;
			TextView bottomSkillTitle;
			ImageView bottomSkillIcon;
			TextView bottomSkillValue;
			ImageView bottomCashIcon;
			TextView bottomCashValue;
			AsyncImageView bottomBuildingImage;
			ImageView bottomLock;
			LinearLayout bottomItemLayout;
		}
	}
	
	@Override
	public void applyFontToLayout() {
		mTitleTopTv.setTypeface(FontManager.getFrankieFont());
		mTitleBottomTv.setTypeface(FontManager.getFrankieFont());
	}
	
	/**
	 * Rescales the top title once the window gains or loses focus, when its size is known.
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		FormatUtil.scaleTextInView(mTitleTopTv, 0);
		mTitleTopTv.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Handles a tap on a store panel; each failed check returns before any result is set, so the
	 * store stays open.
	 */
	public void onDefenseBuildingPurchaseOnClick(View target)
	{
		Building building = (Building) target.getTag();
		CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
		
		// check unlock
		if(activePlayer.getLevel() < building.mUnlockLevel)
		{
		    return;
		}
		
		// check clan size
		if(activePlayer.getClanSize() < building.mMinClanSize)
		{
		    return;
		}
		
		// Only one building may be under construction at a time; if one is, a popup names it and
		// the purchase stops.
		CCMapPlayerBuilding possibleBuildingUnderConstruction = CCMapCity.getInstance().mPlayerAreaMgr.getConstructingBuilding();
		
		if(possibleBuildingUnderConstruction != null)
		{
            ConstructionDeniedPopup constructionDeniedDialog = new ConstructionDeniedPopup(this, possibleBuildingUnderConstruction);
            constructionDeniedDialog.show();
            return;
		}
		
		long cashOnHand = mMoneyBarUtil.getCash();
		long goldOnHand = mMoneyBarUtil.getGold();
		
		// The currency tested follows the same rule as the price display: gold when the gold cost
		// is positive, cash otherwise. Example: gold cost 30 with 12 on hand leaves 18 short, so
		// the need-more-gold dialog opens.
		if (building.getGoldCost() > 0)
		{
			long goldAddAmount = building.getGoldCost() - goldOnHand;
			if( goldAddAmount > 0)
			{
			    CCNeedMoreGoldDialog needMoreGoldDialog = new CCNeedMoreGoldDialog(this, building.getGoldCost(), goldOnHand);
			    needMoreGoldDialog.show();
			    return;
			}
		}
		else
		{
			long moneyAddAmount = building.getMoneyCost() - cashOnHand;
			if( moneyAddAmount > 0)
			{
		        CCNeedMoreMoneyDialog needMoreMoneyDialog = new CCNeedMoreMoneyDialog(this, building.getMoneyCost(), cashOnHand);
		        needMoreMoneyDialog.show();
		        return;
			}
		}
		
		// Buildings can only be bought while the current area is the player's hood; elsewhere the
		// dialog offers to go there, handled by onClick.
		if(CCGameController.getInstance().mCurrentAreaIdentifier.type != MapViewActivity.TravelType.HOOD)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
	        alert.setTitle(R.string.not_in_your_hood);
	        alert.setMessage(R.string.purchase_buildings_in_hood);
	        alert.setNegativeButton(R.string.cancel, this);
	        alert.setPositiveButton(R.string.go_to_hood, this);
	        alert.create().show();
			
			return;
		}
		
		// A successful check returns type 10 with the building id to the caller under result code
		// 1005; the purchase itself is completed by the caller.
		Intent intent = new Intent();
		intent.putExtra("com.lorsarix.crimecity.extras.type", 10);
		intent.putExtra("com.lorsarix.crimecity.extras.itemId", "building");
		intent.putExtra("com.lorsarix.crimecity.extras.itemType", building.mId);
		setResult(1005, intent);
		finish();		
	}
}
