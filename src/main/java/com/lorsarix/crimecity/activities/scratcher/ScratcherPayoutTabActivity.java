/*
 * Lists the scratcher payouts for one level, taken from the SCRATCHER_LEVEL extra, as rows of a
 * list. initViews fetches that level's awards from CCGameInformation and loads them into the
 * adapter in one batch. Each row is a panel with a corner sticker and six reward slots, one per
 * category: car, money, respect, gun, armor and melee. ListAdapter inflates or recycles the panel,
 * ViewHolder picks the reward item for each category, and ItemViewHolder fills one slot as a store
 * item or as an amount of money or respect.
 */
package com.lorsarix.crimecity.activities.scratcher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCListActivity;
import com.lorsarix.crimecity.datamodel.Scratcher.ScratcherRewardItem;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward.ScratcherCategoryType;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCGameInformation;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.SyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.ArrayList;

public class ScratcherPayoutTabActivity extends CCListActivity {

  @Override
  protected void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.scratcher_info_payout_table );

    // The adapter is installed empty, and initViews fills it.
    setListAdapter( new ListAdapter( this ) );
    initViews();
  }

  private void initViews() {
    final CCGameInformation gameInfo = CCGameInformation.getInstance();
    final ListAdapter adapter = (ListAdapter) getListAdapter();

    // Change notifications are off during the clear and the adds, so the list refreshes once, at
    // the notifyDataSetChanged below. That call also turns notifications back on for an
    // ArrayAdapter.
    adapter.setNotifyOnChange( false );
    adapter.clear();

    // A missing level extra means level 0.
    final ArrayList<ScratcherReward> allScratcherAwards = gameInfo.getScratcherAwardsForLevel( getIntent()
        .getIntExtra( "SCRATCHER_LEVEL", 0 ) );
    for ( final ScratcherReward sr : allScratcherAwards ) {
      adapter.add( sr );
    }

    adapter.notifyDataSetChanged();
  }

  /**
   * Caches one row panel's sticker and six slot holders; populate fills holder1 to holder6 in
   * category order from car to melee.
   */
  private class ViewHolder {
    private SyncImageView sticker;
    private ItemViewHolder holder1;
    private ItemViewHolder holder2;
    private ItemViewHolder holder3;
    private ItemViewHolder holder4;
    private ItemViewHolder holder5;
    private ItemViewHolder holder6;

    public ViewHolder( final View panel ) {
      sticker = (SyncImageView) panel.findViewById( R.id.corner_sticker );
      holder1 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_1 ) );
      holder2 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_2 ) );
      holder3 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_3 ) );
      holder4 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_4 ) );
      holder5 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_5 ) );
      holder6 = new ItemViewHolder( panel.findViewById( R.id.include_scratcher_panel_item_6 ) );
    }

    /**
     * Each slot gets its category's reward item, looked up with a flag saying whether that
     * category's limited event is running. Every slot receives mId % 10 as its level argument,
     * which also picks the sticker: a reward with id 23 passes 3 and shows graphic_x3.png.
     */
    public void populate( final ScratcherReward scratcherReward ) {
      final CCGameInformation gameInfo = CCGameInformation.getInstance();

      // show the sticker image
      sticker.setUrl( "scratchers/graphic_x" + ( scratcherReward.mId % 10 ) + ".png" );

      // populate each item in the panel
      ScratcherRewardItem rewardItem;
      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.CAR, gameInfo.isScratcherEventRunning( ScratcherCategoryType.CAR.categoryName() ) );
      holder1.populate( rewardItem, (scratcherReward.mId % 10) );

      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.MONEY, gameInfo.isScratcherEventRunning( ScratcherCategoryType.MONEY.categoryName() ) );
      holder2.populate( rewardItem, (scratcherReward.mId % 10) );

      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.RESPECT, gameInfo.isScratcherEventRunning( ScratcherCategoryType.RESPECT.categoryName() ) );
      holder3.populate( rewardItem, (scratcherReward.mId % 10) );

      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.GUN, gameInfo.isScratcherEventRunning( ScratcherCategoryType.GUN.categoryName() ) );
      holder4.populate( rewardItem, (scratcherReward.mId % 10) );

      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.ARMOR, gameInfo.isScratcherEventRunning( ScratcherCategoryType.ARMOR.categoryName() ) );
      holder5.populate( rewardItem, (scratcherReward.mId % 10) );

      rewardItem = ScratcherReward.getScratcherRewardItemForCategory( scratcherReward,
          ScratcherCategoryType.MELEE, gameInfo.isScratcherEventRunning( ScratcherCategoryType.MELEE.categoryName() ) );
      holder6.populate( rewardItem, (scratcherReward.mId % 10) );
    }
  }

  /**
   * Holds the views of one reward slot, found by the same ids inside each slot's included layout.
   */
  private class ItemViewHolder {
    private ImageView backgroundImageView;
    private AutoResizeTextView titleTextView;
    private TextView attackTextView;
    private TextView defenseTextView;

    private TextView matchTextView;
    private AsyncImageView matchImageView;
    private AsyncImageView itemImageView;
    private AsyncImageView currencyImageView;

    private CustomTextView limitedTextView;

    public ItemViewHolder( final View panelItem ) {
      backgroundImageView = (ImageView) panelItem.findViewById( R.id.scratcher_info_background );
      titleTextView = (AutoResizeTextView) panelItem.findViewById( R.id.scratcher_reward_info_title );
      attackTextView = (TextView) panelItem.findViewById( R.id.scratcher_reward_info_attack );
      defenseTextView = (TextView) panelItem.findViewById( R.id.scratcher_reward_info_defense );

      matchTextView = (TextView) panelItem.findViewById( R.id.scratcher_reward_info_matches_needed_text );
      matchImageView = (AsyncImageView) panelItem.findViewById( R.id.scratcher_reward_info_matches_needed_image );
      itemImageView = (AsyncImageView) panelItem.findViewById( R.id.scratcher_reward_info_image );
      currencyImageView = (AsyncImageView) panelItem.findViewById( R.id.scratcher_reward_info_currency_image );

      limitedTextView = (CustomTextView) panelItem.findViewById( R.id.scratcher_limited_textfield );
    }

    /**
     * The level argument sets the match label and, for money or respect, the currency icon. With
     * level 3 the label reads x3 and a money reward uses scratchers/icon_moneyx3.png.
     */
    public void populate( final ScratcherRewardItem rewardItem, int level ) {
      // When this category's limited event is running, the slot gets the limited background and
      // shows the limited label in the serpentine font.
      if ( CCGameInformation.getInstance().isScratcherEventRunning( rewardItem.mCategory ) ) {
        backgroundImageView.setImageDrawable( getResources().getDrawable(
            R.drawable.scratcher_panel_background_limited ) );
        limitedTextView.setVisibility( View.VISIBLE );
        limitedTextView.setTypeface(FontManager.getSerpentineFont());
      }

      // This branch expects mItem to be set whenever mIsItem is true. It shows the item's name,
      // stats and 2x store image and hides the currency icon.
      if ( rewardItem.mIsItem ) {
        // the reward is a store item
        final Item item = rewardItem.mItem;
        attackTextView.setVisibility( View.VISIBLE );
        defenseTextView.setVisibility( View.VISIBLE );
        itemImageView.setVisibility( View.VISIBLE );

        titleTextView.setText( item.mName );
        attackTextView.setText( Integer.toString( item.mAttack ) );
        defenseTextView.setText( Integer.toString( item.mDefense ) );

        matchTextView.setText( "x" + Integer.toString( level ) );
        matchImageView.setUrl( getScratcherItemURL( rewardItem.mCategory ) );

        itemImageView.setUrl( AssetUtils.getStoreItemImage2xPath( item.mBaseCacheKey ) );

        currencyImageView.setVisibility( View.INVISIBLE );
      } else {
        // the reward is not an item, but some lump sum of money or respect
        String priceString;
        // If formatting throws, the title falls back to the bare integer: 2500 becomes "2500",
        // without a dollar sign even for money.
        try {
          // Only money gets a dollar sign, and every other non-item type shows just the formatted
          // number.
          if ( "money".equals( rewardItem.mType ) ) {
            priceString = "$" + FormatUtil.formatNumberToLocalCurrency( rewardItem.mQuantity );
          } else {
            priceString = FormatUtil.formatNumberToLocalCurrency( rewardItem.mQuantity );
          }
        } catch ( final Exception e ) {
          // fall back to the plain number
          priceString = Integer.toString( rewardItem.mQuantity );
        }
        titleTextView.setText( priceString );
        currencyImageView.setVisibility( View.VISIBLE );
        currencyImageView.setUrl( "scratchers/icon_" + rewardItem.mType + "x" + Integer.toString( level ) + ".png" );

        matchTextView.setText( "x" + Integer.toString( level ) );
        matchImageView.setUrl( getScratcherItemURL( rewardItem.mCategory ) );

        attackTextView.setVisibility( View.INVISIBLE );
        defenseTextView.setVisibility( View.INVISIBLE );
        itemImageView.setVisibility( View.INVISIBLE );
      }

      // Redraws the title and match views, whose content changes in both branches.
      titleTextView.invalidate();
      matchImageView.invalidate();
      matchTextView.invalidate();
    }
  }

  /**
   * Adapter over the level's awards, built with resource id -1 because getView inflates the row
   * layout itself and never uses a default text view.
   */
  private class ListAdapter extends ArrayAdapter<ScratcherReward> {

    public ListAdapter( final Context context ) {
      super( context, -1 );
    }

    @Override
    public View getView( final int position, View convertView, final ViewGroup parent ) {
      // A ViewHolder keeps references to children views to avoid unnecessary calls
      ViewHolder viewHolder;

      // New rows are inflated and tagged with their ViewHolder, and recycled rows reuse that tag,
      // so each row view's children are looked up only once.
      if ( convertView == null ) {
        // Get the layout
        convertView = getLayoutInflater().inflate( R.layout.scratcher_info_panel, null );

        viewHolder = new ViewHolder( convertView );
        convertView.setTag( viewHolder );
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      // Get the item that this row should be representing
      final ScratcherReward scratcherReward = getItem( position );

      // Pass this item to the appropriate ViewHolder
      viewHolder.populate( scratcherReward );
      return convertView;
    }
  }

  /**
   * This uses the same path rule as ScratcherMainActivity, images/scratchers/icon_<name>.png, and
   * serves the match images of each slot.
   */
  private String getScratcherItemURL( final String scratcherItem ) {
    final String imagePath = "images/scratchers/icon_" + scratcherItem + ".png";
    return imagePath;
  }
}
