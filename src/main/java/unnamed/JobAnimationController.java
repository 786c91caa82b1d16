/*
 * Plays the walk, attack and progress bar sequence around a job on the map. start resets state,
 * walks the avatar toward the job's owner and registers this as the avatar's animation listener.
 * When the walk ends, onAnimationFinished turns both sides and queues their action animations.
 * Each animation's callback sets its own done flag, and whichever finishes last calls
 * startJobProgress, which starts the loops, plays sounds, labels the progress bar with a verb and
 * makes this controller its listener. When the bar finishes, finishedAnimation plays the success
 * sound and cancels the job logic, and stop returns the avatar and any NPC to their walk cycle.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.data.databaserow.AnimationMap;
import jp.talveren.rpgplus.game.job.JobLogic;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;
import jp.talveren.rpgplus.game.model.graphics.JobProgressBar;

public final class JobAnimationController implements AnimationBody.AnimationListener, JobProgressBar.CallbackListener {

    /**
     * Shared by all controllers; picks random verbs and fight attacks.
     */
    private static Random random = new Random();

    private JobLogic      jobLogic;
    private JobInfo       job;
    /**
     * Verbs parsed from the boss's raw list, filled on first use and kept afterwards.
     */
    private List<String>  verbList;

    private String        currentAction;
    private CompassDirection targetDirection;
    private CompassDirection playerDirection;
    /**
     * Both flags are reset to false in start and must both be true before the progress bar starts;
     * a non-NPC target sets its flag at once because it plays no animation.
     */
    private boolean       playerAnimationDone;
    private boolean       targetAnimationDone;

    /**
     * Starts the job's animations, sounds and progress bar once both the
     * player and the target animations are done.
     */
    private void startJobProgress() {
        // Does nothing if the weakly held owner is already gone.
        final MapObject object = this.job.owner.get();
        if (object != null) {
            // determine if this is an NPC that's doing a job
            final boolean isNpc = object instanceof NpcCharacter;
            final AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;
            final AnimationMap animationMap = this.job.animationMap;

            if (isNpc) {
                final NpcCharacter npc = (NpcCharacter) object;
                npc.suppressHover = false;
                npc.animation.startAnimation();
            }

            // play the jobs animation
            avatar.animation.startAnimation();

            // Play the sound that goes with this animation
            if (animationMap != null) {
                final String avatarSound = animationMap.mPlayerSound;
                final String actionSound = animationMap.mTargetSound;
                if (avatarSound != null) {
                    Game.getSoundManager().play(avatarSound);
                }
                if (actionSound != null) {
                    Game.getSoundManager().play(actionSound);
                }
            }

            String verb;
            // A boss with mUseRandomVerb set to 1 gets a random verb on each call; any other job
            // uses jobVerb.
            if (this.job.boss != null && this.job.boss.mUseRandomVerb == 1) {
                if (this.verbList == null) {
                    final String stringList = this.job.boss.mVerbListRaw;
                    // TextUtils.split treats the separator as a regular expression, here a comma
                    // followed by a space, so "punch, kick" gives two verbs.
                    final String[] verbArray = TextUtils.split(stringList, ", ");
                    final int verbLength = verbArray.length;

                    this.verbList = new ArrayList<String>(verbLength);
                    for (int i = 0; i < verbLength; i++) {
                        this.verbList.add(verbArray[i]);
                    }
                }

                final List<String> list = this.verbList;
                final int verbIndex = Math.abs(JobAnimationController.random.nextInt(list.size()));
                verb = list.get(verbIndex);
            }
            else {
                verb = this.job.jobVerb;
            }

            // start the progress bar for the job
            final JobProgressBar progressBar = JobProgressBar.getInstance();
            progressBar.visible = false;
            progressBar.listener = this;

            final float TEXT_SCALE = .5f;
            float left = progressBar.background.left;
            final float width = progressBar.background.right - progressBar.background.left;
            // For a background running from 100 to 300, width is 200 and yPos is (100 + 100 + 14)
            // / 0.8 = 267.5. Verbs of 17 or more characters use size 9 instead of 10.
            final float yPos = (left + (width / 2) + 16 - 2) / 0.8f;
            final float size = verb.length() >= 17 ? 9.0f : 10.0f;
            progressBar.label = new TextLabel(verb.toUpperCase(), 3, yPos, FontUtils.loadTypeface("vonnes"), size);
            progressBar.label.outlined = false;
            progressBar.label.scale = TEXT_SCALE;
            progressBar.label.shadowEnabled = true;

            // set the time
            progressBar.lastUpdateTime = Game.getStore().getCurrentTime();

            // Always 1250, the floor of 1000 times 1.25; it doesn't depend on the job.
            long duration = (long) Math.floor(1000.0f * 1.25f);
            progressBar.animationDuration = duration;
        }
    }

    public final void start(final JobInfo job, final JobLogic jobLogic) {
        this.job = job;
        this.jobLogic = jobLogic;
        // start must run before the other methods, because they read job and jobLogic.
        MapObject object = this.job.owner.get();

        this.playerAnimationDone = false;
        this.targetAnimationDone = false;

        // reset the player and target directions
        this.playerDirection = null;
        this.targetDirection = null;

        if (object != null) {
            // first, stop the hovering of the job icon
            if (object.highlighted) {
                object.clearHighlighted();
            }
            object.setOutlined(false);

            AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;
            // move the avatar near the target
            if (object instanceof NpcCharacter) {
                // When walkToNearbyTile returns false, the walk-finished step runs straight away
                // instead of waiting for a walk animation to end.
                if (!avatar.walkToNearbyTile(object.info.position, 1)) {
                    onAnimationFinished("Avatar_Walk");
                }
            } else if (object instanceof AreaBuildingSprite) {
                AreaBuildingSprite buildingSprite = (AreaBuildingSprite) object;
                // jobX and jobY are unboxed, so they must be non-null for this sprite type.
                GridPoint point = new GridPoint(buildingSprite.jobX.intValue(), buildingSprite.jobY.intValue());
                avatar.formatTile(point);
            } else {
                // Any owner that is neither an NPC nor an AreaBuildingSprite must be a
                // BuildingSprite, or this cast throws. With integer halves, position (10, 4),
                // width 2 and height 6 send the avatar near (13, 5) with radius 6.
                BuildingSprite buildingSprite = (BuildingSprite) object;
                // The centre is found by adding half of size.height to x and half of size.width to y, with
                // the axes swapped. The walk radius is the larger side.
                GridPoint position = new GridPoint(buildingSprite.info.position.x + buildingSprite.info.size.height / 2, buildingSprite.info.position.y + buildingSprite.info.size.width / 2);
                avatar.walkToNearbyTile(position, Math.max(buildingSprite.info.size.height, buildingSprite.info.size.width));
            }

            // Add an AnimationListener to the moving character so they can
            // play their associated animation
            if (avatar.animation != null) {
                avatar.animation.animationListener = this;
            }
        }
    }

    @Override
    public final void onAnimationFinished(final String action) {
        // Only the end of the walk triggers anything; any other action just clears the listener.
        MapObject object = this.job.owner.get();
        if (object != null) {
            // determine if this is an NPC that's doing a job
            boolean isNpc = object instanceof NpcCharacter;
            final AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;
            avatar.animation.animationListener = null;

            // the avatar has finished walking to the target
            if (action.equals("Avatar_Walk")) {
                final AnimationMap animationMap = this.job.animationMap;
                // set the avatar to look at the npc they are going to attack
                if (isNpc) {
                    final NpcCharacter npc = (NpcCharacter) object;
                    // The avatar faces west toward an NPC on its left and east otherwise, and the
                    // NPC faces the opposite way.
                    if (avatar.posX > npc.posX) {
                        this.playerDirection = CompassDirection.WEST;
                        this.targetDirection = CompassDirection.EAST;
                    }
                    else if (avatar.posX <= npc.posX) {
                        this.playerDirection = CompassDirection.EAST;
                        this.targetDirection = CompassDirection.WEST;
                    }

                    // queue the target's animation
                    this.currentAction = animationMap != null ? animationMap.mTargetAction : null;
                    // the fight rival animations are hardcoded
                    if (npc.data instanceof FightRivalTask) {
                        // Overrides any target action from the animation map with one of four
                        // attacks, chosen evenly at random.
                        final String[] attacks = {"Avatar_AttackBat", "Avatar_Punch", "Avatar_AttackShoot", "Avatar_AttackKnife"};
                        final int choice = JobAnimationController.random.nextInt(attacks.length);
                        this.currentAction = attacks[choice];
                    }

                    // make sure the npc's character is no longer idling
                    npc.stopMoving();
                    // The NPC's callback may run before or after the avatar's; the two-flag check
                    // makes whichever runs second start the progress.
                    npc.animation.queueAnimation(this.currentAction, this.targetDirection, false, false, new WorkDoneCallback() {
                        @Override
                        public final void onWorkDone() {
                            JobAnimationController.this.targetAnimationDone = true;

                            if (JobAnimationController.this.playerAnimationDone && JobAnimationController.this.targetAnimationDone) {
                                startJobProgress();
                            }
                        }
                    });
                } else {
                    this.targetAnimationDone = true;
                    GridArea mapArea = object.info;
                    // The differences are signed. Avatar (5, 2) and target (3, 3) give 2 > -1,
                    // take the x branch and, since 5 > 3, face west. Avatar (3, 6) and target (3,
                    // 3) give 0 not above 3, take the y branch and, since 6 > 3, face east.
                    int xDiff = avatar.info.position.x - mapArea.position.x;
                    int yDiff = avatar.info.position.y - mapArea.position.y;

                    if (xDiff > yDiff) {
                        // west to east
                        if (avatar.info.position.x <= mapArea.position.x) {
                            this.playerDirection = CompassDirection.EAST;
                        }
                        else {
                            this.playerDirection = CompassDirection.WEST;
                        }
                    }
                    else {
                        // north to south
                        if (avatar.info.position.y > mapArea.position.y) {
                            this.playerDirection = CompassDirection.EAST;
                        }
                        else {
                            this.playerDirection = CompassDirection.WEST;
                        }
                    }
                }

                // With no animation map or no player action, the avatar plays the shooting attack.
                String playerAction = animationMap != null ? animationMap.mPlayerAction : null;
                String playerActionString = playerAction == null ? "Avatar_AttackShoot" : playerAction;
                avatar.animation.queueAnimation(playerActionString, this.playerDirection, false, false, new WorkDoneCallback() {
                    @Override
                    public final void onWorkDone() {
                        JobAnimationController.this.playerAnimationDone = true;

                        if (JobAnimationController.this.playerAnimationDone && JobAnimationController.this.targetAnimationDone) {
                            startJobProgress();
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void finishedAnimation() {
        // play the success sound
        Game.getSoundManager().play(SoundEffect.JOB_SUCCESS);

        // Called back as the progress bar's listener, which startJobProgress sets.
        this.jobLogic.cancel();
    }

    public final void stop() {
        // display the jobs progress bar
        JobProgressBar.getInstance().visible = true;

        // make the player stop their animation
        final AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;

        // tell player to stop moving and reset their walk cycle
        avatar.stopMoving();
        if (avatar.animation != null) {
            // Queues a south-facing walk with an empty callback to reset the avatar's cycle; the
            // avatar is reset even when the job's owner is gone.
            avatar.animation.queueAnimation("Avatar_Walk", CompassDirection.SOUTH, false, false, new WorkDoneCallback() {
                @Override
                public final void onWorkDone() {}
            });
        }

        // make the NPC stop their animation
        final MapObject object = this.job.owner.get();
        // Requires a job set by start; only an NPC owner that still exists is reset, facing
        // south-east.
        if (object != null && object instanceof NpcCharacter) {
            final NpcCharacter npc = (NpcCharacter) object;
            // tell the npc to stop moving and reset their idle cycle
            npc.stopMoving();
            if (npc.animation != null) {
                npc.animation.queueAnimation("Avatar_Walk", CompassDirection.SOUTHEAST, false, false, new WorkDoneCallback() {
                    @Override
                    public final void onWorkDone() {
                        // npc will wander when the reset animation is done
                        npc.wander(false);
                    }
                });
            }
        }
    }
}
