/*
 * Shows map areas in a horizontal list, two areas stacked per column, sorted by unlock level.
 * MapMenuActivity builds the list, hands it in through setList, and the list view asks getCount
 * and getView for one column at a time. Each half of a column shows the area's name, image and
 * lock state, plus mastery progress read from CCGameInformation for the active player. Each
 * clickable half is tagged with its Area and wired to the activity's onMapAreaClickListener, so
 * the Context given to the constructor must be a MapMenuActivity.
 */
package com.lorsarix.crimecity.activities.mapmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapAreaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Sorted list of areas; column n shows entries 2n (top) and 2n+1 (bottom). Null until setList
     * is called, and getCount reports 0 while null.
     */
    private List<MapListItem> list;

    public static class MapListItem {

        public MapListItem(Area area) {
            this.area = area;

        }

        public Area area;
    }

    public MapAreaAdapter(Context c) {
        mContext = c;
        list = null;
    }

    /**
     * Sorts the caller's list in place and keeps that same list, so later changes to it show up
     * here. Passing null throws inside Collections.sort.
     */
    public void setList(List<MapListItem> list) {
        Collections.sort(list, new Comparator<MapListItem>() {
            // Ascending by mUnlockLevel: an area needing level 3 comes before one needing level
            // 10. Collections.sort is stable, so areas with equal levels keep the order the query
            // returned.
            public int compare(MapListItem lhs, MapListItem rhs) {
                // compare levels in ascending order
                int ret = 0;
                if (lhs.area.mUnlockLevel == rhs.area.mUnlockLevel) {
                    ret = 0;
                }
                if (lhs.area.mUnlockLevel > rhs.area.mUnlockLevel) {
                    ret = 1;
                }
                if (lhs.area.mUnlockLevel < rhs.area.mUnlockLevel) {
                    ret = -1;
                }
                return ret;
            }

        });
        this.list = list;
    }

    /**
     * Counts columns, not areas, rounding up for an odd count: 5 areas give 5 / 2 + 1 = 3 columns,
     * and the last column has only a top entry.
     */
    @Override
    public int getCount() {
        // two areas per column
        return (list == null) ? 0 : (list.size() % 2 == 0) ? list.size() / 2 : (list.size() / 2) + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated and a new holder filled on every call, so no state carries over
        // between positions.
        View view = li.inflate(R.layout.map_item, null);
        holder.topAreaImage = (AsyncImageView)view.findViewById(R.id.top_area_asyncimageview);
        holder.topAreaLock = (ImageView)view.findViewById(R.id.top_area_lock_imageview);
        holder.topAreaName = (TextView)view.findViewById(R.id.top_area_name_textview);
        holder.topAreaItem = (LinearLayout)view.findViewById(R.id.top_item_linearlayout);
        holder.topAreaLevel = (TextView)view.findViewById(R.id.top_area_level);
        holder.topAreaJob = (TextView)view.findViewById(R.id.top_area_job);
        holder.topAreaLocked = (TextView)view.findViewById(R.id.top_area_locked);
        holder.topAreaProgress = (LinearLayout)view.findViewById(R.id.top_area_progress);
        holder.topAreaBar = (ProgressBar)view.findViewById(R.id.top_area_progressbar);
        // The cast throws ClassCastException if the adapter was built with any other Context.
        holder.topAreaItem.setOnClickListener(((MapMenuActivity)mContext).onMapAreaClickListener);

        // bottom
        holder.bottomAreaImage = (AsyncImageView)view.findViewById(R.id.bottom_area_asyncimageview);
        holder.bottomAreaLock = (ImageView)view.findViewById(R.id.bottom_area_lock_imageview);
        holder.bottomAreaName = (TextView)view.findViewById(R.id.bottom_area_name_textview);
        holder.bottomAreaItem = (LinearLayout)view.findViewById(R.id.bottom_item_linearlayout);
        holder.bottomAreaLevel = (TextView)view.findViewById(R.id.bottom_area_level);
        holder.bottomAreaJob = (TextView)view.findViewById(R.id.bottom_area_job);
        holder.bottomAreaLocked = (TextView)view.findViewById(R.id.bottom_area_locked);
        holder.bottomAreaProgress = (LinearLayout)view.findViewById(R.id.bottom_area_progress);
        holder.bottomAreaBar = (ProgressBar)view.findViewById(R.id.bottom_area_progressbar);
        holder.bottomAreaItem.setOnClickListener(((MapMenuActivity)mContext).onMapAreaClickListener);

        view.setTag(holder);

        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        Area area;
        float cur = 0;

        // A bottom entry exists only when index position*2+1 is in range. With 5 areas at position
        // 2, 5 > 5 is false, so the bottom views keep their layout defaults and get no Area tag.
        if (list.size() > (position * 2) + 1) {

            // get the bottom item
            MapListItem item = list.get((position * 2) + 1);
            area = item.area;

            holder.bottomAreaName.setText(area.mName);

            // An area is unlocked once the player's level reaches mUnlockLevel. Locked areas hide
            // the progress and mastery level and show the lock icon and the "Required" text
            // instead.
            if (player.getLevel() >= area.mUnlockLevel) {
                holder.bottomAreaLock.setVisibility(View.INVISIBLE);
                holder.bottomAreaLocked.setVisibility(View.GONE);
                holder.bottomAreaProgress.setVisibility(View.VISIBLE);
                holder.bottomAreaLevel.setVisibility(View.VISIBLE);
            } else {
                holder.bottomAreaLock.setVisibility(View.VISIBLE);
                holder.bottomAreaLocked.setVisibility(View.VISIBLE);
                holder.bottomAreaProgress.setVisibility(View.GONE);
                holder.bottomAreaLevel.setVisibility(View.GONE);
            }

            int total = CCGameInformation.getInstance().getMasteryTotalCount(area.mId);
            // A zero total would divide by zero, so it is logged and the bar stays at 0.
            if (total == 0) {
                Logger.logError("Invalid mastery size 0 for Area: " + area.mName);
            } else {
                cur = (CCGameInformation.getInstance().getMasteryCompleteCount(area.mId) * 100) / total;
            }

            // The int cast drops any fraction: 3 of 8 complete gives 300 / 8, which shows as 37.
            holder.bottomAreaBar.setProgress((int)cur);

            // The image path is built from the area name with its spaces removed.
            holder.bottomAreaImage.setUrl(AssetUtils.getAreaImagePath(area.mName.replace(" ", "")));
            // The click listener reads this tag to learn which area was picked.
            holder.bottomAreaItem.setTag(area);
            // The mastery level shown is capped at 5.
            holder.bottomAreaLevel.setText("Level " + Math.min(CCGameInformation.getInstance().getMasteryLevel(area.mId), 5));
            holder.bottomAreaLocked.setText("Level " + area.mUnlockLevel + " Required");
            holder.bottomAreaJob.setText(CCGameInformation.getInstance().getMasteryCompleteCount(area.mId) + "/" + CCGameInformation.getInstance().getMasteryTotalCount(area.mId));
        }

        // get top item
        MapListItem item = list.get(position * 2);
        area = item.area;

        holder.topAreaName.setText(area.mName);

        if (player.getLevel() >= area.mUnlockLevel) {
            holder.topAreaLock.setVisibility(View.INVISIBLE);
            holder.topAreaLocked.setVisibility(View.GONE);
            holder.topAreaProgress.setVisibility(View.VISIBLE);
            holder.topAreaLevel.setVisibility(View.VISIBLE);
        } else {
            holder.topAreaLock.setVisibility(View.VISIBLE);
            holder.topAreaLocked.setVisibility(View.VISIBLE);
            holder.topAreaProgress.setVisibility(View.GONE);
            holder.topAreaLevel.setVisibility(View.GONE);
        }

        // Reset because the bottom branch may already have set cur for the other area.
        cur = 0;
        int total = CCGameInformation.getInstance().getMasteryTotalCount(area.mId);
        if (total == 0) {
            Logger.logError("Invalid mastery size 0 for Area: " + area.mName);
        } else {
            cur = (CCGameInformation.getInstance().getMasteryCompleteCount(area.mId) * 100) / total;
        }

        holder.topAreaBar.setProgress((int)cur);

        holder.topAreaImage.setUrl(AssetUtils.getAreaImagePath(area.mName.replace(" ", "")));
        holder.topAreaItem.setTag(area);
        holder.topAreaLevel.setText("Level " + Math.min(CCGameInformation.getInstance().getMasteryLevel(area.mId), 5));
        holder.topAreaLocked.setText("Level " + area.mUnlockLevel + " Required");
        holder.topAreaJob.setText(CCGameInformation.getInstance().getMasteryCompleteCount(area.mId) + "/"
                + CCGameInformation.getInstance().getMasteryTotalCount(area.mId));

        return view;
    }

    /**
     * Groups the looked-up views of one column. It is stored as the row's tag, though getView
     * always builds a new one.
     */
    private class ViewHolder {

        // top side
        AsyncImageView topAreaImage;
        ImageView topAreaLock;
        TextView topAreaName;
        LinearLayout topAreaItem;
        TextView topAreaLevel;
        TextView topAreaJob;
        TextView topAreaLocked;
        LinearLayout topAreaProgress;
        ProgressBar topAreaBar;

        // bottom side
        AsyncImageView bottomAreaImage;
        ImageView bottomAreaLock;
        TextView bottomAreaName;
        LinearLayout bottomAreaItem;
        TextView bottomAreaLevel;
        TextView bottomAreaJob;
        TextView bottomAreaLocked;
        LinearLayout bottomAreaProgress;
        ProgressBar bottomAreaBar;
    }
}
