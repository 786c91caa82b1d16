/*
 * Fills one store cell for one of four entry kinds: commerce products, crates, scratchers and
 * ordinary items, chosen by the EquipmentItem flags in the same priority that setList uses. Each
 * branch sets the image, title and gold price, shows the parts that kind uses, hides the rest, and
 * stores the entry as the cell's tag. Ordinary items read the active player's level and inventory
 * to show a lock or an owned count. Limited items inside their sale window get a countdown
 * registered with the shared synchronizer. When that countdown ends, the entry is removed from the
 * list and the rows are rebuilt.
 */
package com.lorsarix.crimecity.activities.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.scratcher.ScratcherInfoActivity;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.dialog.CrateLootDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.TimerTextView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.Date;

/**
 * Adds no state of its own; all of its behavior is in populateLayout.
 */
public class SpecialItemAdapter extends ItemAdapter {

    public SpecialItemAdapter(Context context) {
        super(context);
        
       
    }

  

    /**
     * position is the flat index from populateData (2p or 2p+1), not the row. The stat layout is
     * made visible first, and the crate and scratcher branches hide it again.
     */
    @Override
    public void populateLayout(ItemViewHolder itemViewHolder, int position) {
        
        
        final EquipmentItem equipmentItem = mItemList.get(position);
        // The active player is used only by the ordinary-item branch, for the unlock level check
        // and the owned quantity.
        CCActivePlayer mfe = CCGameInformation.getInstance().mActivePlayer;
       
        //populate data
        itemViewHolder.statLayout.setVisibility(View.VISIBLE);
        
        if (equipmentItem.isCommerce){
            final CCCommerceProduct commerceProd = equipmentItem.commerceProduct;
            
            itemViewHolder.commerceItemLayout.setVisibility(View.VISIBLE);
            
            Drawable imageResource = null;
            // Any type string other than energy, neighbor or stamina leaves imageResource null,
            // and that null is passed to setImageDrawable.
            if ("energy".equals(commerceProd.mType)) {
                imageResource = mContext.getResources().getDrawable(R.drawable.icon_energy_90);
            }
            else if ("neighbor".equals(commerceProd.mType)) {
                imageResource = mContext.getResources().getDrawable(R.drawable.icon_mafia_90);
            }
            else if ("stamina".equals(commerceProd.mType)) {
                imageResource = mContext.getResources().getDrawable(R.drawable.icon_stamina_90);
            }
            
            itemViewHolder.equipmentImageSecond.setImageDrawable(imageResource);
            itemViewHolder.equipmentImageSecond.setPaused(false);
            itemViewHolder.equipmentTitle.setText(commerceProd.mName);
            // Commerce prices show the raw number, without the locale formatting used for ordinary
            // items.
            itemViewHolder.currencyValue.setText(String.valueOf(commerceProd.mGoldCost));
            itemViewHolder.lock.setVisibility(View.INVISIBLE);
            itemViewHolder.equipmentCount.setVisibility(View.INVISIBLE);
            itemViewHolder.limitedItemLayout.setVisibility(View.INVISIBLE);
            
            // Commerce cells use commerceItemLayout with the second image, so the first-image
            // layout is hidden.
            itemViewHolder.equipmentItemLayout.setVisibility(View.INVISIBLE);
            itemViewHolder.limitedBanner.setVisibility(View.INVISIBLE);
            itemViewHolder.item.setTag(equipmentItem);
            
        }
        else{
            itemViewHolder.commerceItemLayout.setVisibility(View.INVISIBLE);
            
            if (equipmentItem.isCrate){
                final Crate crate = equipmentItem.crate;
                itemViewHolder.crateRarityLayout.setVisibility(View.VISIBLE);
                itemViewHolder.crateInfoButton.setVisibility(View.VISIBLE);
                
                // The listener captures this cell's crate, so the dialog lists that crate's
                // possible items split by the Rare, Common and Uncommon tags.
                itemViewHolder.crateInfoButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        new CrateLootDialog(mContext).setRareItemSet(crate.getPossibleCrateItemsForTag("Rare")).setCommonItemSet(crate.getPossibleCrateItemsForTag("Common")).setUncommonItemSet(crate.getPossibleCrateItemsForTag("Uncommon")).show();
                    }
                });
               
                itemViewHolder.equipmentImageFirst.setVisibility(View.VISIBLE);
                itemViewHolder.equipmentImageFirst.setUrl(AssetUtils.getStoreItemImagePath(crate.mBaseCacheKey));
                itemViewHolder.equipmentImageFirst.setPaused(false);
                itemViewHolder.currencyValue.setText(String.valueOf(crate.mGoldCost));
                itemViewHolder.equipmentTitle.setText(crate.mName);
                
