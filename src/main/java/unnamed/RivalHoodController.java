/*
 * Handles a visit to a rival's hood, where the player can rob buildings or fight the rival.
 * Entering resets the job queue, stores the RivalInfo payload, builds the rival's stats with class
 * buffs, marks robbable buildings and a fightable rival with hover icons, and starts listening for
 * shakes. Depending on the target, a tap starts a job through the queue, highlights the target and
 * shows its job info bar, shows a can't-rob or can't-attack dialog, or walks to a free tile. The
 * area info bar and the job info bar swap as the outcome changes, and onExit clears the rival and
 * undoes the view and shake-listener changes.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.ShakeListener;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;
import jp.talveren.rpgplus.game.activities.rivals.RivalProfileActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class RivalHoodController extends MapViewController implements View.OnClickListener,
        jp.talveren.rpgplus.common.callbacks.ShakeListener {

    /**
     * Queue that runs rob and fight jobs on the tapped object's data. While it is busy no target
     * is picked, so taps neither start jobs nor walk.
     */
    final JobQueue jobHelper;

    /**
     * True when the last job started was on a building; the fight-result click then adds a
     * robResult extra.
     */
    boolean robResult = false;

    /**
     * Rival being visited. It is set in onEnter and set to null in onExit, so NPC checks and the
     * NPC job bar work only between those two calls.
     */
    RivalInfo rivalInfo;

    /**
     * Rival stats built with class buffs in onEnter and read by the fight-result click.
     */
    private PlayerStatus rivalPlayer;

    public RivalHoodController(MapViewActivity activity, MapView mapView, Map<MapViewState, MapViewController> controllers) {
        super(MapViewState.RivalHood, activity, mapView, controllers);
        this.jobHelper = new JobQueue(new WeakReference<MapViewActivity>(activity));
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        MapObject target = this.jobHelper.isBusy() ? null : this.pickTarget(event);
        return new DragScrollManipulator(target, event.getX(), event.getY()) {

            // Selects the refusal dialog. Each touch gets a new manipulator, so this starts as
            // ROB_FAILED and changes only when the tapped target is an NpcCharacter.
            private FailureKind failure = FailureKind.ROB_FAILED;

            @Override
            public final void reset() {
                // Clears any highlight a single tap may have set.
                if (this.target != null) {
                    this.target.clearHighlighted();
                }
            }

            private void beginJob() {
                // Recorded before the job runs so the later fight-result click can add robResult.
                RivalHoodController.this.robResult = this.target instanceof BuildingSprite;
                RivalHoodController.this.jobHelper.execute(this.target.data);
            }

            @Override
            public final void onTap(int tapCount) {
                // A tap is actionable only when there is a target whose data is non-null and
                // checkTarget accepts it.
                boolean canAttackOrRob = false;

                if (this.target != null && this.target.data != null) {
                    canAttackOrRob = RivalHoodController.this.checkTarget(this.target);
                }
                if (canAttackOrRob) {
                    // A clickable object handles the tap itself, then execution falls through to
                    // show the area info bar.
                    if (this.target instanceof ClickableMapObject) {
                        ((ClickableMapObject) this.target).activate(RivalHoodController.this.activity);
                    } else {
                        // double tap
                        if (tapCount == 2) {
                            // On a double tap the job starts at once if the target is selectable,
                            // and the area info bar replaces the job bar.
                            if (this.target.isSelectable()) {
                                this.beginJob();
                            }
                            RivalHoodController.this.showAreaInfoBar();
                            return;
                        }

                        // A single tap starts the job immediately when the oneClickJobs preference
                        // is on; otherwise it only highlights the target and a double tap starts
                        // the job. In both cases the job info bar is shown.
                        if (Game.getPrefsService().getBoolean("oneClickJobs", false)) {
                            this.beginJob();
                        } else {
                            this.target.setHighlighted();
                        }

                        RivalHoodController.this.showJobInfoBar(this.target);
                        return;
                    }
                } else if (!canAttackOrRob && this.target != null) {
                    // ignore props
                    if (this.target instanceof PropSprite) {
                        // Props that fail the check are ignored and neither info bar changes.
                        return;
                    }

                    // Buildings and any other non-NPC target keep ROB_FAILED and so get the
                    // can't-rob dialog.
                    if (this.target instanceof NpcCharacter) {
                        this.failure = FailureKind.ATTACK_FAILED;
                    }

                    // Clickable objects are activated even when the check fails. For other
                    // targets, a double tap shows the refusal dialog and restores the area bar.
                    if (this.target instanceof ClickableMapObject) {
                        ((ClickableMapObject) this.target).activate(RivalHoodController.this.activity);
                    } else {

                        // double tap
                        if (tapCount == 2) {
                            (this.failure == FailureKind.ATTACK_FAILED
                                    ? new RivalCantAttackDialog(RivalHoodController.this.activity, this.target)
                                    : new RivalCantRobDialog(RivalHoodController.this.activity, this.target)).show();
                            RivalHoodController.this.showAreaInfoBar();
                            return;
                        }

                        // With oneClickJobs on, a single tap shows the refusal dialog straight
                        // away; otherwise it highlights the target as it would a valid one. The
                        // job info bar is shown in both cases.
                        if (Game.getPrefsService().getBoolean("oneClickJobs", false)) {
                            (this.failure == FailureKind.ATTACK_FAILED
                                    ? new RivalCantAttackDialog(RivalHoodController.this.activity, this.target)
                                    : new RivalCantRobDialog(RivalHoodController.this.activity, this.target)).show();
                        } else {

                            this.target.setHighlighted();

                        }
                        RivalHoodController.this.showJobInfoBar(this.target);
                        return;
                    }
                } else {
                    // With no target, the player walks to the tapped tile only while no job is
                    // running.
                    if (!RivalHoodController.this.jobHelper.isBusy()) {
                        // convert to tile coords
                        PointF tileCoords = ScreenCoords
                                .screenToGridTile(this.startX, this.startY, this.cameraState);

                        // Tile coordinates are truncated and passed y first; the area is not
                        // null-checked here.
                        GridPoint pos = new GridPoint((int) tileCoords.y, (int) tileCoords.x);
                        MapLayer mapLayer = HoodManager.getInstance().area;
                        if (mapLayer.grid.isFree(pos)) {
                            mapLayer.pathfinder.walkTo(pos);
                        }
                    }
                }
                // Reached after a walk, an ignored tap or a clickable activation; the cases that
                // show the job bar return before this line.
                RivalHoodController.this.showAreaInfoBar();
            }
        };
    }

    /**
     * NPCs follow rivalInfo.mIsFightable, which requires rivalInfo to be set; any object that is
     * neither a building nor an NPC returns false.
     */
    private boolean checkTarget(MapObject target) {
        boolean canRobOrAttack = false;
        if (target instanceof BuildingSprite) {
            // mRobbablePlayerBuildingValues may be null, as onEnter also allows; such a building
            // cannot be robbed.
            PlayerBuilding pb = ((BuildingSprite) target).buildingObject.playerBuilding;
            canRobOrAttack = pb.mRobbablePlayerBuildingValues != null && pb.mRobbablePlayerBuildingValues.mIsRobbable;
        } else if (target instanceof NpcCharacter) {
            canRobOrAttack = this.rivalInfo.mIsFightable;
        }
        return canRobOrAttack;
    }

    /**
     * Fills the job info bar for the target and swaps it in place of the area info bar;
     * showAreaInfoBar reverses the swap. Typefaces are applied again on every call.
     */
    private void showJobInfoBar(MapObject target) {
        ((TextView) this.getView(R.id.target_name_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.job_name_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.job_payout_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.job_xp_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.job_consume_quantity_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.requires_title_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        ((TextView) this.getView(R.id.reward_title_textview)).setTypeface(TypefaceCache.getTypeface("vonnes"));
        if (target instanceof BuildingSprite) {
            String buildingName = ((BuildingSprite) target).buildingObject.building.mName;
            this.setTextById(R.id.target_name_textview, buildingName + " - ");
            // The job line joins the rob string, the rival's name in possessive form and the
            // building name. A name ending in s takes only an apostrophe, so Pals becomes "Pals' "
            // and Pal becomes "Pal's ".
            this.setTextById(R.id.job_name_textview,
                    new StringBuilder(RPGPlusApplication.getAppContext().getResources()
                    .getString(R.string.rivals_attack_result_rob_b)).append(this.rivalInfo.mRival.mUsername)
                    .append(this.rivalInfo.mRival.mUsername.endsWith("s") ? "' " : "'s ").append(buildingName).toString());
            // For a building the cost field shows the target data's progress value; for an NPC it
            // shows the rival's stamina cost to fight.
            this.setTextById(R.id.job_consume_quantity_textview, "" + target.data.progress);
        } else if (target instanceof NpcCharacter) {
            this.setTextById(R.id.target_name_textview, this.rivalInfo.mRival.mUsername + " - ");
            this.setTextById(R.id.job_name_textview,
                    RPGPlusApplication.getAppContext().getResources().getString(R.string.rivals_fight) + this.rivalInfo.mRival.mUsername);
            this.setTextById(R.id.job_consume_quantity_textview, "" + this.rivalInfo.mStaminaCostToFight);
        }
        // The payout always reads $?, and the XP, loot and required-item views are hidden for
        // every target.
        this.setTextById(R.id.job_payout_textview, "$?");
        this.hideViews(R.id.job_loot_bag_imageview, R.id.first_required_item_asyncimageview,
                R.id.second_required_item_asyncimageview, R.id.job_xp_icon_imageview, R.id.job_xp_textview);
        this.setImageResourceById(R.id.job_consume_icon_imageview, R.drawable.profile_stamina_icon);
        this.hideViews(R.id.include_area_info_bar);
        this.showViews(R.id.include_job_info_bar);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Both buttons handled here are registered for clicks in onEnter.
            case R.id.player_profile_button: {
                intent = new Intent(this.activity, RivalProfileActivity.class);
                this.activity.startActivity(intent);
                break;
            }
            case R.id.fight_result_button: {
                // The result screen receives the rival's id, image and outfit keys, name and
                // level, with its animation turned off. robResult is added only when the last job
                // was on a building.
                intent = new Intent();
                intent.setClass(RivalHoodController.this.activity, AttackAnimationActivity.class);
                intent.putExtra("rivalId", rivalPlayer.getPlayerId());
                intent.putExtra("rivalImageUrl", rivalPlayer.player.mImageBaseCacheKey);
                intent.putExtra("rivalOutfit", rivalPlayer.player.mOutfitBaseCacheKey);
                intent.putExtra("rivalName", rivalPlayer.player.mUsername);
                intent.putExtra("rivalLevel", rivalPlayer.getLevel());
                intent.putExtra("showAnimation", false);
                if (this.robResult) {
                    intent.putExtra("robResult", true);
                }
                this.activity.startActivityForResult(intent, 1337);
                break;
            }
        }
    }

    @Override
    public void onEnter(Object... payload) {
        // Jobs left from an earlier visit are cancelled and reset before the new rival is stored.
        this.jobHelper.cancelAll();
        this.jobHelper.resetJobs();

        // payload[0] must be a RivalInfo.
        this.rivalInfo = (RivalInfo) payload[0];

        this.activity.findViewById(R.id.fight_result_button).setVisibility(View.GONE);
        this.showViews(R.id.include_area_info_bar, R.id.player_profile_button, R.id.move_area_button);
        ((TextView) this.getView(R.id.player_profile_textview)).setText(R.string.rivals_rivals_profile);
        ((ImageView) this.getView(R.id.player_profile_imageview)).setImageResource(R.drawable.button_mainmenu_rival);
        this.setOnClickListeners(R.id.player_profile_button, R.id.fight_result_button);
        ((ImageView) this.getView(R.id.move_area_imageview)).setImageResource(R.drawable.hud_ico_myhood);
        this.setTextResource(R.id.move_area_textview, R.string.mapview_tv_hood);
        this.setTextById(R.id.area_name_textview, this.activity.getString(R.string.mapview_ones_hood, this.rivalInfo.mRival.mUsername));

        HoodManager hoodManager = HoodManager.getInstance();

        // Buffs come from the session manager's rival rather than the payload, so that session
        // state must already hold this rival's class.
        List<CharacterClassBuff> buffs = Game.getBuffsForClass(GameSessionManager
                .getInstance().rival.mRival.mCharacterClassId);

        this.rivalPlayer = this.rivalInfo.getPlayerWithStats(buffs);
        // dirty mirrors whether the rival can be fought.
        this.rivalPlayer.dirty = this.rivalInfo.mIsFightable;

        // find all buildings that can be robbed, attach icon
        for (MapObject obj : hoodManager.area.occupants) {
            if (obj instanceof BuildingSprite) {
                BuildingSprite building = (BuildingSprite) obj;
                PlayerBuilding pb = building.buildingObject.playerBuilding;
                if (pb.mRobbablePlayerBuildingValues != null && pb.mRobbablePlayerBuildingValues.mIsRobbable) {
                    if (!building.hasAttachment(R.drawable.arrow_goal_high, R.drawable.hover_robsteal_icon)) {
                        int[] attachments = { R.drawable.hover_robsteal_gl, R.drawable.hover_robsteal_icon };
                        building.setAttachments(attachments);
                    }
                }
            }
        }

        // if rival can be attacked, attach the fight icon to the first entry
        if (this.rivalInfo.mIsFightable) {
            int[] attachments = { R.drawable.hover_robsteal_gl, R.drawable.hover_fight_icon_nodpi };
            // The fight icon goes on the first entry of the area's buildings list, so that list
            // must not be empty when the rival is fightable.
            hoodManager.area.buildings.get(0).setAttachments(attachments);
        }

        this.showAreaInfoBar();
        // The listener is added here and removed in onExit, so shakes reach onShake only during a
        // rival visit.
        Game.getCardService().shakeDetector.addShakeListener(this);
    }

    @Override
    public void onExit() {
        this.rivalInfo = null;

        this.hideViews(R.id.include_area_info_bar, R.id.include_job_info_bar, R.id.player_profile_button, R.id.fight_result_button);
        Game.getCardService().shakeDetector.removeShakeListener(this);
    }

    @Override
    public void onShake() {
        // Each shake queues a WorkPollTask for this activity on the handler service.
        Game.getHandlerService().execute(new WorkPollTask(
                this.activity, null));
    }

    /**
     * Public way to rob a given building. A failed check shows the can't-rob dialog, a selectable
     * building starts a rob job, and a building that passes the check but is not selectable is
     * left alone.
     */
    public final void tryRobBuilding(BuildingSprite building) {
        if (!this.checkTarget(building)) {
            RivalCantRobDialog dialog = new RivalCantRobDialog(this.activity, building);
            dialog.show();
            return;
        }

        if (building.isSelectable()) {
            this.robResult = true;
            this.jobHelper.execute(building.data);
        }
    }

    private void showAreaInfoBar() {
        this.hideViews(R.id.include_job_info_bar);
        this.showViews(R.id.include_area_info_bar);
    }

    /**
     * Selects which refusal dialog a failed tap shows: can't-attack for NPCs and can't-rob for all
     * other targets.
     */
    public static enum FailureKind {
        ATTACK_FAILED, ROB_FAILED
    }
}
