/*
 * Feeds LeaderboardEntry rows to an Android list view. Each row layout is inflated once, and its
 * four child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * findViewById lookups. The entry list is never null: both the constructor and setList replace a
 * null argument with an empty list. Every row shows the same currency image, taken from the active
 * lockbox event held in CCGameInformation.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    public ArrayList<LeaderboardEntry> mLeaders;

    public LeaderboardAdapter(Context context, ArrayList<LeaderboardEntry> leaders) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLeaders = (leaders == null) ? new ArrayList<LeaderboardEntry>() : leaders;
    }

    /**
     * Only swaps the backing list; it does not notify observers, so the caller must call
     * notifyDataSetChanged for the list view to redraw.
     */
    public void setList(ArrayList<LeaderboardEntry> entries){
        if(entries == null){
            mLeaders = new ArrayList<LeaderboardEntry>();
        } else {
            mLeaders = entries;
        }
    }

    private class ViewHolder {
        TextView mRankView;
        TextView mUsernameView;
        AsyncImageView mCurrencyImage;
        TextView mTokenCountView;
    }

    @Override
    public int getCount() {
        return mLeaders.size();
    }

    @Override
    public LeaderboardEntry getItem(int position) {
        // Positions at or past the end return null instead of throwing; with 3 entries, for
        // example, position 3 gives null.
        return (mLeaders.size() <= position ) ? null : mLeaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its leaderboard rank, and -1 is returned for positions past the end.
        return (mLeaders.size() <= position ) ? -1 : mLeaders.get(position).mRank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and tagged
        // with a fresh holder; otherwise the holder is taken back from the tag.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.leaderboard_entry_item, parent, false);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.mRankView = (TextView) rowView.findViewById(R.id.rank_textview);
            viewHolder.mUsernameView = (TextView) rowView.findViewById(R.id.username_textview);
            viewHolder.mCurrencyImage = (AsyncImageView) rowView.findViewById(R.id.currency_imageview);
            viewHolder.mTokenCountView = (TextView) rowView.findViewById(R.id.token_count_textview);
            rowView.setTag(viewHolder);
        } else {
            // reuse the existing view holder
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // fill data
        LeaderboardEntry lb = mLeaders.get(position);
        // This path indexes the list directly, so position must be below getCount.
        viewHolder.mRankView.setText(Integer.toString(lb.mRank));
        viewHolder.mUsernameView.setText(lb.mUsername);
        // Needs mActiveLockboxEvent to be set; the URL may be null when the currency item id does
        // not resolve.
        viewHolder.mCurrencyImage.setUrl(CCGameInformation.getInstance().mActiveLockboxEvent.getLockboxCurrencyImageURL());
        viewHolder.mTokenCountView.setText(Integer.toString(lb.mLockboxTokens));


        return rowView;

    }
}
