/*
 * Plays the on-map animation for a job through a chain of callbacks. animate walks the avatar
 * toward the target and registers itself as the avatar's listener. When the walk ends,
 * onAnimationFinished picks facing directions and loads the attacker and target animations. Each
 * load callback sets a flag, and the second one to finish calls startAttackAnimation, which starts
 * both animations, plays sounds and shows the progress bar. The bar then calls finishedAnimation,
 * which hands control back to the JobLogic, and afterFinishJobAnimation restores idle poses.
 * mMapJob and mLogic must be set by animate before any callback fires, and every step is skipped
 * when the target reference returns null.
 */
package com.lorsarix.crimecity.game.job;

import com.lorsarix.crimecity.datamodel.CCBattleJob;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.JobProgressBar;
import com.lorsarix.crimecity.media.Sound;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import java.util.List;
import java.util.Random;

public class JobAnimator implements AnimationBody.AnimationListener, JobProgressBar.CallbackListener {
    /** For picking random attack animations and boss verbs */
    private static Random sRandom = new Random();

    /**
     * This is the target's animation: the map's target action, or a random avatar attack for
     * battle jobs.
     */
    private String mCharacterAnimation;
    /**
     * These two flags are the load gate for startAttackAnimation; animate clears them before each
     * job.
     */
    private boolean mAvatarLoaded;
    private boolean mCharacterLoaded;
    private CCMapDirection mAvatarAttackDirection;
    private CCMapDirection mCharacterDeathDirection;

    private CCMapJob mMapJob;
    public boolean mHidden;

    private JobLogic mLogic;

    public void animate(CCMapJob mapJob, JobLogic logic) {
        mMapJob = mapJob;
        mLogic = logic;
        // The target may have been released. In that case nothing moves and no listener is
        // registered.
        final CCMapObject jobTarget = mapJob.mJobTarget.get();
        // reset flags
        mAvatarLoaded = mCharacterLoaded = false;
        mAvatarAttackDirection = mCharacterDeathDirection = null;

        if (jobTarget != null) {
            if (jobTarget.mSelected) {
                jobTarget.unselect();
            }
            jobTarget.setTint(false);

            CCMapCity mapCity = CCMapCity.getInstance();
            final CCAvatar avatar = mapCity.mAreaModel.mAvatar;
            if (jobTarget instanceof CCCharacter) {
                // When moveNextToLocation returns false, the walk-finished step runs at once
                // instead of waiting for the listener.
                if (!avatar.moveNextToLocation(jobTarget.mMapArea.mLocation, 1)) {
                    onAnimationFinished("Avatar_Walk");
                }
            } else {
                if (jobTarget instanceof CCMapAreaBuilding) {
                    final CCMapAreaBuilding mapAreaBuilding = (CCMapAreaBuilding)jobTarget;
                    // Area buildings carry their own job tile, and the avatar is sent exactly onto
                    // it.
                    CCMapLocation mapLocation = new CCMapLocation(mapAreaBuilding.mJobX, mapAreaBuilding.mJobY);
                    avatar.moveToSpecifiedLocation(mapLocation);
                } else {
                    final CCMapPlayerBuilding mapPlayerBuilding = (CCMapPlayerBuilding)jobTarget;
                    // The avatar heads for the centre of the footprint, using integer division.
                    // For example, location column 10, row 4 with size 3 by 2 gives (11, 5), and
                    // the distance passed on is max(3, 2) = 3.
                    CCMapLocation mapLocation = new CCMapLocation(mapPlayerBuilding.mMapArea.mLocation.mColumn
                            + mapPlayerBuilding.mMapArea.mSize.mWidth / 2,
                            mapPlayerBuilding.mMapArea.mLocation.mRow + mapPlayerBuilding.mMapArea.mSize.mHeight / 2);
                    avatar.moveNextToLocation(mapLocation,
                            Math.max(mapPlayerBuilding.mMapArea.mSize.mWidth, mapPlayerBuilding.mMapArea.mSize.mHeight));
                }
            }
            // The listener is registered after the move starts, and onAnimationFinished removes it
            // again on its first call.
            avatar.mAnimationBody.setAnimationListener(this);
        }
    }

