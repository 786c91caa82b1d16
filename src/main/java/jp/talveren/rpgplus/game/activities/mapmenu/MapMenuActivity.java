/*
 * Shows the player-versus-environment areas as a swiping map and hands the chosen destination back
 * to the calling activity as a result intent. onCreate runs a database task: its background step
 * loads the areas, drops the "alliancecity" ones, passes the rest to the pager adapter and picks a
 * start page from an optional "goal_area_to_scroll" extra. Its post-execute step then wires up the
 * ViewPager. A bus listener is subscribed in onCreate and removed in onDestroy. It turns download
 * events into progress-bar updates on the page showing the area being downloaded, and it writes
 * the adapter's downloadProgress, which is state shared with the pager.
 */
package jp.talveren.rpgplus.game.activities.mapmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.services.MapDownloadService;

import rx.functions.Action1;

import unnamed.EventBus;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.MapPagerAdapter;
import unnamed.MapArea;
import unnamed.FontUtils;

/**
 * Activity to show the map menu pages.
 */
public class MapMenuActivity extends CCActivity implements FontUser {
    /**
     * Stays null until onPostExecute assigns it, and the event listener returns early while it is
     * null, so download events that arrive before the pager is set up are dropped.
     */
    ViewPager viewPager;
    /**
     * Built with this activity at field initialisation; the background task fills it and the event
     * listener updates its downloadProgress.
     */
    final MapPagerAdapter pagerAdapter = new MapPagerAdapter(this);

    /**
     * Callback invoked when the user clicks on a button for an area.
     *
     * @see Area
     */
    public View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The clicked view's tag must hold its Area, so the adapter is expected to tag every
            // area button that uses this listener.
            PlayerStats player = GameState.getInstance().player;
            Area area = (Area) view.getTag();

