/*
 * Pages a list of map areas two per page for a ViewPager. Each page inflates one layout with a top
 * slot for an even index and a bottom slot for the next odd index. Each slot shows one of five
 * states: locked, playable, downloading, queued or downloadable. The state comes from the player's
 * level, whether the map's asset file is present and MapDownloadService's state. Tapping a
 * downloadable slot starts MapDownloadService for that area and switches the slot to progress or
 * waiting. getCount reports no pages until setAreas supplies a list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.game.activities.mapmenu.MapMenuActivity;
import jp.talveren.rpgplus.game.services.MapDownloadService;

public final class MapPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate pages and start the download service; when it is null, instantiateItem
     * builds no view. Slots with playable areas cast it to MapMenuActivity to get its
     * areaClickListener.
     */
    Context context;
    private final int itemsPerPage = 2;
    /**
     * Sorted in place by setAreas and null until then, which getCount treats as no pages.
     */
    public List<MapArea> areas;
    /**
     * Public and shared by every slot: showDownloadProgress copies it into whichever map progress
     * bar it reveals, so all downloading slots show the same value.
     */
    public int downloadProgress = 0;

    public MapPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given areas in the order they unlock, lowest level first.
     */
    public void setAreas(List<MapArea> areas) {
        // Sorts the caller's list itself, not a copy. Collections.sort is stable, so areas with
        // equal unlock levels keep their given order; levels 5, 1, 3 become 1, 3, 5.
        Collections.sort(areas, new Comparator<MapArea>() {
            @Override
            public int compare(MapArea lhs, MapArea rhs) {
                return lhs.area.mUnlockLevel - rhs.area.mUnlockLevel;
            }
        });
        this.areas = areas;
        // Every page reports POSITION_NONE, so this rebuilds all visible pages from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two areas per page, rounded up: 5 areas give 3 pages, 4 give 2, and an empty list gives
        // 0.
        return areas == null ? 0 : areas.size() % 2 == 0 ? areas.size() / 2 : areas.size() / 2 + 1;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard and rebuild every page on notifyDataSetChanged, rather than
        // reuse pages showing old slot states.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // One holder per page, stored on the page view as a tag once both slots are filled.
        MapItemViews holder = new MapItemViews();

        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent, then added at index 0 of the pager's view group below.
            View view = inflater.inflate(R.layout.view_pager_map_item,
                    null);

            // Inflate the item layout's views to the holder's fields.
            holder.topAreaImage = (RPGPlusAsyncImageView) view
                    .findViewById(R.id.top_area_asyncimageview);
            holder.topLockImage = (ImageView) view
                    .findViewById(R.id.top_area_lock_imageview);
            holder.topAreaName = (TextView) view
                    .findViewById(R.id.top_area_name_textview);
            holder.topItemLayout = (LinearLayout) view
                    .findViewById(R.id.top_item_linearlayout);
            holder.topAreaLevel = (TextView) view
                    .findViewById(R.id.top_area_level);
            holder.topAreaJob = (TextView) view
                    .findViewById(R.id.top_area_job);
            holder.topAreaLocked = (TextView) view
                    .findViewById(R.id.top_area_locked);
            holder.topProgressLayout = (LinearLayout) view
                    .findViewById(R.id.top_area_progress);
            holder.topProgressBar = (ProgressBar) view
                    .findViewById(R.id.top_area_progressbar);
            holder.topDownloadLayout = (LinearLayout) view
                    .findViewById(R.id.llTopDownloadMapUI);
            holder.topDownloadProgressLayout = (LinearLayout) view
                    .findViewById(R.id.llTopMapDownloadInProgress);
            // map download fields
            holder.topMapProgressBar = (ProgressBar) view
                    .findViewById(R.id.topMapProgressBar);
            holder.topWaitingText = (TextView) view.findViewById(R.id.txtTopWaiting);

            holder.bottomAreaImage = (RPGPlusAsyncImageView) view
                    .findViewById(R.id.bottom_area_asyncimageview);
            holder.bottomLockImage = (ImageView) view
                    .findViewById(R.id.bottom_area_lock_imageview);
            holder.bottomAreaName = (TextView) view
                    .findViewById(R.id.bottom_area_name_textview);
            holder.bottomItemLayout = (LinearLayout) view
                    .findViewById(R.id.bottom_item_linearlayout);
            holder.bottomAreaLevel = (TextView) view
                    .findViewById(R.id.bottom_area_level);
            holder.bottomAreaJob = (TextView) view
                    .findViewById(R.id.bottom_area_job);
            holder.bottomAreaLocked = (TextView) view
                    .findViewById(R.id.bottom_area_locked);
            holder.bottomProgressLayout = (LinearLayout) view
                    .findViewById(R.id.bottom_area_progress);
            holder.bottomProgressBar = (ProgressBar) view
                    .findViewById(R.id.bottom_area_progressbar);
            holder.bottomDownloadLayout = (LinearLayout) view
                    .findViewById(R.id.llBottomDownloadMapUI);
            holder.bottomDownloadProgressLayout = (LinearLayout) view
                    .findViewById(R.id.llBottomMapDownloadInProgress);
            // map download fields
            holder.bottomMapProgressBar = (ProgressBar) view
                    .findViewById(R.id.bottomMapProgressBar);
            holder.bottomWaitingText = (TextView) view.findViewById(R.id.txtBottomWaiting);

            // Added before the slots are filled; the rest of the method only sets text,
            // visibility, tags and listeners on this view.
            collection.addView(view, 0);

            int currentLocIndex;
            PlayerStats player = GameState.getInstance().player;
            new StringBuilder("Player Level: ").append(player.getLevel());

            // ///////////
            // ///////////
            // BOTTOM MAP IMAGE
            // ///////////
            // ///////////
            // if size is an odd number and position is the last one, then the bottom image needs to be hidden.
            if (areas.size() == (position * 2 + 1)) {
                // For example, 5 areas on page 2 give 2*2+1 = 5, so the bottom slot is hidden.
                // INVISIBLE keeps its space while the top slot shows index 4.
                holder.bottomAreaImage.setVisibility(View.INVISIBLE);
                holder.bottomLockImage.setVisibility(View.INVISIBLE);
                holder.bottomAreaName.setVisibility(View.INVISIBLE);
                holder.bottomItemLayout.setVisibility(View.INVISIBLE);
                holder.bottomAreaLevel.setVisibility(View.INVISIBLE);
                holder.bottomAreaJob.setVisibility(View.INVISIBLE);
                holder.bottomAreaLocked.setVisibility(View.INVISIBLE);
                holder.bottomProgressLayout.setVisibility(View.INVISIBLE);
                holder.bottomProgressBar.setVisibility(View.INVISIBLE);
            }

            // A bottom area exists at index 2*position+1; page 1 of 4 areas shows index 2 on top
            // and index 3 below.
            if ((areas.size()) > (position * 2 + 1)) {
                currentLocIndex = (position * 2) + 1;
                Area bottomArea = areas.get(currentLocIndex).area;
                boolean isAvailable = isMapAvailable(bottomArea.mName);
                holder.bottomAreaName.setText(ServerClock.identity(bottomArea.mName));
                // An unlocked area is checked in a fixed order: a present map asset makes it
                // playable, else an active download, else a queued one, else a download button.
                // Only playable and downloadable slots get a click listener.
                if (player.getLevel() >= bottomArea.mUnlockLevel) {
                    if (isAvailable) {
                        holder.bottomLockImage.setVisibility(View.INVISIBLE);
                        holder.bottomAreaLocked.setVisibility(View.GONE);

                        holder.bottomProgressLayout
                                .setVisibility(View.VISIBLE);
                        holder.bottomAreaLevel.setVisibility(View.VISIBLE);

                        // Requires the adapter's context to be a MapMenuActivity; any other
                        // context throws ClassCastException here.
                        holder.bottomItemLayout
                                .setOnClickListener(((MapMenuActivity) context).areaClickListener);
                    } else if (MapDownloadService.isDownloading(bottomArea.mName)) {
                        // The false argument selects the bottom slot's views in each helper.
                        showDownloadProgress(holder, false);
                    } else if (MapDownloadService.isQueued(bottomArea.mName)) {
                        showWaitingState(holder, false);
                    } else {
                        showDownloadButton(holder, false);

                        // Passes the page position, not the area index, so the service receives
                        // the page that holds the area.
                        holder.bottomItemLayout
                                .setOnClickListener(new MapDownloadClickListener(
                                        bottomArea.mName, context, position,
                                        holder, false));
                    }
                } else {
                    // Locked by player level: show the lock and the required-level text, and hide
                    // the mastery progress and level views.
                    holder.bottomLockImage.setVisibility(View.VISIBLE);
                    holder.bottomAreaLocked.setVisibility(View.VISIBLE);

                    holder.bottomProgressLayout
                            .setVisibility(View.GONE);
                    holder.bottomAreaLevel.setVisibility(View.GONE);
                }

                // Percent done for the area's mastery bar; 3 of 12 jobs gives 3*100/12 = 25. With
                // 0 total jobs an error is logged and the bar stays at 0 instead of dividing.
                int totalJobs = GameState.getInstance()
                        .getAreaTotalJobs(bottomArea.mId);
                float percent = 0;

                // This happens. Log an error
                if (totalJobs == 0) {
                    Logger2.error("", "Invalid mastery size 0 for Area: "
                            + bottomArea.mName);
                } else {
                    percent = GameState.getInstance()
                            .getAreaJobProgress(bottomArea.mId)
                            * 100 / totalJobs;
                }

                // Casting truncates toward zero, so a percent of 33.9 shows as 33.
                holder.bottomProgressBar.setProgress((int) percent);
                // areaImageName
                String imageName = bottomArea.mName.replace(" ",
                        "");

                // The image path uses the area name with spaces removed, so East Side becomes
                // EastSide, the same form isMapAvailable builds.
                holder.bottomAreaImage.loadPath(ImagePaths
                        .areaPath(imageName));
                holder.bottomItemLayout.setTag(bottomArea);
                // Mastery level is capped at 5 for display, so a level of 7 shows as 5.
                holder.bottomAreaLevel.setText(RPGPlusApplication
                        .getAppContext()
                        .getResources()
                        .getString(
                                R.string.mapmenu_level,
                                Math.min(GameState.getInstance()
                                        .getMasteryLevel(bottomArea.mId), 5)));
                holder.bottomAreaLocked.setText(RPGPlusApplication
                        .getAppContext()
                        .getResources()
                        .getString(
                                R.string.mapmenu_level_required,
                                bottomArea.mUnlockLevel));

                holder.bottomAreaJob
                        .setText(GameState.getInstance().getAreaJobProgress(
                                bottomArea.mId)
                                + "/"
                                + GameState.getInstance().getAreaTotalJobs(
                                bottomArea.mId));

                // Keyed by a string resource id, so it does not clash with the unkeyed tag or the
                // other keyed tags set on the page view.
                view.setTag(R.string.bottom_area_name, bottomArea.mName);
            }

            // ///////////
            // ///////////
            // TOP MAP IMAGE
            // ///////////
            // ///////////

            currentLocIndex = (position * 2);
            // The top slot always exists, because getCount keeps 2*position below the list size
            // for every page.
            Area topArea = areas.get(currentLocIndex).area;
            boolean isAvailable = isMapAvailable(topArea.mName);

            holder.topAreaName.setText(ServerClock.identity(topArea.mName));

            // Same state order as the bottom slot; the helpers and the download listener get isTop
            // true so they update the top views.
            if (player.getLevel() >= topArea.mUnlockLevel) {
                if (isAvailable) {
                    holder.topLockImage.setVisibility(View.INVISIBLE);
                    holder.topAreaLocked.setVisibility(View.GONE);

                    holder.topProgressLayout.setVisibility(View.VISIBLE);
                    holder.topAreaLevel.setVisibility(View.VISIBLE);

                    holder.topItemLayout
                            .setOnClickListener(((MapMenuActivity) context).areaClickListener);
                } else if (MapDownloadService.isDownloading(topArea.mName)) {
                    showDownloadProgress(holder, true);
                } else if (MapDownloadService.isQueued(topArea.mName)) {
                    showWaitingState(holder, true);
                } else {
                    showDownloadButton(holder, true);
                    holder.topItemLayout
                            .setOnClickListener(new MapDownloadClickListener(
                                    topArea.mName, context, (position), holder, true));
                }
            } else {
                holder.topLockImage.setVisibility(View.VISIBLE);
                holder.topAreaLocked.setVisibility(View.VISIBLE);

                holder.topProgressLayout.setVisibility(View.GONE);
                holder.topAreaLevel.setVisibility(View.GONE);
            }

            int totalJobs = GameState.getInstance().getAreaTotalJobs(
                    topArea.mId);
            float percent = 0;

            // This happens. Log an error
            if (totalJobs == 0) {
                Logger2.error("", "Invalid mastery size 0 for Area: "
                        + topArea.mName);
            } else {
                percent = GameState.getInstance().getAreaJobProgress(
                        topArea.mId)
                        * 100 / totalJobs;

            }
            holder.topProgressBar.setProgress((int) percent);
            // areaImageName
            String imageName = topArea.mName.replace(" ", "");

            // Loads the image through ImagePaths.areaPath, while isMapAvailable checks the
            // subdivision path instead.
            holder.topAreaImage.loadPath(ImagePaths.areaPath(imageName));
            holder.topItemLayout.setTag(topArea);
            
            holder.topAreaLevel.setText(RPGPlusApplication
                    .getAppContext()
                    .getResources()
                    .getString(
                            R.string.mapmenu_level,
                            Math.min(GameState.getInstance()
                                    .getMasteryLevel(topArea.mId), 5)));
            holder.topAreaLocked.setText(RPGPlusApplication
                    .getAppContext()
                    .getResources()
                    .getString(
                            R.string.mapmenu_level_required,
                            topArea.mUnlockLevel));
            // The job text is progress over total, such as 3/12, with both values read from
            // GameState again.
            holder.topAreaJob.setText(GameState.getInstance()
                    .getAreaJobProgress(topArea.mId)
                    + "/"
                    + GameState.getInstance().getAreaTotalJobs(topArea.mId));

            view.setTag(R.string.top_area_name, topArea.mName);

            // ///////////
            // ///////////
            // DO THIS LAST!!!!!!!!!!!
            // ///////////
            // ///////////
            view.setTag(R.string.map_holder, holder);
            // The unkeyed tag holds a string such as pos3 naming the page index, kept apart from
            // the keyed holder and area-name tags.
            view.setTag("pos" + position);

            return view;

        }
        
        // Reached only when context is null: no view is inflated or added, and the returned
        // holder's fields are all null.
        return holder;
    }

    // Holds the views of one pager page: a top and a bottom area.
    public final class MapItemViews {
        // upper row
        LinearLayout topItemLayout;
        RPGPlusAsyncImageView topAreaImage;
        TextView topAreaName;
        TextView topAreaLevel;
        TextView topAreaJob;
        TextView topAreaLocked;
        // locked upper row
        ImageView topLockImage;
        LinearLayout topProgressLayout;
        public ProgressBar topProgressBar;
        // map download fields
        LinearLayout topDownloadLayout;
        LinearLayout topDownloadProgressLayout;
        /**
         * Filled by showDownloadProgress from the adapter's downloadProgress.
         */
        public ProgressBar topMapProgressBar;
        TextView topWaitingText;

        // lower row;
        LinearLayout bottomItemLayout;
        RPGPlusAsyncImageView bottomAreaImage;
        TextView bottomAreaName;
        TextView bottomAreaLevel;
        TextView bottomAreaJob;
        TextView bottomAreaLocked;
        // locked lower row
        ImageView bottomLockImage;
        LinearLayout bottomProgressLayout;
        public ProgressBar bottomProgressBar;
        // map download fields
        LinearLayout bottomDownloadLayout;
        LinearLayout bottomDownloadProgressLayout;
        public ProgressBar bottomMapProgressBar;
        TextView bottomWaitingText;

    }

    /**
     * Shows only the download prompt for one slot. It hides the locked text, mastery progress,
     * level, download-progress layout and waiting text, and makes the lock image invisible while
     * keeping its space.
     */
    private static void showDownloadButton(MapItemViews holder, boolean isTop) {
        if (isTop) {
            holder.topAreaLocked.setVisibility(View.GONE);
            holder.topProgressLayout.setVisibility(View.GONE);
            holder.topAreaLevel.setVisibility(View.GONE);

            holder.topDownloadLayout.setVisibility(View.VISIBLE);
            holder.topDownloadProgressLayout.setVisibility(View.GONE);
            holder.topWaitingText.setVisibility(View.GONE);

            holder.topLockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomAreaLocked.setVisibility(View.GONE);
            holder.bottomProgressLayout.setVisibility(View.GONE);
            holder.bottomAreaLevel.setVisibility(View.GONE);

            holder.bottomDownloadLayout.setVisibility(View.VISIBLE);
            holder.bottomDownloadProgressLayout.setVisibility(View.GONE);
            holder.bottomWaitingText.setVisibility(View.GONE);

            holder.bottomLockImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Queued state: hides the download prompt, its progress layout and the mastery views, and
     * shows only the waiting text. It is static, so it reads no adapter state.
     */
    static void showWaitingState(MapItemViews holder, boolean isTop) {
        if (isTop) {
            holder.topDownloadLayout.setVisibility(View.GONE);
            holder.topDownloadProgressLayout.setVisibility(View.GONE);

            holder.topAreaLocked.setVisibility(View.GONE);
            holder.topProgressLayout.setVisibility(View.GONE);
            holder.topAreaLevel.setVisibility(View.GONE);

            holder.topWaitingText.setVisibility(View.VISIBLE);

            holder.topLockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomDownloadLayout.setVisibility(View.GONE);
            holder.bottomDownloadProgressLayout.setVisibility(View.GONE);

            holder.bottomAreaLocked.setVisibility(View.GONE);
            holder.bottomProgressLayout.setVisibility(View.GONE);
            holder.bottomAreaLevel.setVisibility(View.GONE);

            holder.bottomWaitingText.setVisibility(View.VISIBLE);

            holder.bottomLockImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An instance method, unlike the other two, because it copies the adapter's downloadProgress
     * into the slot's map progress bar while showing the in-progress layout.
     */
    void showDownloadProgress(MapItemViews holder, boolean isTop) {
        if (isTop) {
            holder.topAreaLevel.setVisibility(View.GONE);
            holder.topProgressLayout.setVisibility(View.GONE);
            holder.topAreaLocked.setVisibility(View.GONE);

            holder.topDownloadLayout.setVisibility(View.GONE);
            holder.topDownloadProgressLayout.setVisibility(View.VISIBLE);

            holder.topMapProgressBar.setProgress(downloadProgress);
            holder.topWaitingText.setVisibility(View.GONE);

            holder.topLockImage.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomAreaLevel.setVisibility(View.GONE);
            holder.bottomProgressLayout.setVisibility(View.GONE);
            holder.bottomAreaLocked.setVisibility(View.GONE);

            holder.bottomDownloadLayout.setVisibility(View.GONE);
            holder.bottomDownloadProgressLayout.setVisibility(View.VISIBLE);

            holder.bottomMapProgressBar.setProgress(downloadProgress);
            holder.bottomWaitingText.setVisibility(View.GONE);

            holder.bottomLockImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created per downloadable slot with that slot's area name, page position, holder and half, so
     * a tap updates exactly the views it was built for.
     */
    final class MapDownloadClickListener implements View.OnClickListener {
        String areaName;
        Context context;
        /**
         * Page index, not area index; sent as the parentPosition extra.
         */
        int position;
        MapItemViews holder;
        boolean isTop;

        MapDownloadClickListener(String areaStatus, Context context, int position,
                                 MapItemViews holder, boolean isTop) {
            this.areaName = areaStatus;
            this.context = context;
            this.position = position;
            this.holder = holder;
            this.isTop = isTop;
        }

        @Override
        public void onClick(View view) {
            // A tap on an area already in the download queue does nothing. Otherwise the service
            // starts with the area name and page position as extras.
            if (!MapDownloadService.isQueued(areaName)) {
                Intent intent = new Intent(context, MapDownloadService.class);
                intent.putExtra("areaName", areaName);
                intent.putExtra("parentPosition", position);
                context.startService(intent);

                // After the service is started, an empty queue shows the progress layout and a
                // non-empty one shows the waiting text.
                if (MapDownloadService.isQueueEmpty()) {
                    showDownloadProgress(holder, isTop);
                } else {
                    showWaitingState(holder, isTop);
                }
            }
        }
    }

    /**
     * A map counts as available when its asset file exists in ServerClock's asset store, looked up
     * by the subdivision path of the name without spaces.
     */
    public static boolean isMapAvailable(String areaName) {
        boolean result = false;
        String imageName = areaName.replace(" ", "");
        String imageURL = ImagePaths.subdivisionPath(imageName);

        // Canal Street and East Side are always treated as available
        if (imageURL.contains("CanalStreet") || imageURL.contains("EastSide")) {
            // The check matches anywhere in the path, so any path containing either name is
            // treated as present without a store lookup.
            result = true;
        } else {
            // Strip off the starting slash for lookup
            if (imageURL.charAt(0) == '/') {
                imageURL = imageURL.substring(1);
            }
            // The store is queried with any leading slash stripped; an empty path would already
            // have thrown at charAt(0).
            result = ServerClock.getAssetStore().containsFile(imageURL);
        }
        return result;
    }
}