    /*
     * A small state machine. Once an animation is loaded into its AnimationBody, the onWorkDone() callback sets a
     * flag; when both the avatar and the target have reported a successful load, the actual animation is kicked off.
     */
    @Override
    public void onAnimationFinished(String action) {
        CCMapObject jobTarget = mMapJob.mJobTarget.get();
        if (jobTarget != null) {
            boolean isACharacter = jobTarget instanceof CCCharacter;
            CCMapCity mapCity = CCMapCity.getInstance();
            final CCAvatar avatar = mapCity.mAreaModel.mAvatar;
            // The listener is cleared before the action is checked, so a call for any action other
            // than the walk just unregisters and does nothing else.
            avatar.mAnimationBody.setAnimationListener(null);

            if (action.equals("Avatar_Walk")) {
                final AnimationMap animationMap = mMapJob.mAnimationMap;
                if (isACharacter) {
                    // Determine animation directions for attacker and defender
                    final CCCharacter characterMapObject = (CCCharacter)jobTarget;

                    // If the avatar is to the right of the target in display X, the avatar faces
                    // west and the target falls east. Equal X counts as the avatar facing east.
                    if (avatar.mDisplayIsoX > characterMapObject.mDisplayIsoX) {
                        mAvatarAttackDirection = CCMapDirection.WEST;
                        mCharacterDeathDirection = CCMapDirection.EAST;
                    } else if (avatar.mDisplayIsoX <= characterMapObject.mDisplayIsoX) {
                        mAvatarAttackDirection = CCMapDirection.EAST;
                        mCharacterDeathDirection = CCMapDirection.WEST;
                    }
                    mCharacterAnimation = animationMap != null ? animationMap.mTargetAction : null;

                    // Battle jobs replace the map's target action with one of four avatar attacks
                    // chosen at random. For example, nextInt(4) returning 2 selects
                    // "Avatar_AttackShoot".
                    if (characterMapObject.mMapJob instanceof CCBattleJob) {
                        String[] attackArray =
                                new String[] { "Avatar_AttackBat", "Avatar_Punch", "Avatar_AttackShoot",
                                        "Avatar_AttackKnife" };
                        int attackType = sRandom.nextInt(attackArray.length);
                        mCharacterAnimation = attackArray[attackType];
                    }

                    characterMapObject.stopMovement();
                    // The target's animation is loaded facing mCharacterDeathDirection, opposite
                    // the avatar's attack direction.
                    characterMapObject.mAnimationBody.prepareNewAnimation(mCharacterAnimation, mCharacterDeathDirection,
                            false, false, new WorkDoneCallback() {
                                @Override
                                public void onWorkDone() {
                                    mCharacterLoaded = true;
                                    if (mAvatarLoaded && mCharacterLoaded) {
                                        startAttackAnimation();
                                    }
                                }
                            });
                } else {
                    // A building has no animation to load, so its side is ready immediately
                    mCharacterLoaded = true;

                    CCMapArea targetMapArea = jobTarget.mMapArea;
                    // For example, with the avatar at column 8, row 5 and the target at column 5,
                    // row 4, xDiff 3 > yDiff 1, and the larger avatar column gives WEST. In the
                    // row branch, a larger avatar row maps to EAST.
                    int xDiff = avatar.mMapArea.mLocation.mColumn - targetMapArea.mLocation.mColumn;
                    int yDiff = avatar.mMapArea.mLocation.mRow - targetMapArea.mLocation.mRow;
                    // determine direction fightin on left or right...or up or down
                    if (xDiff > yDiff) {
                        if (avatar.mMapArea.mLocation.mColumn > targetMapArea.mLocation.mColumn) {
                            mAvatarAttackDirection = CCMapDirection.WEST;
                        } else {
                            mAvatarAttackDirection = CCMapDirection.EAST;
                        }
                    } else {
                        if (avatar.mMapArea.mLocation.mRow > targetMapArea.mLocation.mRow) {
                            mAvatarAttackDirection = CCMapDirection.EAST;
                        } else {
                            mAvatarAttackDirection = CCMapDirection.WEST;
                        }
                    }
                }

                String attackerAction = null;
                if (animationMap != null) {
                    attackerAction = animationMap.mPlayerAction;
                }
                // If there is no animation map or no player action, the avatar shoots.
                if (attackerAction == null) {
                    attackerAction = "Avatar_AttackShoot";
                }

                // Each load callback sets its own flag and then checks both. So whichever load
                // finishes second starts the attack, and the first one does nothing.
                avatar.mAnimationBody.prepareNewAnimation(attackerAction,
                        mAvatarAttackDirection, false, false, new WorkDoneCallback() {
                            @Override
                            public void onWorkDone() {
                                mAvatarLoaded = true;
                                if (mAvatarLoaded && mCharacterLoaded) {
                                    startAttackAnimation();
                                }
                            }
                        });
            }
        }
    }

