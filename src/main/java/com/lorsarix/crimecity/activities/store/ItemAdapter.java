/*
 * Backs a two-column store list where each adapter row shows two store entries, a top cell and a
 * bottom cell, taken from one flat list of EquipmentItem. setList groups the entries into
 * commerce, limited, scratcher, crate and other, sorts most groups by display order, and rebuilds
 * the caller's list in that group order. getView inflates a row, fills two ItemViewHolder objects
 * with the row's child views and passes them to populateData. populateData maps row p to flat
 * indices 2p and 2p+1 and hands each cell to the subclass's populateLayout. getView needs setList
 * to have run first, while getCount returns 0 before that. A shared timer synchronizer, started
 * and stopped by the owner, drives countdown views that a subclass registers.
 */
package com.lorsarix.crimecity.activities.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.ui.TimerTextView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply only populateLayout, which receives one cell's holder and a flat index into
 * mItemList; row pairing, ordering and view lookup all happen here.
 */
public abstract class ItemAdapter extends BaseAdapter{

    /**
     * One store entry whose boolean flags choose which other field is read. setList checks
     * isCommerce, then isCrate, then isScratcher, so the first true flag wins. When all three are
     * false, item must be non-null, because its mIsLimited is read.
     */
    public static class EquipmentItem{
        
        public Item                 item;
        /**
         * When true, commerceProduct is the field read, and its mDisplayOrder sets the entry's
         * place among commerce entries.
         */
        public boolean              isCommerce;
        public CCCommerceProduct    commerceProduct;
        public boolean              isCrate;
        public Crate                crate;
        public boolean              isScratcher;
        public ScratcherReward      scratcher;
       
    }
    
    protected Context            mContext;
    /**
     * Set only by setList, which stores the caller's own list object after reordering it, so later
     * changes to that list, including removals, show in this adapter.
     */
    protected List<EquipmentItem>   mItemList;
    /**
     * One synchronizer shared by every row; subclasses register countdown views with it, and
     * startTimerSyncTask and stopTimerSyncTask start and stop its updates.
     */
    protected final TimerTextView.TimerTextSynchronizer mTimerSynchronizer = new TimerTextView.TimerTextSynchronizer(1000);
    

    
    //items view holder
    protected class ViewHolder{
        
      /**
       * Holds the views of both cells in one row; getView fills both holders, and populateData
       * decides whether the bottom one is shown.
       */
      ItemViewHolder topItemHolder = new ItemViewHolder();
      ItemViewHolder bottomItemHolder = new ItemViewHolder();

      public ViewHolder() {}
  }
    
  
    /**
     * Child views of one cell; the same fields serve every entry kind, and populateLayout shows or
     * hides them for each kind.
     */
    protected class ItemViewHolder{
        LinearLayout     item;
        TextView         equipmentTitle;
        ImageView        lock;
        RelativeLayout   equipmentItemLayout;
        AsyncImageView   equipmentImageFirst;
        TextView         attackSkillValue;
        TextView         defenseSkillValue;
        LinearLayout     commerceItemLayout;
        AsyncImageView   equipmentImageSecond;
        ImageView        currencyIcon;
        TextView         currencyValue;
        TextView         equipmentCount;
        ImageView        limitedBanner;
        LinearLayout     limitedItemLayout;
        TimerTextView    limitedItemTimer;
        TextView         consumableTextView;
        LinearLayout     statLayout;
        ImageButton      crateInfoButton;
        LinearLayout     crateRarityLayout;
    }

