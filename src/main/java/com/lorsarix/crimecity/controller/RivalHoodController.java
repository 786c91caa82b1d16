/*
 * Controls the map while the player visits a rival's hood, turning taps into rob and fight jobs.
 * onEnter takes a RivalInfo, marks robbable buildings with an icon and a CCRobJob, flags the
 * rival's character when it is fightable, and starts listening for shakes; onExit hides the views
 * again and removes the listener. Each press builds a CameraManipulator whose onSelect does one of
 * three things: runs the target's job through the JobExecutor, shows a cannot-rob or cannot-attack
 * dialog, or moves the avatar. showJobInfo and showAreaInfo swap the bottom bar. mRob records
 * whether the last job was a robbery, so the fight result button can report it.
 */
package com.lorsarix.crimecity.controller;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.CCMapView;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;
import com.lorsarix.crimecity.activities.rivals.RivalProfileActivity;
import com.lorsarix.crimecity.controller.manipulator.CameraManipulator;
import com.lorsarix.crimecity.controller.manipulator.Manipulator;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCRobJob;
import com.lorsarix.crimecity.datamodel.RivalInfo;
import com.lorsarix.crimecity.dialog.CCCantAttackRobDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.job.JobExecutor;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.framework.services.device.ShakeListener;

import java.util.Map;

public class RivalHoodController extends MapViewController implements View.OnClickListener, ShakeListener {

    /**
     * Set on enter and cleared on exit. isRobbable and showJobInfo read it, so they must run while
     * this controller is active.
     */
    private RivalInfo mRivalInfo;
    private CCPlayer rival;
    /**
     * Set to true when a building job starts and to false after a fight; decides whether the
     * result screen receives robResult.
     */
    private boolean mRob = false;
    /**
     * Reasons passed to CCCantAttackRobDialog: 1 for a building that cannot be robbed, 0 for a
     * rival that cannot be fought.
     */
    private int CANT_ROB = 1;
    private int CANT_ATTACK = 0;
    private JobExecutor mExecutor;

    public RivalHoodController(final MapViewActivity mapViewActivity, final CCMapView view,
            final Map<State, MapViewController> controllers) {
        super(State.RivalHood, mapViewActivity, view, controllers);
        // One executor serves the controller for its whole lifetime and is notified on each enter.
        mExecutor = new JobExecutor(mapViewActivity, mapViewActivity.getHandler());
    }

    @Override
    public void onEnter(final Object... extra) {
        mExecutor.onEnter();
        mRivalInfo = (RivalInfo) extra[0];

        // Made INVISIBLE rather than GONE, so the button keeps its layout space.
        mMapViewActivity.findViewById(R.id.fight_result_button).setVisibility(View.INVISIBLE);
        this.showViews(R.id.include_area_info_bar);
        this.showViews(R.id.player_profile_button, R.id.move_area_button);

        // set text
        ((TextView) findViewById(R.id.player_profile_textview)).setText(R.string.rivals_rivals_profile);

        // set image
        ((ImageView) findViewById(R.id.player_profile_imageview)).setImageResource(R.drawable.button_mainmenu_rival);

        registerAsClickListener(R.id.player_profile_button, R.id.fight_result_button);

        ((ImageView) findViewById(R.id.move_area_imageview)).setImageResource(R.drawable.hud_ico_myhood);
        setViewText(R.id.move_area_textview, R.string.mapview_tv_hood);

        // find buildings that are robbable
        final CCMapCity city = CCMapCity.getInstance();
        rival = mRivalInfo.mRival;
        rival.mIsFightable = mRivalInfo.mIsFightable;
        // Each building whose robbable values say so gets the rob icon and a rob job against this
        // rival; other buildings keep whatever job they already had.
        for (final CCMapObject object : city.mAreaModel.mAllObjects) {
            if (object instanceof CCMapPlayerBuilding) {
                final CCMapPlayerBuilding pb = (CCMapPlayerBuilding) object;

                if (pb.mPlayerBuilding.mRobbablePlayerBuildingValues != null && pb.mPlayerBuilding.mRobbablePlayerBuildingValues.mIsRobbable) {
                    pb.showRobbableIcon();
                    pb.mMapJob = new CCRobJob(pb, rival);
                }
            }
        }

        if (mRivalInfo.mIsFightable) {
            // The rival is taken to be the first character in the area model, so that list must
            // not be empty when the rival is fightable.
            CCMapCity.getInstance().mAreaModel.mCharacters.get(0).showAttackableIcon();
        }

        showAreaInfo();

        // Paired with the removal in onExit, so shakes collect loot only while this mode is
        // active.
        Game.device().accelerometer().addListener(this);
    }

