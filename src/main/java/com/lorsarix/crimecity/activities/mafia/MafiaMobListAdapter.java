/*
 * Supplies the rows of the mafia list. The activity hands it a list of players with setList and
 * then calls notifyDataSetChanged, and getView binds each player's portrait, name and level into a
 * recycled row. Each row's remove and visit buttons send their clicks to the activity, tagged with
 * the row's position, which the activity turns back into a player through getItem.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.List;

public class MafiaMobListAdapter extends BaseAdapter {

    private MafiaMobActivity mActivity;
    /**
     * Null until setList is called. The list is held by reference, not copied, so the activity's
     * later changes show after notifyDataSetChanged.
     */
    private List<CCPlayer>   mList;

    public MafiaMobListAdapter(MafiaMobActivity activity) {
        mActivity = activity;
        mList = null;
    }

    public void setList(List<CCPlayer> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items before setList.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when a row above it is removed.
        return position;
    }

    private class ViewHolder {
        TextView        mMobName;
        AsyncImageView  mMobAvatar;
        Button          mRemoveButton;
        Button          mVisitButton;
        TextView        mMobLevel;
        CCPortraitImage mPortrait;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.mafia_mob_list_item, parent, false);
            holder.mMobName = (TextView) row.findViewById(R.id.mob_name_textview);
            holder.mMobAvatar = (AsyncImageView) row.findViewById(R.id.mob_avatar_imageview);
            holder.mRemoveButton = (Button) row.findViewById(R.id.remove_mob_button);
            holder.mVisitButton = (Button) row.findViewById(R.id.visit_mob_button);
            holder.mMobLevel = (TextView) row.findViewById(R.id.mob_level_textview);
            holder.mPortrait = new CCPortraitImage();
            // The holder is stored on the row so that a recycled row skips the findViewById
            // lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        CCPlayer mob = mList.get(position);
        holder.mPortrait.loadPortraitFromOutfit(mob.mOutfitBaseCacheKey, mob.mImageBaseCacheKey, holder.mMobAvatar);
        holder.mMobName.setText(mob.mUsername);
        // The listener and tag are set on every bind, not only at inflation, because a recycled
        // row may now show a different position. A stale tag would make the activity remove or
        // visit the wrong player.
        holder.mRemoveButton.setOnClickListener(mActivity);
        holder.mRemoveButton.setTag(position);
        holder.mVisitButton.setOnClickListener(mActivity);
        holder.mVisitButton.setTag(position);
        holder.mMobLevel.setText(Integer.toString(mob.getLevel()));
        return row;
    }
}
