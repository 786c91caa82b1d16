/*
 * Drives the map while it is in the Area state, turning touches into job actions and filling the
 * job info bar. onEnter looks up and styles the bar's views, resets the JobQueue and registers for
 * shake events. onExit undoes this by releasing manipulators, cancelling the current and pending
 * jobs, hiding the bar and unregistering. Each touch gets a JobTouchManipulator around the picked
 * target, and its onTap walks the player, queues a job or shows the target's details. The bar
 * views are assigned only in onEnter, so onTap's detail path depends on onEnter having run first.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.ShakeListener;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.JobReq;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class JobInfoController extends MapViewController implements ShakeListener {

    /**
     * Holds the current and pending jobs. The inner manipulator both reads and feeds it, so there
     * is one shared queue per controller.
     */
    final JobQueue targetSelector;
    private TextView targetNameView;
    private TextView jobNameView;
    private TextView jobPayoutView;
    private TextView jobXpView;
    private ImageView lootBagView;
    private TextView consumeQuantityView;
    /**
     * There are exactly two slots, matching the two-item limit applied in onTap.
     */
    private RPGPlusAsyncImageView[] requiredItemViews;
    private View jobInfoBar;
    private View areaInfoBar;

    /**
     * Creates a new MapViewController in the 'Area' state.
     */
    public JobInfoController(MapViewActivity parent, MapView mapView, Map<MapViewController.MapViewState, MapViewController> otherControllers) {
        // The public constructor always starts in the Area state.
        this(MapViewController.MapViewState.Area, parent, mapView, otherControllers);
    }

    private JobInfoController(MapViewController.MapViewState state, MapViewActivity parent, MapView mapView, Map<MapViewController.MapViewState, MapViewController> otherControllers) {
        super(state, parent, mapView, otherControllers);
        // The queue holds the activity only through a WeakReference, so the queue alone does not
        // keep the activity reachable.
        targetSelector = new JobQueue(new WeakReference<MapViewActivity>(parent));
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        // pickTarget may give no target; onTap treats a null target as a tap on empty ground.
        return new JobTouchManipulator(this.mapView, pickTarget(event), event.getX(), event.getY());
    }

    @Override
    public final void onEnter(Object... message) {
        // Setup all the info bar fields for later use.
        this.targetNameView = (TextView) getView(R.id.target_name_textview);
        this.targetNameView.setTypeface(FontUtils.loadTypeface("vonnes"));

        this.jobNameView = (TextView) getView(R.id.job_name_textview);
        this.jobNameView.setTypeface(FontUtils.loadTypeface("vonnes"));

        this.jobPayoutView = (TextView) getView(R.id.job_payout_textview);
        this.jobPayoutView.setTypeface(FontUtils.loadTypeface("vonnes"));

        this.jobXpView = (TextView) getView(R.id.job_xp_textview);
        this.jobXpView.setTypeface(FontUtils.loadTypeface("vonnes"));

        this.lootBagView = (ImageView) getView(R.id.job_loot_bag_imageview);
        this.consumeQuantityView = (TextView) getView(R.id.job_consume_quantity_textview);
        this.consumeQuantityView.setTypeface(FontUtils.loadTypeface("vonnes"));

        this.requiredItemViews = new RPGPlusAsyncImageView[2];
        this.requiredItemViews[0] = (RPGPlusAsyncImageView) getView(R.id.first_required_item_asyncimageview);
        this.requiredItemViews[1] = (RPGPlusAsyncImageView) getView(R.id.second_required_item_asyncimageview);

        this.jobInfoBar = getView(R.id.include_job_info_bar);
        this.areaInfoBar = getView(R.id.include_area_info_bar);

        // left and right titles
        ((TextView) getView(R.id.requires_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) getView(R.id.reward_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

        // Clears any job state left over from before the controller was entered.
        this.targetSelector.resetJobs();

        // Register as a shake listener
        Game.getCardService().shakeDetector.addShakeListener(this);
    }

    @Override
    public final void onExit() {
        // Manipulators are released first. Then the current job and all pending jobs are dropped,
        // so no queued job carries on after leaving the state.
        releaseManipulators();
        this.targetSelector.cancelCurrentJob();
        this.targetSelector.cancelAll();
        hideViews(R.id.include_job_info_bar);

        // Unregister as a shake listener
        Game.getCardService().shakeDetector.removeShakeListener(this);
    }

    @Override
    public final void onShake() {
        // Make a job workpoll when user shakes phone
        WorkPollTask task = new WorkPollTask(this.activity, null);
        // Each shake submits a new WorkPollTask to the handler service, so repeated shakes submit
        // repeated tasks.
        Game.getHandlerService().submit(task);
    }

    /**
     * This is an inner, non-static class so that onTap can reach the controller's views and job
     * queue.
     */
    public final class JobTouchManipulator extends DragScrollManipulator {

        public JobTouchManipulator(MapView mapView, MapObject target, float scrnX, float scrnY) {
            super(target, scrnX, scrnY);
        }

        @Override
        public final void onTap(int taps) {

            // During the tutorial, taps while jobs are queued move the player instead
            if (this.target == null || (TutorialManager.getInstance().active
                    && (JobInfoController.this.targetSelector.currentJob != null
                    || !JobInfoController.this.targetSelector.pendingJobs.isEmpty()))) {
                // The player walks only when the queue is idle, so a walk is never started while a
                // job is busy.
                if (!JobInfoController.this.targetSelector.isBusy()) {
                    PointF screenPointF = ScreenCoords.screenToGridTile(this.startX, this.startY, this.cameraState);
                    // The tile's y becomes the first GridPoint argument and x the second, both
                    // truncated by the int cast. A tile with x 5.2 and y 3.7 gives GridPoint(3,
                    // 5).
                    GridPoint gpoint = new GridPoint((int) screenPointF.y, (int) screenPointF.x);

                    MapLayer area = HoodManager.getInstance().area;
                    // Taps outside the area grid are ignored rather than passed to the pathfinder.
                    if (area.grid.isInBounds(gpoint)) {
                        area.pathfinder.walkTo(gpoint);
                    }
                }
            } else {
                // Clickable objects handle the tap themselves. Like the double-tap and walk paths,
                // this path still ends at onMapTapped below.
                if (this.target instanceof ClickableMapObject) {
                    ((ClickableMapObject) this.target).onClick(JobInfoController.this.activity);
                } else if (taps == 2) {
                    //Double tap
                    if (this.target.isSelectable()) {
                        // During the tutorial, a double tap queues nothing while the tutorial is
                        // advancing.
                        if (!TutorialManager.getInstance().active || !TutorialManager.getInstance().advancing) {
                            getSpritePosition();
                            this.target.clearHighlighted();
                        }
                    }
                } else {
                    // With the oneClickJobs preference, a single tap queues the job at once.
                    // Otherwise the tap only highlights the target, and a double tap is needed to
                    // queue it.
                    if (Game.getPrefsService().getBoolean("oneClickJobs", false)) {
                        getSpritePosition();
                    } else {
                        this.target.setHighlighted();
                    }

                    PlayerStats player = GameState.getInstance().player;
                    String mName;

                    // The shown name comes from the building for building sprites and from the
                    // sprite itself for characters. Any other type skips the bar and falls back to
                    // the ordinary map tap.
                    if (this.target instanceof AreaBuildingSprite) {
                        Building building = ((AreaBuildingSprite) this.target).building;
                        mName = building.mName;
                    } else if (this.target instanceof NpcCharacter) {
                        mName = this.target.name;
                    } else {
                        String.format("Job info for unknown type of map object - %s", this.target.getClass().getSimpleName());
                        JobInfoController.this.activity.onMapTapped();
                        return;
                    }


                    // Show the XP icon and text.
                    JobInfoController.this.showViews(new int[]{R.id.job_xp_icon_imageview, R.id.job_xp_textview});

                    // Fill out the information bar details with requested target and job details
                    JobInfoController.this.targetNameView.setText(String.format("%s - ", Game.identity(mName)));
                    JobInfoController.this.jobNameView.setText(Game.identity(this.target.data.jobName));

                    // Show the payout, or the payout range when it is random
                    int minPayout = this.target.data.getMoneyPayoutMin();
                    int maxPayout = this.target.data.getMoneyPayoutMax();
                    String payoutString = null;
                    // A range is shown only when the bounds differ: min 100 and max 250 give "$100
                    // - $250", while 250 and 250 give "$250".
                    if (minPayout != maxPayout) {
                        payoutString = String.format("$%d - $%d", minPayout, maxPayout);
                    } else {
                        payoutString = String.format("$%d", maxPayout);
                    }

                    JobInfoController.this.jobPayoutView.setText(payoutString);
                    JobInfoController.this.jobXpView.setText(Integer.toString(this.target.data.getExpPayout()));
                    // The loot bag icon appears for any positive drop chance and is removed from
                    // the layout otherwise.
                    if (this.target.data.lootDropChance > 0.0f) {
                        JobInfoController.this.lootBagView.setVisibility(View.VISIBLE);
                    } else {
                        JobInfoController.this.lootBagView.setVisibility(View.GONE);
                    }

                    // Set up the consume energy requirement.
                    JobInfoController.this.consumeQuantityView.setText(Integer.toString(this.target.data.energyRequired));
                    // The consume icon is always the energy icon; only the quantity comes from the
                    // job data.
                    JobInfoController.this.setImageResourceById(R.id.job_consume_icon_imageview, R.drawable.profile_energy_icon);

                    // Prepare the drawable that goes around a selected item if the player doesn't have enough
                    Drawable missingRequirementDrawable = RPGPlusApplication.getAppContext().getResources().getDrawable(R.drawable.info_bar_missing_req_background);

                    // Keep track of how many requirement positions were filled.
                    int currentViewCount = 0;

                    // Slots are filled in the key set's iteration order, which is whatever order
                    // the requirements map yields.
                    Set<JobReq> requiredItemKeys = this.target.data.requirements.keySet();
                    if (requiredItemKeys != null && requiredItemKeys.size() > 0) {
                        for (JobReq currentKey : requiredItemKeys) {
                            RewardItem currentContainer = this.target.data.requirements.get(currentKey);
                            Item currentItem = currentContainer.item;
                            JobInfoController.this.requiredItemViews[currentViewCount].loadPath(ImagePaths.databaseRowImagePath(currentItem));
                            // A slot gets the missing-requirement background when the player owns
                            // fewer than required, for example 1 owned of 3 needed. Otherwise the
                            // background is cleared, so a reused view does not keep a stale
                            // marker.
                            if (player.getItemCount(currentItem.mId) < currentKey.mQuantity) {
                                JobInfoController.this.requiredItemViews[currentViewCount].setBackgroundDrawable(missingRequirementDrawable);
                            } else {
                                JobInfoController.this.requiredItemViews[currentViewCount].setBackgroundDrawable(null);
                            }
                            JobInfoController.this.requiredItemViews[currentViewCount].setVisibility(View.VISIBLE);
                            currentViewCount++;

                            // Stops at two because only two views exist, so a third requirement is
                            // never shown.
                            if (currentViewCount == 2) {
                                break;
                            }
                        }
                    }

                    // Blank-out any other required items that weren't filled in.
                    for (int i = currentViewCount; i < 2; i++) {
                        // Hides slots left over from an earlier tap; for example, a job with one
                        // requirement hides the second view.
                        JobInfoController.this.requiredItemViews[i].setVisibility(View.GONE);
                    }

                    // The job bar replaces the area bar while a target's details are shown.
                    JobInfoController.this.jobInfoBar.setVisibility(View.VISIBLE);
                    JobInfoController.this.areaInfoBar.setVisibility(View.GONE);
                    // This return is the only path through onTap that skips onMapTapped.
                    return;
                }
            }

            // Reached for null targets and after walking, after a clickable object's click, and
            // after a double tap.
            JobInfoController.this.activity.onMapTapped();
        }

        @Override
        public final void reset() {
            // Removes the highlight that a single tap may have set.
            if (this.target != null) {
                this.target.clearHighlighted();
            }
        }

        private void getSpritePosition() {
            // Hands the target's job data to the shared JobQueue for execution.
            JobInfoController.this.targetSelector.execute(this.target.data);
        }
    }
}