                // Rarity views are found inside crateRarityLayout by shared ids. "%d%%" prints an
                // integer followed by a literal percent sign, so 25 becomes "25%", and %d needs an
                // integral value from getRarityForTag.
                TextView uncommon = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.uncommon_value_tv);
                uncommon.setText(String.format("%d%%", crate.getRarityForTag("Uncommon")));
                TextView common = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.common_value_tv);
                common.setText(String.format("%d%%", crate.getRarityForTag("Common")));
                TextView rare = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.rare_value_tv);
                rare.setText(String.format("%d%%", crate.getRarityForTag("Rare")));
                
                // Crates show rarity percentages in place of attack and defense stats.
                itemViewHolder.statLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.lock.setVisibility(View.INVISIBLE);
                itemViewHolder.equipmentCount.setVisibility(View.INVISIBLE);
                itemViewHolder.limitedItemLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.limitedBanner.setVisibility(View.INVISIBLE);
                itemViewHolder.item.setTag(equipmentItem);
                
            }
            else if (equipmentItem.isScratcher){
                final ScratcherReward scratcherReward = equipmentItem.scratcher;
                itemViewHolder.crateRarityLayout.setVisibility(View.GONE);
                itemViewHolder.crateInfoButton.setVisibility(View.VISIBLE);

                // The level is read when the cell is filled and passed to ScratcherInfoActivity as
                // the SCRATCHER_LEVEL extra on click.
                final int scratcherLevel = equipmentItem.scratcher.mLevel;
                itemViewHolder.crateInfoButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       

                        Intent intent = new Intent();
                        intent.setClass(mContext, ScratcherInfoActivity.class);
                        intent.putExtra("SCRATCHER_LEVEL", scratcherLevel);
                        mContext.startActivity(intent);
                    }
                });
               
                itemViewHolder.equipmentImageFirst.setVisibility(View.VISIBLE);
                // Scratchers use one fixed asset path, not a per-entry cache key as crates and
                // items do.
                itemViewHolder.equipmentImageFirst.setUrl("images/scratchers/icon_scratcher_store.png");
                itemViewHolder.equipmentImageFirst.setPaused(false);
                itemViewHolder.currencyValue.setText(String.valueOf(scratcherReward.mGoldCost));
                itemViewHolder.equipmentTitle.setText(scratcherReward.mName);
                
                // Besides the rarity layout being GONE, each of its three value views is also set
                // to GONE.
                TextView uncommon = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.uncommon_value_tv);
                uncommon.setVisibility(View.GONE);
                TextView common = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.common_value_tv);
                common.setVisibility(View.GONE);
                TextView rare = (TextView)itemViewHolder.crateRarityLayout.findViewById(R.id.rare_value_tv);
                rare.setVisibility(View.GONE);
                
                itemViewHolder.statLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.lock.setVisibility(View.INVISIBLE);
                itemViewHolder.equipmentCount.setVisibility(View.INVISIBLE);
                itemViewHolder.limitedItemLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.limitedBanner.setVisibility(View.INVISIBLE);
                itemViewHolder.item.setTag(equipmentItem);
                
            }
            else{
                
                // An ordinary item is locked when the player's level is below mUnlockLevel; at an
                // equal level it is unlocked. A locked cell gets the blue panel, the lock icon and
                // a cyan title made of the store_equipment_needs_level string, a space and the
                // unlock level.
                itemViewHolder.equipmentItemLayout.setVisibility(View.VISIBLE);
                if (mfe.getLevel() < equipmentItem.item.mUnlockLevel) {
                    itemViewHolder.item.setBackgroundResource(R.drawable.panel_store_blue);
                    itemViewHolder.lock.setVisibility(View.VISIBLE);
                    itemViewHolder.equipmentTitle.setText(mContext.getResources().getString(R.string.store_equipment_needs_level)+ " " 
                    + equipmentItem.item.mUnlockLevel);
                    itemViewHolder.equipmentTitle.setTextColor(Color.CYAN);
                } else {
                    itemViewHolder.item.setBackgroundResource(R.drawable.panel_store);
                    itemViewHolder.lock.setVisibility(View.INVISIBLE);
                    itemViewHolder.equipmentTitle.setText(equipmentItem.item.mName);
                }
        
                itemViewHolder.currencyIcon.setImageResource(R.drawable.icon_gold_currency_small);
                itemViewHolder.currencyValue.setTextColor(Color.WHITE);
                // Ordinary items take the price from getGoldCost() and pass it, like attack and
                // defense, through locale formatting.
                itemViewHolder.currencyValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.getGoldCost()));
                itemViewHolder.defenseSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.mDefense));
                itemViewHolder.attackSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.mAttack));
                itemViewHolder.equipmentImageFirst.setUrl(AssetUtils.getStoreItemImagePath(equipmentItem.item.mBaseCacheKey));
                // Only entries at a flat index below 8 call setPaused(false) here; later entries
                // keep the image view's current paused state.
                if (position < 8) {
                    itemViewHolder.equipmentImageFirst.setPaused(false);
                }
                // The owned count comes from the player's inventory by item id. Zero hides the
                // count, and 3 shows as "x3" after locale formatting.
                int itemCount = mfe.getItemQuantity(equipmentItem.item.mId);
                if (itemCount > 0) {
                    itemViewHolder.equipmentCount.setVisibility(View.VISIBLE);
                    itemViewHolder.equipmentCount.setText("x" + FormatUtil.formatNumberToLocalCurrency(itemCount));
                } else {
                    itemViewHolder.equipmentCount.setVisibility(View.INVISIBLE);
                }
                     
                if (equipmentItem.item.mIsLimited) {
                    Date now = new Date(Game.time().inMillis());
                    Date availableFrom = equipmentItem.item.mLimitedItemStartDate;
                    // mLimitedItemDuration is multiplied by 3600 × 1000, turning hours into
                    // milliseconds. For example, 48 adds 172,800,000 ms to the start date.
                    Date availbleTo = new Date(availableFrom.getTime() + equipmentItem.item.mLimitedItemDuration *3600 * 1000);
                    
                    // Both bounds are strict, so at exactly the start or end time the banner and
                    // timer stay hidden; "now" comes from Game.time().
                    if (now.after(availableFrom) && now.before(availbleTo)) {
                        itemViewHolder.limitedBanner.setVisibility(View.VISIBLE);
                        itemViewHolder.limitedItemLayout.setVisibility(View.VISIBLE);
                        
                        long endTime = availbleTo.getTime();
                        
                        itemViewHolder.limitedItemTimer.setEndTime(endTime);
                        itemViewHolder.limitedItemTimer.setInterval(1000);
                        
                        // With under 24 hours left (say 5 h), the timer gets "GONE IN: " and
                        // format 1. Otherwise (say 30 h), it gets "GONE IN ", format 0 and "
                        // DAYS!". The choice is made once, when the cell is filled.
                        if (endTime - Game.time().inMillis() < 24*3600*1000)
                        {
                            itemViewHolder.limitedItemTimer.setPreTimeString("GONE IN: ");
                            itemViewHolder.limitedItemTimer.setTimeFormat(1);
                            
                        }
                        else
                        {
                            itemViewHolder.limitedItemTimer.setPreTimeString("GONE IN ");
                            itemViewHolder.limitedItemTimer.setTimeFormat(0);
                            itemViewHolder.limitedItemTimer.setPostTimeString(" DAYS!");
                        }
                        
                        // The entry is stored on the timer view so the time-up listener can tell
                        // which entry to remove.
                        itemViewHolder.limitedItemTimer.setTag(equipmentItem);
                        
                        // On expiry, the timer is unregistered, its entry is removed from
                        // mItemList by tag, and notifyDataSetChanged makes getCount and
                        // populateData pair every later entry one slot earlier.
                        itemViewHolder.limitedItemTimer.setTimeUpListener(new TimerTextView.OnTimeUpListener() {
                            
                            @Override
                            public void onTimeUp(View view) {
                                mTimerSynchronizer.unregisterTimerTextView((TimerTextView) view);
                                EquipmentItem equipItem = (EquipmentItem)view.getTag();
                                mItemList.remove(equipItem);
                                notifyDataSetChanged();
                                
                            }
                        });
                        // Registered with the synchronizer shared by all rows, after its end time,
                        // format and listener are set.
                        mTimerSynchronizer.registerTimerTextView(itemViewHolder.limitedItemTimer);
                     
                    }
                    else
                    {
                        itemViewHolder.limitedBanner.setVisibility(View.INVISIBLE);
                        itemViewHolder.limitedItemLayout.setVisibility(View.INVISIBLE);
                    }
                    
                }
                else
                {
                    itemViewHolder.limitedBanner.setVisibility(View.INVISIBLE);
                    itemViewHolder.limitedItemLayout.setVisibility(View.INVISIBLE);
                }
                
                itemViewHolder.item.setTag(equipmentItem);
                
                // new Handler() binds to the calling thread's Looper, the thread running getView,
                // so the title is rescaled and centered 100 ms later instead of during
                // populateLayout.
                Handler handler = new Handler();
                
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // scaleTextInView receives 0 and one dp converted to pixels as its last
                        // two arguments.
                        FormatUtil.scaleTextInView(itemViewHolder.equipmentTitle,
                                0, (int)mContext.getResources().getDimension(R.dimen.pixel_1dp));
                        itemViewHolder.equipmentTitle.setGravity(Gravity.CENTER_HORIZONTAL);                            
                    }
                }, 100);
                
            }
                
            
        }
        
        
    }
    
}
