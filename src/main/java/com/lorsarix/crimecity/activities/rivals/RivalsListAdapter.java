/*
 * Builds one row per rival. The attack and rob buttons and the mafia icon in every row send their
 * clicks to BrowseRivalsActivity. The two buttons are tagged with the row index so onClick can
 * look the rival up with getItem. getView inflates a new row on every call and ignores
 * convertView. In tutorial mode only the first row's attack button stays enabled.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.model.RGRival;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.ViewUtil;

import java.util.List;

/**
 * Adapter used to populate rivals data
 */
public class RivalsListAdapter extends BaseAdapter {

    /**
     * getCount reports 0 while this is null, so no rows are requested before setList is called.
     */
    private List<RGRival> mList;
    private BrowseRivalsActivity mActivity;

    // Set to true by the Tutorial to disable everything except the first rival's attack button
    private boolean mDisableForTutorial = false;

    private class ViewHolder {
        Button mRobButton;
        Button mAttackButton;
        AsyncImageView mPlayerIcon;
        TextView mName;
        TextView mLevel;
        ImageView mMafia;
        TextView mCount;
        CCPortraitImage mPortrait;
    }

    public RivalsListAdapter(BrowseRivalsActivity activity) {
        mActivity = activity;
        mList = null;
    }

    public RivalsListAdapter(BrowseRivalsActivity activity, boolean disableForTutorial) {
        mActivity = activity;
        mList = null;
        mDisableForTutorial = disableForTutorial;
    }

    public void setList(List<RGRival> data) {
        mList = data;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int index) {
        // The index must lie within the current list.
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row position doubles as its id.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on each call, so scrolling builds a new view every time a row
        // appears.
        convertView = inflater.inflate(R.layout.rivals_table_view_cell, parent, false);

        holder.mPlayerIcon = (AsyncImageView)convertView.findViewById(R.id.rivals_table_icon_asyncimageview);
        holder.mCount = (TextView)convertView.findViewById(R.id.rivals_table_mafia_textview);
        holder.mLevel = (TextView)convertView.findViewById(R.id.rivals_table_level_textview);
        holder.mName = (TextView)convertView.findViewById(R.id.rivals_table_name_textview);
        holder.mMafia = (ImageView)convertView.findViewById(R.id.rivals_table_mafia_imageview);
        holder.mRobButton = (Button)convertView.findViewById(R.id.rivals_table_rob_button);
        holder.mAttackButton = (Button)convertView.findViewById(R.id.rivals_table_attack_button);
        // set the click listener for both the mafia size icon and rob button
        holder.mMafia.setOnClickListener(mActivity);
        // rob button needs an index returned to the parent object
        // therefore tag is being added to the button
        holder.mRobButton.setOnClickListener(mActivity);
        // BrowseRivalsActivity.onClick reads this index back to find the rival.
        holder.mRobButton.setTag(index);
        holder.mRobButton.setOnClickListener(mActivity);
        holder.mAttackButton.setOnClickListener(mActivity);
        holder.mAttackButton.setTag(index);
        holder.mAttackButton.setOnClickListener(mActivity);

        holder.mPortrait = new CCPortraitImage();

        // set the game font type-face
        holder.mCount.setTypeface(FontManager.getVonnesFont());
        holder.mLevel.setTypeface(FontManager.getVonnesFont());
        holder.mName.setTypeface(FontManager.getVonnesFont());
        holder.mRobButton.setTypeface(FontManager.getSerpentineFont());
        holder.mAttackButton.setTypeface(FontManager.getSerpentineFont());

        convertView.setTag(holder);

        // If the player is inside the tutorial, disable all rivals except the first one AND keep its attack button enabled
        if (mDisableForTutorial) {
            if (index == 0) {
                ViewUtil.enableView(convertView, true);
                ViewUtil.enableView(holder.mRobButton, false);
                holder.mAttackButton.setEnabled(true);
            }
            else {
                ViewUtil.enableView(convertView, false);
                holder.mAttackButton.setEnabled(false);
            }
            holder.mPlayerIcon.setEnabled(false);
            holder.mMafia.setEnabled(false);
            holder.mRobButton.setEnabled(false);
        }

        // Row text and portrait are read straight from the list at this index.
        RGRival rival = mList.get(index);

        holder.mLevel.setText(String.valueOf(rival.mLevel));
        holder.mCount.setText(String.valueOf(rival.mMafiaSize));
        holder.mName.setText(rival.mName);
        // The portrait is built from the rival's outfit cache key and image URL and shown in the
        // row's icon view.
        holder.mPortrait.loadPortraitFromOutfit(rival.mOutfitBaseCacheKey, rival.mImageURL, holder.mPlayerIcon);

        return convertView;
    }
}
