/*
 * List adapter that renders each news feed entry as a row with a portrait, title, relative time,
 * HTML body, optional consumed-item line and an action button. It keeps a reference to the
 * caller's list, so the count and rows follow that list's current contents. Rows are recycled
 * through a ViewHolder stored in each view's tag. Views are inflated and given fonts once, and
 * every bind rewrites all per-entry content.
 */
package com.lorsarix.crimecity.activities.news;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.datamodel.newsfeed.CCFeed;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.framework.util.DateUtils;

import java.util.List;

public class NewsStoryAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final List<CCFeed> mNewsFeed;

    /**
     * Package-private. The inflater comes from the application context, while the activity is kept
     * for formatting times and for running entry actions.
     */
    NewsStoryAdapter(final Activity activity, final List<CCFeed> feed) {
        mActivity = activity;
        mInflater = (LayoutInflater) CrimeCityApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewsFeed = feed;
    }

    @Override
    public int getCount() {
        return mNewsFeed.size();
    }

    @Override
    public CCFeed getItem(final int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < mNewsFeed.size()) {
            return mNewsFeed.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position itself, or -1 for a position outside the list.
        if (position >= 0 && position < mNewsFeed.size()) {
            return position;
        }

        return -1;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final View view;
        final ViewHolder holder;

        // A null convertView means there is no row to recycle: inflate one, create the holder,
        // look up the child views and set typefaces once. Otherwise the holder saved in the tag is
        // reused.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.news_entry_layout, parent, false);

            holder = new ViewHolder();
            view.setTag(holder);

            holder.mPortrait = new CCPortraitImage();
            holder.mTitleView = (TextView) view.findViewById(R.id.news_title_textview);
            holder.mWhenView = (TextView) view.findViewById(R.id.news_when_textview);
            holder.mBodyView = (TextView) view.findViewById(R.id.news_body_textview);
            holder.mItemView = (TextView) view.findViewById(R.id.news_item_textview);
            holder.mActionButton = (Button) view.findViewById(R.id.news_action_button);
            holder.mImageView = (AsyncImageView) view.findViewById(R.id.news_imageview);

            holder.mTitleView.setTypeface(FontManager.getVonnesFont());
            holder.mWhenView.setTypeface(FontManager.getVonnesFont());
            holder.mBodyView.setTypeface(FontManager.getVonnesFont());
            holder.mItemView.setTypeface(FontManager.getVonnesFont());
            holder.mActionButton.setTypeface(FontManager.getSerpentineFont());
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItem, this does no bounds check; it relies on the list view asking only for
        // positions below getCount.
        final CCFeed feedEntry = mNewsFeed.get(position);

        // The image view is looked up again on every bind, and the holder's portrait loader is
        // reused to load this entry's portrait into it.
        holder.mImageView = (AsyncImageView) view.findViewById(R.id.news_imageview);
        holder.mPortrait.loadPortraitFromOutfit(feedEntry.getOutfitBaseCacheKey(), feedEntry.getPortraitUrl(), holder.mImageView);

        holder.mTitleView.setText(feedEntry.getTitle());
        holder.mTitleView.setTextColor(feedEntry.getTextColor());

        // only keep the part before the first comma
        final String timeAgo = DateUtils.formatTimeAgo(mActivity, Game.time().inMillis(), feedEntry.mDate.getTime());
        // A comma at index 0 is not treated as a cut point, so the whole string is kept. For an
        // input such as "3 days, 4 hours ago", only "3 days" is shown.
        final int commaIndex = timeAgo.indexOf(',');
        String writeString;
        if (commaIndex > 0) {
            writeString = timeAgo.substring(0, commaIndex);
        } else {
            writeString = timeAgo;
        }
        holder.mWhenView.setText(writeString);

        holder.mBodyView.setText(Html.fromHtml(feedEntry.getBody()));

        holder.mActionButton.setText(feedEntry.getActionText());
        // The listener is replaced on every bind so that a recycled row acts on its current entry,
        // not on the one it showed before.
        holder.mActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedEntry.performAction(mActivity);

            }
        });

        final String consumedItemText = feedEntry.getConsumedItemText();
        // Both branches set visibility because a recycled row may still carry the state of an
        // earlier entry.
        if (consumedItemText != null) {
            holder.mItemView.setText(consumedItemText);
            holder.mItemView.setTextColor(feedEntry.getTextColor());
            holder.mItemView.setVisibility(View.VISIBLE);
        } else {
            holder.mItemView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches one row's child views and its portrait loader.
     */
    private class ViewHolder {
        CCPortraitImage mPortrait;
        TextView mTitleView;
        TextView mWhenView;
        TextView mBodyView;
        TextView mItemView;
        Button mActionButton;
        AsyncImageView mImageView;
    }
}