            // A locked area is ignored without feedback; for example, at player level 9 an area
            // with mUnlockLevel 10 leaves the menu open.
            if (player.getLevel() < area.mUnlockLevel) {
                return;
            }
            Intent intent = new Intent();
            // Both listeners finish with RESULT_FINISH, so the extras type is what tells the
            // caller which action was chosen: 12 means travel to the named area.
            intent.putExtra("jp.talveren.rpgplus.extras.type", 12);
            intent.putExtra("jp.talveren.rpgplus.extras.areaName", area.mName);
            setResult(RESULT_FINISH, intent);
            finish();
        }
    };

    /**
     * Callback invoked when the user clicks on the MyHood area button.
     */
    private final View.OnClickListener myhoodClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            Intent intent = new Intent();
            // Type 15 asks the caller to go to MyHood; no area name is needed.
            intent.putExtra("jp.talveren.rpgplus.extras.type", 15);
            setResult(RESULT_FINISH, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_map);

        findViewById(R.id.goto_myhood_button).setOnClickListener(myhoodClickListener);

        applyFontToLayout();
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            // Stays at page 0 when there is no extra, the extra is empty, or no area has that
            // name.
            int targetPage = 0;
            final ArrayList<MapArea> areas = new ArrayList<MapArea>();

            @Override
            protected final void doInBackground(DatabaseAdapter db) {
                List<Area> pveAreas = RPGPlusApplication.getCustomDatabaseTable().getPveAreas(db);

                // pre-process the current state of the areas included in this map pager
                for (Area area : pveAreas) {
                    // Only the area type string decides exclusion, so alliance cities never get a
                    // page.
                    if (!area.mAreaType.equals("alliancecity")) {
                        areas.add(new MapArea(area));
                    }
                }

                // sort and prepare the neighborhoods for display
                pagerAdapter.setAreas(areas);
                // Indices are read from the adapter's own list after setAreas, so they match the
                // order the adapter displays rather than the database order; this local shadows
                // the task's field.
                List<MapArea> areas = pagerAdapter.areas;

                if (getIntent().getExtras() != null) {
                    String goalArea = getIntent().getExtras().getString("goal_area_to_scroll");
                    if (goalArea != null && !goalArea.equals("")) {
                        for (int i = 0; i < areas.size(); i++) {
                            if (areas.get(i).area.mName.equals(goalArea)) {
                                if (i == 0) {
                                    targetPage = i;
                                } else {
                                    // The page is the index divided by two, which fits the top and
                                    // bottom area slots each page exposes. For example, index 5
                                    // gives page 2 and index 1 gives page 0.
                                    targetPage = i / 2;
                                }
                                // Stops at the first match, so if names repeat, the earliest one
                                // in adapter order wins.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            protected final void onPostExecute() {
                // Assigning the field here, on the UI thread after the data is ready, is what lets
                // the event listener start updating progress bars.
                viewPager = (ViewPager) findViewById(R.id.mapViewPager);
                viewPager.setPageMargin((int) getResources().getDimension(net.talveren.uilib.R.dimen.pixel_neg_80dp));
                // Keeps two pages on each side alive, so findViewWithTag in the listener can reach
                // progress bars on nearby pages that are not on screen.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(pagerAdapter);
                // Animates to the page computed in the background step.
                viewPager.setCurrentItem(targetPage, true);

                View parentLayout = findViewById(R.id.parent_layout);
                useTouchDelegate(findViewById(R.id.close_button), parentLayout);
            }
        }.executeFor(this);

        // This activity is the subscription key; onDestroy unsubscribes with the same key.
        EventBus.subscribe(EventBus.DEFAULT_PIPELINE, this, eventListener);
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
    }

    /**
     * Action handler for when the close button is clicked.
     *
     * @param aView the view clicked
     */
    public void closeButtonOnClick(View aView) {
        // No result is set, so the caller receives RESULT_CANCELED and no area choice.
        finish();
    }

    /**
     * View changes are posted with runOnUiThread, so this listener does not assume it is called on
     * the main thread.
     */
    public Action1<Object> eventListener = new Action1<Object>() {
        private void updateProgress(final ProgressBar bar, final int progress) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Storing the value on the adapter lets pages that are built later show the
                    // current progress, not only the bar updated here.
                    pagerAdapter.downloadProgress = progress;
                    bar.setProgress(progress);
                }
            });
        }

        @Override
        public void call(Object event) {
            // For PipelineId events, the pipelineId field is used as the progress value for the
            // bar.
            if (event instanceof EventBus.PipelineId) {
                EventBus.PipelineId pipelineId = (EventBus.PipelineId) event;

                // Without an area currently downloading there is no bar to update.
                String currentDownloadingArea = MapDownloadService.getCurrentAreaName();
                if (currentDownloadingArea == null) {
                    return;
                }

                // The page view is found by the tag "pos" plus the parent position, so position 3
                // looks up "pos3"; the adapter must set the same tag.
                int pos = MapDownloadService.getCurrentParentPosition();
                ViewPager pager = viewPager;
                if (pager == null) {
                    return;
                }
                View v;
                // Null when that page is not instantiated, for example when it lies beyond the
                // offscreen limit; the event is then ignored.
                v = pager.findViewWithTag("pos" + pos);
                if (v != null) {
                    // The top slot is checked before the bottom one; if neither area name matches
                    // the downloading area, nothing is updated.
                    if (((String) v.getTag(R.string.top_area_name)).equals(currentDownloadingArea)) {
                        MapPagerAdapter.MapItemViews map_holder = (MapPagerAdapter.MapItemViews) v.getTag(R.string.map_holder);
                        updateProgress(map_holder.topProgressBar, pipelineId.pipelineId);
                    } else if (((String) v.getTag(R.string.bottom_area_name)).equals(currentDownloadingArea)) {
                        MapPagerAdapter.MapItemViews map_holder = (MapPagerAdapter.MapItemViews) v.getTag(R.string.map_holder);
                        updateProgress(map_holder.bottomProgressBar, pipelineId.pipelineId);
                    }
                }
            }
            else if (event instanceof EventBus.PipelineTag) {
                // PipelineTag events reset the stored progress to 0 and rebuild the pages so every
                // bar is redrawn.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pagerAdapter.downloadProgress = 0;
                        pagerAdapter.notifyDataSetChanged();
                    }
                });

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep calling into a destroyed activity.
        EventBus.unsubscribe(this);
    }
}
