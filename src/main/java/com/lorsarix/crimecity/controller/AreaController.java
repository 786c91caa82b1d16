/*
 * Drives the map while it is in the Area state. Each touch becomes an AreaCameraManipulator, whose
 * onSelect either activates a map item, runs the tapped object's job through the shared
 * JobExecutor, selects the object and fills the job info bar, or walks the avatar to the tapped
 * tile. onEnter binds the info-bar views, starts the executor and registers for accelerometer
 * shakes, so showJobInfo relies on bindViews having run first; onExit clears the selection and
 * unregisters. The executor's busy and executing flags also decide whether a tap may act on a
 * target or move the avatar.
 */
package com.lorsarix.crimecity.controller;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.JobReq;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.job.JobExecutor;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.framework.services.data.provider.Criteria;
import com.lorsarix.framework.services.device.ShakeListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AreaController extends MapViewController implements ShakeListener
{
    /**
     * showJobInfo makes the job bar visible and hides the area bar, so only one of the two is
     * shown after it runs.
     */
    private View mViewJobInfoBar;
    private View mViewAreaInfoBar;

    private TextView mTextViewJobName;
    private TextView mTextViewJobPayout;
    private TextView mTextViewJobXp;
    private TextView mTextViewJobConsumeQuantity;
    private TextView mTextViewTargetName;
    private ImageView mImageViewJobLootBag;

    /**
     * Holds exactly two slots, filled by bindViews; showJobInfo shows at most two job requirements
     * and hides any slot it leaves unused.
     */
    private AsyncImageView[] mAsyncImageViewRequiredItemArrays;

    /**
     * Created once in the constructor and reused across every enter of this state; onEnter calls
     * its onEnter each time.
     */
    private JobExecutor mExecutor;

    /**
     * Registers under State.Area; the protected constructor lets subclasses register the same tap
     * handling under another state.
     */
    public AreaController(final MapViewActivity activity, final CCMapView mapView, final Map<State, MapViewController> controllers)
    {
        this(State.Area, activity, mapView, controllers);
    }

    protected AreaController(final State state, final MapViewActivity activity, final CCMapView mapView, final Map<State, MapViewController> controllers)
    {
        super(state, activity, mapView, controllers);
        mExecutor = new JobExecutor(activity, activity.getHandler());
    }

    /**
     * Looks the views up on every enter so the fields match the current layout; showJobInfo uses
     * these fields without null checks, so this must run first.
     */
    protected void bindViews()
    {
        mTextViewTargetName = (TextView) findViewById(R.id.target_name_textview);
        mTextViewTargetName.setTypeface(FontManager.getVonnesFont());

        mTextViewJobName = (TextView) findViewById(R.id.job_name_textview);
        mTextViewJobName.setTypeface(FontManager.getVonnesFont());

        mTextViewJobPayout = (TextView) findViewById(R.id.job_payout_textview);
        mTextViewJobPayout.setTypeface(FontManager.getVonnesFont());

        mTextViewJobXp = (TextView) findViewById(R.id.job_xp_textview);
        mTextViewJobXp.setTypeface(FontManager.getVonnesFont());

        mImageViewJobLootBag = (ImageView) findViewById(R.id.job_loot_bag_imageview);

        mTextViewJobConsumeQuantity = (TextView) findViewById(R.id.job_consume_quantity_textview);
        mTextViewJobConsumeQuantity.setTypeface(FontManager.getVonnesFont());


        mAsyncImageViewRequiredItemArrays = new AsyncImageView[]
                { (AsyncImageView) findViewById(R.id.first_required_item_asyncimageview), (AsyncImageView) findViewById(R.id.second_required_item_asyncimageview) };

        mViewJobInfoBar = findViewById(R.id.include_job_info_bar);
        mViewAreaInfoBar = findViewById(R.id.include_area_info_bar);

        ((TextView) findViewById(R.id.requires_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.reward_title_textview)).setTypeface(FontManager.getVonnesFont());

    }

    /**
     * Every touch gets a fresh manipulator bound to the object under the finger, or null when
     * there is none, plus the grab point that moveAvatar later projects onto the grid.
     */
    @Override
    protected Manipulator getManipulatorFor(MotionEvent e)
    {
        return new AreaCameraManipulator(mView, findTargetFor(e), e.getX(), e.getY());
    }

    @Override
    public void onEnter(Object... args)
    {
        bindViews();
        mExecutor.onEnter();
        Game.device().accelerometer().addListener(this);
    }

    /**
     * Clears the selection before dropping the shake listener; the executor is left as it is.
     */
    @Override
    public void onExit()
    {
        unselectAll();

        Game.device().accelerometer().removeListener(this);
    }

    /**
     * Only area buildings and characters get a job shown; any other object switches to the area
     * info bar and returns before any view is changed.
     */
    private void showJobInfo(CCMapObject ccMapBuilding)
    {
        CCActivePlayer ccActivePlayer = CCGameInformation.getInstance().mActivePlayer;
        String objectName = null;

        if (ccMapBuilding instanceof CCMapAreaBuilding)
        {
            CCMapAreaBuilding building = (CCMapAreaBuilding) ccMapBuilding;
            objectName = building.mBuilding.mName;
        }
        else if (ccMapBuilding instanceof CCCharacter)
        {
            objectName = ccMapBuilding.mName;
        }
        else
        {
            mMapViewActivity.showAreaInfo();
            return;
        }

        showViews(R.id.job_xp_icon_imageview, R.id.job_xp_textview);

        mTextViewTargetName.setText(String.format("%s - ", objectName));
        mTextViewJobName.setText(ccMapBuilding.mMapJob.mName);

        String moneyPayout = null;
        // For example, min 100 and max 250 show "$100 - $250", while min and max both 100 show
        // "$100".
        final int payoutMin = ccMapBuilding.mMapJob.getMoneyPayoutMin();
        final int payoutMax = ccMapBuilding.mMapJob.getMoneyPayoutMax();
        if (payoutMin != payoutMax)
        {
            moneyPayout = String.format("$%d - $%d", payoutMin, payoutMax);
        }
        else
        {
            moneyPayout = String.format("$%d", payoutMax);
        }
        mTextViewJobPayout.setText(moneyPayout);

        mTextViewJobXp.setText(Integer.toString(ccMapBuilding.mMapJob.getExpPayout()));

        // The loot bag icon appears only for a drop chance above zero; zero or below hides it.
        if (ccMapBuilding.mMapJob.mLootDropChance > 0.0f)
        {
            mImageViewJobLootBag.setVisibility(View.VISIBLE);
        }
        else
        {
            mImageViewJobLootBag.setVisibility(View.GONE);
        }

        mTextViewJobConsumeQuantity.setText(Integer.toString(ccMapBuilding.mMapJob.mEnergyRequired));
        // The consume icon is always the energy icon
        setViewImageResource(R.id.job_consume_icon_imageview, R.drawable.profile_energy_icon);

        // One drawable is shared as the background that marks a requirement the player does not
        // hold enough of.
        Drawable reqItemMissingBackground = CrimeCityApplication.getContext().getResources().getDrawable(R.drawable.info_bar_missing_req_background);

        int count = 0;
        // Requirements are looked up by the job's id; a null or empty result leaves count at 0, so
        // the loop below hides both slots.
        List<JobReq> jobReqList = Game
                .data()
                .getList(JobReq.class, new Criteria(CrimeCityContent.DbJobReq.COLUMNS.JOB_ID, ccMapBuilding.mMapJob.mId));
        if (jobReqList != null)
        {
            if (jobReqList.size() > 0)
            {
                for (JobReq iterator : jobReqList)
                {
                    Item item = iterator.mItem;
                    mAsyncImageViewRequiredItemArrays[count].setUrl(AssetUtils.getItemImagePath(item));
                    int quantity = ccActivePlayer.getItemQuantity(item.mId);
                    // For example, a job needing 3 of an item when the player holds 2 gets the
                    // missing background; holding 3 or more clears it.
                    if (quantity < iterator.mQuantity)
                    {
                        mAsyncImageViewRequiredItemArrays[count].setBackgroundDrawable(reqItemMissingBackground);
                    }
                    else
                    {
                        mAsyncImageViewRequiredItemArrays[count].setBackgroundDrawable(null);
                    }
                    // count is advanced after its slot is used and the loop stops at 2, because
                    // only two slots exist; further requirements are not shown.
                    mAsyncImageViewRequiredItemArrays[count++].setVisibility(View.VISIBLE);
                    if (count == 2)
                    {
                        break;
                    }
                }
            }
        }

        // Hides every slot not filled above; with one requirement count is 1, so only the second
        // slot is hidden.
        for (; count < 2; count++)
        {
            mAsyncImageViewRequiredItemArrays[count].setVisibility(View.GONE);
        }

        mViewJobInfoBar.setVisibility(View.VISIBLE);
        mViewAreaInfoBar.setVisibility(View.GONE);
    }

    /**
     * Schedules a LootCollector on the UI thread on every shake while this state is entered.
     */
    @Override
    public void onShake()
    {
        Game.scheduler().runInUI(new MapViewActivity.LootCollector(mMapViewActivity, null));
    }

    /**
     * Decides what a tap means in the area; activateObject and moveAvatar are protected so
     * subclasses can change those two actions.
     */
    protected class AreaCameraManipulator extends CameraManipulator
    {
        public AreaCameraManipulator(final CCMapView view, final CCMapObject target, final float grabX, final float grabY)
        {
            super(view, target, grabX, grabY);
        }

        @Override
        public void onSelect(int count)
        {
            // A tap acts on its target only when there is one and the tutorial is not progressing
            // while the executor is busy; otherwise it is handled as a tap on the ground.
            if (mTarget != null && !(Tutorial.getInstance().isProgressing() && mExecutor.isBusy()))
            {

                // Map items are activated on any tap count, and the area bar is shown afterwards.
                if (mTarget instanceof MapItem)
                {
                    ((MapItem) mTarget).activate(mMapViewActivity);
                    mMapViewActivity.showAreaInfo();
                }
                else if (count == 2)
                {
                    // A double tap runs the job at once if the target allows it, except while the
                    // tutorial is both progressing and transitioning; the target is unselected
                    // after running, and the area bar is shown either way.
                    if (mTarget.canBeActivated() && (!Tutorial.getInstance().isProgressing() || !Tutorial.getInstance().isTransitioning()))
                    {
                        activateObject();

                        mTarget.unselect();
                    }

                    mMapViewActivity.showAreaInfo();
                }
                else
                {
                    // On a single tap, the "oneClickJobs" preference (default false) makes the job
                    // run immediately; otherwise the target is only selected. The job info is
                    // shown in both cases.
                    boolean isShowParty = Game.preferences().getBoolean("oneClickJobs", false);
                    if (isShowParty)
                    {
                        activateObject();
                    }
                    else
                    {
                        mTarget.select();
                    }

                    showJobInfo(mTarget);
                }
            }
            else
            {
                // The avatar moves only when no job is executing, but the area bar is shown
                // regardless.
                if (!mExecutor.isExecuting())
                {
                    moveAvatar();
                }
                mMapViewActivity.showAreaInfo();
            }
        }

        @Override
        public void onUnSelect()
        {
            if (mTarget != null)
            {
                mTarget.unselect();
            }
        }

        /**
         * Hands the target's map job to the shared executor.
         */
        protected void activateObject()
        {
            mExecutor.execute(mTarget.getMapJob());
        }

        protected void moveAvatar()
        {
            // The grab point is projected to grid space through the camera; its y and x are passed
            // to CCMapLocation in that order, truncated toward zero by the int cast.
            PointF loc = IsoMath.projectFromPixelToGrid(mGrabX, mGrabY, mCamera);
            CCMapLocation location = new CCMapLocation((int) loc.y, (int) loc.x);
            AreaModel areaModel = CCMapCity.getInstance().mAreaModel;

            // The avatar moves only onto a tile the grid reports as walkable; otherwise the tap
            // has no effect on it.
            if (areaModel.mGrid.isTileNpcWalkable(location))
            {
                areaModel.mAvatar.moveToSpecifiedLocation(location);
            }
        }

    }
}
