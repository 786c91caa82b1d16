/*
 * Shows the active player's items in a grid, one category at a time, chosen with six toggle
 * buttons. The selected category is kept as the chosen button's view ID and saved across
 * recreation. That ID decides both which button is checked and which item type the grid lists. A
 * click that changes the category rechecks the buttons and refills the adapter from
 * CCGameInformation's active player, and each grid cell's view holder shows the item's name, icon,
 * attack, defense and quantity.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.ArrayList;

/**
 * Player's profile inventory
 */
public class ProfileInventoryActivity extends CCActivity implements FontUser, View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Bundle key under which the selected button's view ID survives recreation.
     */
    private static final String SAVED_STATE_SELECTED_BUTTON_RES_ID = "savedStateSelectedButtonResId";

    private ToggleButton mToggleButtonGuns;
    private ToggleButton mToggleButtonMelee;
    private ToggleButton mToggleButtonExplosives;
    private ToggleButton mToggleButtonArmor;
    private ToggleButton mToggleButtonVehicles;
    private ToggleButton mToggleButtonLoot;

    private GridView mGridViewItems;
    protected ProfileInventoryArrayAdapter mAdapter;

    /**
     * Defaults to the guns button, so a fresh screen opens on guns.
     */
    protected int mSelectedButtonResId = R.id.guns_togglebutton;

    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_inventory);

        mLayoutInflater = getLayoutInflater();

        // bindViews must run first, because the font, toggle-state and adapter steps below all use
        // the fields it sets.
        bindViews();
        applyFontToLayout();

        if (savedInstanceState != null) {
            // The restored ID falls back to guns when the key is missing.
            mSelectedButtonResId = savedInstanceState.getInt(SAVED_STATE_SELECTED_BUTTON_RES_ID, R.id.guns_togglebutton);
        }
        updateToggleButtonState();
        updateAdapterContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_STATE_SELECTED_BUTTON_RES_ID, mSelectedButtonResId);
    }

    private void bindViews() {
    	
        mToggleButtonGuns = (ToggleButton) findViewById(R.id.guns_togglebutton);
        mToggleButtonGuns.setOnClickListener(this);
        mToggleButtonMelee = (ToggleButton) findViewById(R.id.melee_togglebutton);
        mToggleButtonMelee.setOnClickListener(this);
        mToggleButtonExplosives = (ToggleButton) findViewById(R.id.explosives_togglebutton);
        mToggleButtonExplosives.setOnClickListener(this);
        mToggleButtonArmor = (ToggleButton) findViewById(R.id.armor_togglebutton);
        mToggleButtonArmor.setOnClickListener(this);
        mToggleButtonVehicles = (ToggleButton) findViewById(R.id.vehicles_togglebutton);
        mToggleButtonVehicles.setOnClickListener(this);
        mToggleButtonLoot = (ToggleButton) findViewById(R.id.loot_togglebutton);
        mToggleButtonLoot.setOnClickListener(this);

        mGridViewItems = (GridView) findViewById(R.id.items_gridview);
        // The adapter starts empty and is filled by updateAdapterContent.
        mAdapter = new ProfileInventoryArrayAdapter(this);
        mGridViewItems.setAdapter(mAdapter);
        mGridViewItems.setOnScrollListener(this);
    }

    @Override
    public void applyFontToLayout() {
        mToggleButtonGuns.setTypeface(FontManager.getSerpentineFont());
        mToggleButtonMelee.setTypeface(FontManager.getSerpentineFont());
        mToggleButtonExplosives.setTypeface(FontManager.getSerpentineFont());
        mToggleButtonArmor.setTypeface(FontManager.getSerpentineFont());
        mToggleButtonVehicles.setTypeface(FontManager.getSerpentineFont());
        mToggleButtonLoot.setTypeface(FontManager.getSerpentineFont());
    }

    private void updateToggleButtonState() {
        // Checks only the button whose ID equals mSelectedButtonResId and unchecks the rest; an ID
        // that matches none leaves all six unchecked.
        mToggleButtonGuns.setChecked(mSelectedButtonResId == R.id.guns_togglebutton);
        mToggleButtonMelee.setChecked(mSelectedButtonResId == R.id.melee_togglebutton);
        mToggleButtonExplosives.setChecked(mSelectedButtonResId == R.id.explosives_togglebutton);
        mToggleButtonArmor.setChecked(mSelectedButtonResId == R.id.armor_togglebutton);
        mToggleButtonVehicles.setChecked(mSelectedButtonResId == R.id.vehicles_togglebutton);
        mToggleButtonLoot.setChecked(mSelectedButtonResId == R.id.loot_togglebutton);
    }

    protected void updateAdapterContent() {

        ArrayList<CCPlayerItem> items = null;

        // Maps each button to the item type string passed to getItemArrayList; for example, the
        // vehicles button asks for "car". An unknown ID leaves items null.
        switch (mSelectedButtonResId) {
            case R.id.guns_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("gun");
                break;
            case R.id.melee_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("melee");
                break;
            case R.id.explosives_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("explosive");
                break;
            case R.id.armor_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("armor");
                break;
            case R.id.vehicles_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("car");
                break;
            case R.id.loot_togglebutton:
                items = CCGameInformation.getInstance().mActivePlayer.getItemArrayList("loot");
                break;
            default:
                break;
        }
        // populate gridview
        mAdapter.setNotifyOnChange(false);
        // Notifications are off while clearing and adding, so the single notifyDataSetChanged
        // below refreshes the grid once.
        mAdapter.clear();
        // A null or empty list leaves the grid empty after the clear.
        if (items != null && items.size() > 0) {
            for (CCPlayerItem item : items) {
                mAdapter.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * our custom ArrayAdapter
     */
    public class ProfileInventoryArrayAdapter extends ArrayAdapter<CCPlayerItem> {

        public ProfileInventoryArrayAdapter(Context context) {
            // The -1 resource ID is not used, since getView inflates profile_inventory_item
            // itself.
            super(context, -1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProfileInventoryViewHolder viewHolder;
            // New cells get a holder kept in the view tag, and recycled cells reuse it.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.profile_inventory_item, null);
                viewHolder = new ProfileInventoryViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ProfileInventoryViewHolder) convertView.getTag();

            viewHolder.populateViews(getItem(position));

            return convertView;
        }
    }

    /**
     * the viewholder
     */
    private class ProfileInventoryViewHolder {
        private TextView mTextViewTitle;
        private AsyncImageView mAsyncImageViewIcon;
        private TextView mTextViewAttack;
        private TextView mTextViewDefense;
        private TextView mTextViewQuantity;

        public ProfileInventoryViewHolder(View view) {
            mTextViewTitle = (TextView) view.findViewById(R.id.title_textview);
            mAsyncImageViewIcon = (AsyncImageView) view.findViewById(R.id.icon_imageview);
            mTextViewAttack = (TextView) view.findViewById(R.id.attack_textview);
            mTextViewDefense = (TextView) view.findViewById(R.id.defense_textview);
            mTextViewQuantity = (TextView) view.findViewById(R.id.quantity_textview);
        }

        public void populateViews(CCPlayerItem item) {
            mTextViewTitle.setText(item.mItem.mName);
            // The icon URL is built from the item's base cache key and handed to the
            // AsyncImageView.
            mAsyncImageViewIcon.setUrl(AssetUtils.getStoreItemImagePath(item.mItem.mBaseCacheKey));
            mTextViewAttack.setText(String.valueOf(item.mItem.mAttack));
            mTextViewDefense.setText(String.valueOf(item.mItem.mDefense));
            // Quantity is shown through a format string resource rather than as a bare number.
            mTextViewQuantity.setText(getString(R.string.profile_inventory_tv_quantity_format,item.mQuantity));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.guns_togglebutton:
            case R.id.melee_togglebutton:
            case R.id.explosives_togglebutton:
            case R.id.armor_togglebutton:
            case R.id.vehicles_togglebutton:
            case R.id.loot_togglebutton:
                // Clicking the already selected category skips the reload; only a change rechecks
                // the buttons and refills the grid.
                if (id != mSelectedButtonResId) {
                    mSelectedButtonResId = id;
                    updateToggleButtonState();
                    updateAdapterContent();
                }
                break;
            default:
                break;
        }
    }
}