    public ItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Reorders the given list in place and keeps it as the data source. Each entry lands in
     * exactly one group, and the commerce, crate, limited and other groups are sorted ascending by
     * their mDisplayOrder. Collections.sort is stable, so ties keep input order; scratchers are
     * not sorted and keep input order.
     */
    @SuppressWarnings("unused")
	public void setList(List<EquipmentItem> list) {
        
        List<EquipmentItem> commerceItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> timeItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> crateItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> scratcherItemList = new ArrayList<EquipmentItem>();
        List<EquipmentItem> otherItemList = new ArrayList<EquipmentItem>();
        
        // A null list throws NullPointerException here; an empty one leaves mItemList empty and
        // getCount at 0.
        for (EquipmentItem equipItem : list){
            if (equipItem.isCommerce){
                commerceItemList.add(equipItem);
            }else if (equipItem.isCrate){
                 crateItemList.add(equipItem);
            }else if (equipItem.isScratcher){
                scratcherItemList.add(equipItem);
            }else{
                // Reached only by entries with no flag set; limited items get their own group so
                // they come before ordinary ones.
                if (equipItem.item.mIsLimited){
                    timeItemList.add(equipItem);
                }
                else{
                    otherItemList.add(equipItem);
                }
            }
            
        }
        
        // Ascending by the commerce product's display order, so orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(commerceItemList, new Comparator<EquipmentItem>() {
            @Override
            public int compare(EquipmentItem lhs, EquipmentItem rhs) {
                
                if (lhs.commerceProduct.mDisplayOrder > rhs.commerceProduct.mDisplayOrder){
                    return 1;
                }else if (lhs.commerceProduct.mDisplayOrder < rhs.commerceProduct.mDisplayOrder){
                    return -1;
                }
                else{
                    return 0;
                }
            }
        });
        
        // Crates sort ascending by the crate's own mDisplayOrder, not an item's.
        Collections.sort(crateItemList, new Comparator<EquipmentItem>() {
            @Override
            public int compare(EquipmentItem lhs, EquipmentItem rhs) {
                
                if (lhs.crate.mDisplayOrder > rhs.crate.mDisplayOrder){
                    return 1;
                }else if (lhs.crate.mDisplayOrder < rhs.crate.mDisplayOrder){
                    return -1;
                }
                else{
                    return 0;
                }
            }
        });
        
        // Limited and ordinary items both sort by item.mDisplayOrder, but each group is sorted on
        // its own.
        Collections.sort(timeItemList, new Comparator<EquipmentItem>() {
            @Override
            public int compare(EquipmentItem lhs, EquipmentItem rhs) {
                
                if (lhs.item.mDisplayOrder > rhs.item.mDisplayOrder){
                    return 1;
                }else if (lhs.item.mDisplayOrder < rhs.item.mDisplayOrder){
                    return -1;
                }
                else{
                    return 0;
                }
            }
        });
        
        Collections.sort(otherItemList, new Comparator<EquipmentItem>() {
            @Override
            public int compare(EquipmentItem lhs, EquipmentItem rhs) {
                
                
                if (lhs.item.mDisplayOrder > rhs.item.mDisplayOrder){
                    return 1;
                }else if (lhs.item.mDisplayOrder < rhs.item.mDisplayOrder){
                    return -1;
                }else{                
                    return 0;
                }          
            }
        });
        
        
        // Each addAll(0, …) prepends, so the group added last ends up first. Trace: [other] →
        // [crate, other] → [scratcher, crate, other] → [limited, scratcher, crate, other] →
        // [commerce, limited, scratcher, crate, other]. The clear comes first because the groups
        // hold the same entries the list already contains.
        list.clear();
        list.addAll(0, otherItemList);
        list.addAll(0, crateItemList);
        list.addAll(0, scratcherItemList);
        list.addAll(0, timeItemList);        
        list.addAll(0, commerceItemList);
        
        
        mItemList = list;
    }
    
    /**
     * Counts rows, not entries: two entries per row, rounded up. For example, 4 entries give 2
     * rows, and 5 entries give 3 rows, the last with only a top cell.
     */
    @Override
    public int getCount() {
        
        if (mItemList == null || mItemList.size() == 0) {
            return 0;
        }
        else{
            if (mItemList.size() % 2 == 0){
                return mItemList.size() / 2; 
            }
            else{
                return mItemList.size() / 2 + 1;
            }
        }
        
    }

    @Override
    public Object getItem(int position) {

        return mItemList.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Each call inflates a new store_equipment_item layout with no parent and looks up every child
     * view for both cells. convertView is not consulted, so no holder from an earlier row carries
     * over. The holder is stored as the view's tag, and then populateData fills this row's cells.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        viewHolder = new ViewHolder();
        
        View view;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.store_equipment_item, null);

        viewHolder.topItemHolder.item = (LinearLayout) view.findViewById(R.id.top_item_linearlayout);
        
        viewHolder.topItemHolder.equipmentTitle = (TextView) view.findViewById(R.id.equipment_title_top_textview);
        viewHolder.topItemHolder.lock = (ImageView)view.findViewById(R.id.lock_top_imageview);
        viewHolder.topItemHolder.equipmentItemLayout = (RelativeLayout) view.findViewById(R.id.equipment_item_view_top_relativelayout);
        viewHolder.topItemHolder.equipmentImageFirst = (AsyncImageView) view.findViewById(R.id.equipment_image_top_asyncimageview);
        viewHolder.topItemHolder.attackSkillValue = (TextView) view.findViewById(R.id.attack_skill_value_top_textview);
        viewHolder.topItemHolder.defenseSkillValue = (TextView) view.findViewById(R.id.defense_skill_value_top_textview);
        
        viewHolder.topItemHolder.commerceItemLayout = (LinearLayout) view.findViewById(R.id.equipment_item_view_second_top_linearlayout);
        viewHolder.topItemHolder.equipmentImageSecond = (AsyncImageView) view.findViewById(R.id.equipment_image_second_top_asyncimageview);
        viewHolder.topItemHolder.currencyIcon = (ImageView)view.findViewById(R.id.currency_image_top_imageview);
        viewHolder.topItemHolder.currencyValue = (TextView)view.findViewById(R.id.currency_value_top_textview);
        // Both cells' price text gets the typeface from FontManager.getVonnesFont() on each
        // inflation.
        viewHolder.topItemHolder.currencyValue.setTypeface(FontManager.getVonnesFont());
        
        viewHolder.topItemHolder.equipmentCount = (TextView) view.findViewById(R.id.equipment_item_count_top_textview);
        
        viewHolder.topItemHolder.limitedBanner = (ImageView) view.findViewById(R.id.top_limited_item_banner);
        viewHolder.topItemHolder.limitedItemLayout = (LinearLayout) view.findViewById(R.id.limited_item_top_timer_layout);
        viewHolder.topItemHolder.limitedItemTimer = (TimerTextView) view.findViewById(R.id.limited_item_top_timer);
        
        viewHolder.topItemHolder.consumableTextView = (TextView) view.findViewById(R.id.consumable_text_top_textview);
        
        viewHolder.topItemHolder.statLayout = (LinearLayout) view.findViewById(R.id.item_stats_top_layout);
        
        viewHolder.topItemHolder.crateInfoButton = (ImageButton) view.findViewById(R.id.crates_info_top_bt);
        viewHolder.topItemHolder.crateRarityLayout = (LinearLayout) view.findViewById(R.id.crate_store_cell_rarity_top);
         
        // The bottom cell repeats the top cell's lookups, using the bottom ids.
        viewHolder.bottomItemHolder.item = (LinearLayout) view.findViewById(R.id.bottom_item_linearlayout);
        viewHolder.bottomItemHolder.equipmentTitle = (TextView) view.findViewById(R.id.equipment_title_bottom_textview);
        viewHolder.bottomItemHolder.lock = (ImageView)view.findViewById(R.id.lock_bottom_imageview);
        viewHolder.bottomItemHolder.equipmentItemLayout = (RelativeLayout) view.findViewById(R.id.equipment_item_view_bottom_relativelayout);
        viewHolder.bottomItemHolder.equipmentImageFirst = (AsyncImageView) view.findViewById(R.id.equipment_image_bottom_asyncimageview);
        viewHolder.bottomItemHolder.attackSkillValue = (TextView) view.findViewById(R.id.attack_skill_value_bottom_textview);
        viewHolder.bottomItemHolder.defenseSkillValue = (TextView) view.findViewById(R.id.defense_skill_value_bottom_textview);
        
        viewHolder.bottomItemHolder.commerceItemLayout = (LinearLayout) view.findViewById(R.id.equipment_item_view_second_bottom_linearlayout);
        viewHolder.bottomItemHolder.equipmentImageSecond = (AsyncImageView) view.findViewById(R.id.equipment_image_second_bottom_asyncimageview);
        viewHolder.bottomItemHolder.currencyIcon = (ImageView)view.findViewById(R.id.currency_image_bottom_imageview);
        viewHolder.bottomItemHolder.currencyValue = (TextView)view.findViewById(R.id.currency_value_bottom_textview);
        viewHolder.bottomItemHolder.currencyValue.setTypeface(FontManager.getVonnesFont());
        
        viewHolder.bottomItemHolder.equipmentCount = (TextView) view.findViewById(R.id.equipment_item_count_bottom_textview);
        viewHolder.bottomItemHolder.limitedBanner = (ImageView) view.findViewById(R.id.bottom_limited_item_banner);
        viewHolder.bottomItemHolder.limitedItemLayout = (LinearLayout) view.findViewById(R.id.limited_item_bottom_timer_layout);
        viewHolder.bottomItemHolder.limitedItemTimer = (TimerTextView) view.findViewById(R.id.limited_item_bottom_timer);
        viewHolder.bottomItemHolder.consumableTextView = (TextView) view.findViewById(R.id.consumable_text_bottom_textview);
        viewHolder.bottomItemHolder.statLayout = (LinearLayout) view.findViewById(R.id.item_stats_bottom_layout);
        viewHolder.bottomItemHolder.crateInfoButton = (ImageButton) view.findViewById(R.id.crates_info_bottom_bt);
        viewHolder.bottomItemHolder.crateRarityLayout = (LinearLayout) view.findViewById(R.id.crate_store_cell_rarity_bottom);

        view.setTag(viewHolder);
        
        populateData(viewHolder, position);
        
        return view;
    }
    
    /**
     * Starts updates for the countdown views registered with the shared synchronizer; the owner
     * pairs this with stopTimerSyncTask.
     */
    public void startTimerSyncTask() {
        mTimerSynchronizer.startUpdate();
    
    }
    
    public void stopTimerSyncTask() {
        mTimerSynchronizer.stopUpdate();
    }
    
    /**
     * Maps row position p to top index 2p and bottom index 2p+1. With 5 entries, row 2 shows index
     * 4 on top, and 5 > 2*2+1 is false, so the bottom cell is INVISIBLE, which keeps its space in
     * the layout. The bottom cell is filled before the top one, and final keeps subclasses from
     * changing this mapping.
     */
    public final void populateData(ViewHolder viewHolder, int position)
    {
        if (mItemList.size() > position*2+1)
        {
            viewHolder.bottomItemHolder.item.setVisibility(View.VISIBLE);
            populateLayout(viewHolder.bottomItemHolder, position*2+1);
        }
        else
        {
            viewHolder.bottomItemHolder.item.setVisibility(View.INVISIBLE);
            
        }
        populateLayout(viewHolder.topItemHolder, position*2);
    }
    
    
    /**
     * Fills one cell from mItemList at the given flat index; getView reaches it once or twice per
     * row.
     */
    protected abstract void populateLayout(ItemViewHolder itemHolder, int position);

}