    private void startAttackAnimation() {
        final CCMapObject jobTarget = mMapJob.mJobTarget.get();
        if (jobTarget != null) {
            boolean isACharacter = jobTarget instanceof CCCharacter;
            CCMapCity mapCity = CCMapCity.getInstance();
            final CCAvatar avatar = mapCity.mAreaModel.mAvatar;
            final AnimationMap animationMap = mMapJob.mAnimationMap;

            if (isACharacter) {
                CCCharacter characterMapObject = (CCCharacter)jobTarget;
                // The character is marked non-stationary before it starts animating.
                characterMapObject.mIsStationary = false;
                characterMapObject.mAnimationBody.startAnimating();
            }

            avatar.mAnimationBody.startAnimating();
            playSoundForAnimation(animationMap);

            String statusText = mMapJob.mJobVerb;
            Boss theBoss = mMapJob.mBoss;

            // A boss with random verbs overrides the job verb. An empty verb list would make
            // nextInt(0) throw an IllegalArgumentException.
            if (mMapJob.mBoss != null && theBoss.mUseRandomVerb) {
                List<String> bossVerbList = theBoss.getVerbList();
                statusText = bossVerbList.get(Math.abs(sRandom.nextInt(bossVerbList.size())));
            }

            JobProgressBar jobProgressBar = JobProgressBar.getInstance();
            jobProgressBar.mHidden = false;
            // With this class as the bar's callback, finishedAnimation runs when the bar
            // completes.
            jobProgressBar.mCallback = this;
            jobProgressBar.showAt(0, 0, statusText, 1.25f);
        }
    }

    /**
     * Player and target sounds play independently when each is non-null; a null map plays nothing.
     */
    public void playSoundForAnimation(AnimationMap animationMap) {
        if (animationMap != null) {
            String playerAnimationSound = animationMap.mPlayerSound;
            String targetAnimationSound = animationMap.mTargetSound;
            if (playerAnimationSound != null) {
                Game.sounds().play(playerAnimationSound);
            }
            if (targetAnimationSound != null) {
                Game.sounds().play(targetAnimationSound);
            }
        }
    }

    @Override
    public void finishedAnimation() {
        Game.sounds().play(Sound.JOB_SUCCESS);
        // Hands control back to the JobLogic that was passed to animate.
        mLogic.onAnimationComplete();
    }

    /**
     * Hides the progress bar and puts the avatar into a south-facing walk pose with a no-op
     * callback. A character target gets a south-east walk pose and resumes random animation once
     * that pose has loaded.
     */
    protected void afterFinishJobAnimation() {
        JobProgressBar.getInstance().mHidden = true;
        CCMapCity mapCity = CCMapCity.getInstance();
        final CCAvatar avatar = mapCity.mAreaModel.mAvatar;
        avatar.stopMovement();
        avatar.mAnimationBody.prepareNewAnimation("Avatar_Walk", CCMapDirection.SOUTH, false, false,
                new WorkDoneCallback() {
                    @Override
                    public void onWorkDone() {
                    }
                });

        CCMapObject jobTarget = mMapJob.mJobTarget.get();
        if (jobTarget != null && jobTarget instanceof CCCharacter) {
            final CCCharacter character = (CCCharacter)jobTarget;
            character.stopMovement();
            character.mAnimationBody.prepareNewAnimation("Avatar_Walk", CCMapDirection.SOUTHEAST, false, false,
                    new WorkDoneCallback() {
                        @Override
                        public void onWorkDone() {
                            character.startRandomAnimation(false);
                        }
                    });
        }
    }
}