    @Override
    public void onExit() {
        mRivalInfo = null;
        this.hideViews(R.id.include_area_info_bar);
        this.hideViews(R.id.player_profile_button, R.id.fight_result_button);
        Game.device().accelerometer().removeListener(this);
    }

    @Override
    public void onClick(final View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fight_result_button:
                intent = new Intent();
                intent.setClass(mMapViewActivity, AttackAnimationActivity.class);
                // Rival details go along with the intent so the result screen can show the
                // opponent; request code 1337 identifies the result when it comes back to the
                // activity.
                intent.putExtra("rivalId", rival.mPlayerID);
                intent.putExtra("rivalImageUrl", rival.mImageBaseCacheKey);
                intent.putExtra("rivalOutfit", rival.mOutfitBaseCacheKey);
                intent.putExtra("rivalName", rival.mUsername);
                intent.putExtra("rivalLevel", rival.getLevel());
                intent.putExtra("showAnimation", false);
                // robResult is added only when the last job was a robbery.
                if (mRob) {
                    intent.putExtra("robResult", true);
                }
                mMapViewActivity.startActivityForResult(intent, 1337);
                break;
            case R.id.player_profile_button:

                intent = new Intent(mMapViewActivity, RivalProfileActivity.class);
                mMapViewActivity.startActivity(intent);

                break;
        }
    }

    /**
     * && binds tighter than ||, so this is true for a building whose robbable values are present
     * and set, or for any character while the rival is fightable.
     */
    private boolean isRobbable(final CCMapObject object) {
        return object instanceof CCMapPlayerBuilding
                && ((CCMapPlayerBuilding) object).mPlayerBuilding.mRobbablePlayerBuildingValues != null
                && ((CCMapPlayerBuilding) object).mPlayerBuilding.mRobbablePlayerBuildingValues.mIsRobbable
                || object instanceof CCCharacter && mRivalInfo.mIsFightable;
    }

    public void robAgain(final CCMapPlayerBuilding ccMapPlayerBuilding) {
        // Shows the cannot-rob dialog when the building is no longer robbable; otherwise runs its
        // job, but only if it can be activated now.
        if (!isRobbable(ccMapPlayerBuilding)) {
            final CCCantAttackRobDialog robDialog = new CCCantAttackRobDialog(mMapViewActivity, ccMapPlayerBuilding, CANT_ROB);
            robDialog.show();
        } else {
            if (ccMapPlayerBuilding.canBeActivated()) {
                mRob = true;
                mExecutor.execute(ccMapPlayerBuilding.getMapJob());
            }
        }
    }

    @Override
    protected Manipulator getManipulatorFor(final MotionEvent event) {
        // A press made while a job is running gets no target. onSelect then only shows the area
        // bar, and moves the avatar only if nothing is executing by the time it runs.
        final CCMapObject target = mExecutor.isExecuting() ? null : findTargetFor(event);

        return new CameraManipulator(mView, target, event.getX(), event.getY()) {
            // Dialog reason for this one manipulator; it starts as cannot-rob and switches to
            // cannot-attack when a character is tapped.
            private int state = CANT_ROB;

            @Override
            public void onSelect(final int count) {
                boolean rob = false;
                // A target counts as robbable only if it carries a map job and passes isRobbable.
                if (mTarget != null) {
                    if (mTarget.mMapJob != null) {
                        rob = isRobbable(mTarget);
                    }
                }

                if (rob) {
                    // Map items are activated on any tap.
                    if (mTarget instanceof MapItem) {
                        ((MapItem) mTarget).activate(mMapViewActivity);
                        showAreaInfo();
                    } else if (count == 2) {
                        if (mTarget.canBeActivated()) {
                            activateObject();
                        }
                        showAreaInfo();
                    } else {
                        // On a first tap, the oneClickJobs preference starts the job at once;
                        // without it the object is only highlighted. In both cases the job bar
                        // shows the job's details.
                        if (Game.preferences().getBoolean("oneClickJobs", false)) {
                            activateObject();
                        } else {
                            mTarget.select();
                        }
                        showJobInfo(mTarget);
                    }
                } else {
                    // not robbable, but something was tapped
                    if (!rob && mTarget != null) {
                        // if the clicked object IS NOT a prop
                        if (!(mTarget instanceof CCMapPlayerProp)) {
                            // if the clicked object IS a character
                            if (mTarget instanceof CCCharacter) {
                                state = CANT_ATTACK;
                            }
                            if (mTarget instanceof MapItem) {
                                ((MapItem) mTarget).activate(mMapViewActivity);
                                showAreaInfo();
                            } else if (count == 2) {
                                final CCCantAttackRobDialog robDialog = new CCCantAttackRobDialog(mMapViewActivity, mTarget, state);
                                robDialog.show();
                                showAreaInfo();
                            } else {
                                if (Game.preferences().getBoolean("oneClickJobs", false)) {
                                    final CCCantAttackRobDialog robDialog = new CCCantAttackRobDialog(mMapViewActivity, mTarget, state);
                                    robDialog.show();
                                } else {
                                    mTarget.select();
                                }

                                showJobInfo(mTarget);
                            }
                        }
                    } else {
                        // Empty ground: the avatar walks there unless a job is still running.
                        if (!mExecutor.isExecuting()) {
                            moveAvatar();
                        }
                        showAreaInfo();
                    }
                }
            }

            @Override
            public void onUnSelect() {
                if (mTarget != null) {
                    mTarget.unselect();
                }
            }

            protected void activateObject() {
                // Fighting a character clears the flag, so the result button reports whichever
                // kind of job ran last.
                mRob = mTarget instanceof CCMapPlayerBuilding;
                mExecutor.execute(mTarget.getMapJob());
            }

            protected void moveAvatar() {
                // move avatar
                final PointF gridPoint = IsoMath.projectFromPixelToGrid(mGrabX, mGrabY, mCamera);
                // Grid y becomes the first location argument and grid x the second; fractions are
                // truncated.
                final CCMapLocation targetLocation = new CCMapLocation((int) gridPoint.y, (int) gridPoint.x);
                // check if target tile is walkable
                final AreaModel areaModel = CCMapCity.getInstance().mAreaModel;
                // A tile that is not walkable leaves the avatar in place.
                if (areaModel.mGrid.isTileNpcWalkable(targetLocation)) {
                    // move the avatar
                    areaModel.mAvatar.moveToSpecifiedLocation(targetLocation);
                }
            }
        };
    }

    private void showJobInfo(final CCMapObject target) {
        ((TextView) findViewById(R.id.target_name_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.job_name_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.job_payout_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.job_xp_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.job_consume_quantity_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.requires_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.reward_title_textview)).setTypeface(FontManager.getVonnesFont());
        // Only buildings and characters fill the name fields; for any other target those texts
        // keep their previous values.
        String buildingName = "";
        if (target instanceof CCMapPlayerBuilding) {
            buildingName = ((CCMapPlayerBuilding) target).mBuilding.mName;
            setViewText(R.id.target_name_textview, buildingName + " - ");
            final StringBuilder b = new StringBuilder("Rob ");
            b.append(mRivalInfo.mRival.mUsername);
            // Possessive form: a username ending in a lowercase s gets an apostrophe alone. So the
            // name Ace gives "Rob Ace's Garage" and the name Boss gives "Rob Boss' Garage".
            b.append(mRivalInfo.mRival.mUsername.endsWith("s") ? "' " : "'s ");
            b.append(buildingName);
            setViewText(R.id.job_name_textview, b.toString());
            if (target.mMapJob != null) {
                // The stamina count is updated only when the building has a job.
                setViewText(R.id.job_consume_quantity_textview, "" + target.mMapJob.mStaminaRequired);
            }
        } else if (target instanceof CCCharacter) {
            setViewText(R.id.target_name_textview, mRivalInfo.mRival.mUsername + " - ");
            setViewText(R.id.job_name_textview, "Fight " + mRivalInfo.mRival.mUsername);
            setViewText(R.id.job_consume_quantity_textview, "" + mRivalInfo.mStaminaCostToFight);
        }
        // The payout is never shown for rival jobs.
        setViewText(R.id.job_payout_textview, "$?");

        // The XP, loot and required-item views are hidden because these jobs show only a stamina
        // cost.
        hideViews(R.id.job_loot_bag_imageview,
                R.id.first_required_item_asyncimageview,
                R.id.second_required_item_asyncimageview,
                R.id.job_xp_icon_imageview,
                R.id.job_xp_textview);

        setViewImageResource(R.id.job_consume_icon_imageview, R.drawable.profile_stamina_icon);

        // The job bar replaces the area bar; showAreaInfo swaps them back.
        hideViews(R.id.include_area_info_bar);
        showViews(R.id.include_job_info_bar);
    }

    private void showAreaInfo() {
        hideViews(R.id.include_job_info_bar);
        showViews(R.id.include_area_info_bar);
    }

    @Override
    public void onShake() {
        // Loot collection runs on the UI thread through the scheduler, with null as its second
        // argument.
        Game.scheduler().runInUI(new MapViewActivity.LootCollector(mMapViewActivity, null));
    }
}
