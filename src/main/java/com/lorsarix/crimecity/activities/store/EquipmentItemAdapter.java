/*
 * Fills one store row per equipment item for the list managed by ItemAdapter. populateLayout reads
 * the item at the given position and the active player, then sets the lock state and title, the
 * price, the attack and defense stats, the owned count and the consumable mark. Limited items
 * inside their sale window get a countdown registered with the shared timer synchronizer. When
 * that countdown expires, the item is removed from mItemList and the list refreshes. A delayed
 * runnable then scales and centres the title text.
 */
package com.lorsarix.crimecity.activities.store;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.TimerTextView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.Date;

public class EquipmentItemAdapter extends ItemAdapter {

	public EquipmentItemAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected void populateLayout(final ItemViewHolder holder, final int position) {
		// Get data item
		EquipmentItem equipmentItem = null;
		
		try {
			equipmentItem = mItemList.get(position);
		} catch (Exception e) {
			// not in bound
		}
		
		// Get active player
		CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
		
		int userMafiaCount = activePlayer.getClanSize();
		// Locked if level or mafia size is too low
		if((activePlayer.getLevel() < equipmentItem.item.mUnlockLevel) || (userMafiaCount < equipmentItem.item.mMinClanSize)){
			
			holder.item.setBackgroundResource(R.drawable.panel_store_blue);
			holder.lock.setVisibility(View.VISIBLE);
			
			// When both requirements are unmet, the clan-size message is shown instead of the
			// level message.
			if (userMafiaCount < equipmentItem.item.mMinClanSize) {
				holder.equipmentTitle.setText( String.format(mContext.getResources().getString(R.string.store_equipment_needs_mafia),
						equipmentItem.item.mMinClanSize));
			} else {
				holder.equipmentTitle.setText(mContext.getResources().getString(R.string.store_equipment_needs_level) + " " + 
					equipmentItem.item.mUnlockLevel);
			}
			
			holder.equipmentTitle.setTextColor(Color.CYAN);
		}
		else{
			holder.item.setBackgroundResource(R.drawable.panel_store);
			holder.lock.setVisibility(View.INVISIBLE);
			holder.equipmentTitle.setText(equipmentItem.item.mName);
		}
		
		// Gold is checked first, then respect; an item with neither shows its cash cost in money
		// green, even a cash cost of zero.
		if(equipmentItem.item.getGoldCost() > 0) {
			// Update Item price
			holder.currencyIcon.setImageResource(R.drawable.icon_gold_currency_small);
			holder.currencyValue.setTextColor(Color.WHITE);
			holder.currencyValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.getGoldCost()));
		}
		else if(equipmentItem.item.getRespectCost() > 0) {
			
			holder.currencyIcon.setImageResource(R.drawable.icon_respect_currency_small);
			holder.currencyValue.setTextColor(Color.WHITE);
			holder.currencyValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.getRespectCost()));
			
		}
		else {
			
			holder.currencyIcon.setImageResource(R.drawable.icon_cash_currency_small);
			holder.currencyValue.setTextColor(mContext.getResources().getColor(R.color.money_green));
			holder.currencyValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.getMoneyCost()));
		}
		
		// Update Item Stats
		holder.defenseSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.mDefense));
		holder.attackSkillValue.setText(FormatUtil.formatNumberToLocalCurrency(equipmentItem.item.mAttack));
		holder.equipmentImageFirst.setUrl( AssetUtils.getStoreItemImagePath(equipmentItem.item.mBaseCacheKey ));
		// Set async image loading
		if (position < 8) {
			// Only positions 0 to 7 unpause their image loading here; later positions keep their
			// paused state.
			holder.equipmentImageFirst.setPaused(false);
		}
		
		// Get Player's data for this item to populate dynamic information

		int quantity = activePlayer.getItemQuantity(equipmentItem.item.mId);

		// The count shows only for owned items, for example x3; a quantity of zero hides it.
		if (quantity > 0) {
			holder.equipmentCount.setVisibility(View.VISIBLE);
			holder.equipmentCount.setText("x" + FormatUtil.formatNumberToLocalCurrency(quantity));
		} else {
			holder.equipmentCount.setVisibility(View.INVISIBLE);
		}

		// Limited Item?
		if (equipmentItem.item.mIsLimited) {
			Date now = new Date(Game.time().inMillis());
			Date startDate = equipmentItem.item.mLimitedItemStartDate;

			// The sale window ends mLimitedItemDuration hours after the start, so 48 hours adds 48
			// × 3600 × 1000 = 172,800,000 ms.
			Date availbleTo = new Date(
					startDate.getTime() + equipmentItem.item.mLimitedItemDuration
							* 3600 * 1000);

			// Check date range
			if (now.after(startDate) && now.before(availbleTo)) {
				// Adjust GUI
				holder.limitedBanner.setVisibility(View.VISIBLE);
				holder.limitedItemLayout.setVisibility(View.VISIBLE);

				// Setup Timer
				long limitedItemAvailability = availbleTo.getTime();
				holder.limitedItemTimer.setEndTime(limitedItemAvailability);
				// With under 86,400,000 ms (24 hours) left, format 1 is used with a "GONE IN: "
				// prefix; otherwise format 0 is used with "GONE IN " and " DAYS!". For example, 30
				// hours left takes the second branch.
				holder.limitedItemTimer.setInterval(1000);

				// Less than a day?
				if (limitedItemAvailability - Game.time().inMillis() < 86400000L) {
					// time
					holder.limitedItemTimer.setPreTimeString("GONE IN: ");
					holder.limitedItemTimer.setTimeFormat(1);
				} else {
					// days
					holder.limitedItemTimer.setPreTimeString("GONE IN ");
					holder.limitedItemTimer.setTimeFormat(0);
					holder.limitedItemTimer.setPostTimeString(" DAYS!");
				}

				// The callback reads this tag when the time is up, so it removes whichever item
				// the timer view holds at that moment.
				holder.limitedItemTimer.setTag(equipmentItem);
				holder.limitedItemTimer
						.setTimeUpListener(new TimerTextView.OnTimeUpListener() {
							@Override
							public void onTimeUp(View v) {
								// cancel sync
								mTimerSynchronizer
										.unregisterTimerTextView((TimerTextView) v);

								// remove this item as deprecated
								ItemAdapter.EquipmentItem item = (ItemAdapter.EquipmentItem) v.getTag();
								// remove(Object) finds the entry by equals, and
								// notifyDataSetChanged then rebinds the remaining rows.
								mItemList.remove(item);
								notifyDataSetChanged();
							}
						});

				// sync
				mTimerSynchronizer.registerTimerTextView(holder.limitedItemTimer);
			} else {
				// A limited item outside its window, whether before the start or after the end,
				// hides the banner and the timer layout.
				holder.limitedBanner.setVisibility(View.INVISIBLE);
				holder.limitedItemLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			// nope
			holder.limitedBanner.setVisibility(View.INVISIBLE);
			holder.limitedItemLayout.setVisibility(View.INVISIBLE);
		}

		if(equipmentItem.item.mIsConsumable){
			holder.consumableTextView.setVisibility(View.VISIBLE);
		} else{
			holder.consumableTextView.setVisibility(View.INVISIBLE);
		}
		
		// Tag data item
		holder.item.setTag(equipmentItem);
		
		// Scale text per line
		final Handler handler = new Handler();
		// A new Handler on each bind posts this 100 ms later, giving the title time to lay out its
		// new text before it is scaled to fit and centred.
		handler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	// scale it
		    	FormatUtil.scaleTextInView(holder.equipmentTitle, 0, (int)mContext.getResources().getDimension(R.dimen.pixel_1dp));
		    	holder.equipmentTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		    }
		}, 100);
	}
}
