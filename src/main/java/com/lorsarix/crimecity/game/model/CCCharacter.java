/*
 * Represents another figure walking on the city map, either a rival player or an NPC. Each is
 * paired with a map job that decides what selecting it offers. Both constructors build an
 * animation body facing a random diagonal and preload walks plus attack or target actions. While
 * not selected or stationary the figure wanders: startRandomAnimation picks an adjacent walkable
 * tile, moveCharacter moves there and prepares a walk, and animationDidStop calls
 * startRandomAnimation again after a walk. A name tag is drawn inside the figure's own transform
 * and rebuilt when textures are cleared.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.datamodel.CCBattleJob;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.datamodelnew.Npc;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.NameTag;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.opengles.GL10;

public class CCCharacter extends CCPerson {

    private NameTag mNameTag = null;
    /**
     * Stays -1 for rivals; holds the NPC's id otherwise.
     */
    private int mNpcId;
    /**
     * When true, the figure neither wanders nor advances animation frames in draw.
     */
    public boolean mIsStationary;
    /**
     * Set to true only by the NPC constructor's load callback.
     */
    public boolean mIsLoaded;

    public CCCharacter(final CCPlayer rival, final CCPlayerOutfit rivalOutfit, final WorkDoneCallback workDoneCallback) {
        super();

        mNpcId = -1;
        mIsStationary = false;

        mName = rival.mUsername;

        // The battle job keeps only a weak reference back, so the job alone does not keep this
        // character alive.
        mMapJob = new CCBattleJob(rival, new WeakReference<>(this));

        mAnimationBody = new AnimationBody("Avatar_Walk", getRandomDirection(), rivalOutfit, true,
                new WorkDoneCallback() {
            @Override
            public void onWorkDone() {
                workDoneCallback.onWorkDone();
            }
        });
        mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.NORTHEAST);
        mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.SOUTHEAST);
        mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.SOUTH);
        mAnimationBody.preloadNewAnimation("Avatar_AttackBat", CCMapDirection.EAST);
        mAnimationBody.preloadNewAnimation("Avatar_Punch", CCMapDirection.EAST);
        mAnimationBody.preloadNewAnimation("Avatar_AttackShoot", CCMapDirection.EAST);
        mAnimationBody.preloadNewAnimation("Avatar_AttackKnife", CCMapDirection.EAST);
    }

    public CCCharacter(Npc npc, final WorkDoneCallback callback) {
        super();

        mNpcId = -1;
        mIsStationary = false;

        mName = npc.mName;
        mNpcId = npc.mId;

        // The NPC's job is the one whose target id equals the NPC id and whose target type is
        // "NPC".
        mMapJob = new CCMapJob(Game.data().get(Job.class,
                new Criteria(CrimeCityContent.DbJob.COLUMNS.TARGET_ID, npc.mId).addEq(
                CrimeCityContent.DbJob.COLUMNS.TARGET_TYPE, "NPC")),
                new WeakReference<CCMapObject>(this));

        mIsLoaded = false;

        mAnimationBody = new AnimationBody("Avatar_Walk", getRandomDirection(), npc.mNpcOutfit.toPlayerOutfit(), true,
                new WorkDoneCallback() {
            @Override
            public void onWorkDone() {
                mIsLoaded = true;
                callback.onWorkDone();
            }
        });

        // The job's animation type selects an AnimationMap; its target action is preloaded facing
        // east, next to two diagonal walks.
        AnimationMap map = Game.data().get(AnimationMap.class,
                new Criteria().addEq(CrimeCityContent.DbAnimationMap.COLUMNS.ANIMATION_TYPE, mMapJob.mAnimationType));
        mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.NORTHEAST);
        mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.SOUTHEAST);

        mAnimationBody.preloadNewAnimation(map.mTargetAction, CCMapDirection.EAST);
    }

    @Override
    protected boolean isVisible(final CCCamera camera) {
        // Same box test as the avatar's: 30 units either side of the anchor, and from 30 below to
        // 130 above, scaled by zoom and shifted by the camera.
        return (mDisplayIsoX + 30) * camera.mZoom + camera.mX > CrimeCityApplication.sLeft
                && (mDisplayIsoX - 30) * camera.mZoom + camera.mX < CrimeCityApplication.sRight
                && (mDisplayIsoY + 130) * camera.mZoom + camera.mY > CrimeCityApplication.sBottom
                && (mDisplayIsoY - 30) * camera.mZoom + camera.mY < CrimeCityApplication.sTop;
    }

    @Override
    public void setTint(boolean tint) {
        if (mAnimationBody != null) {
            mAnimationBody.setTinted(tint);
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final boolean isSplash) {
        super.onSurfaceCreated(gl, isSplash);

        createNameTag(gl);
    }

    @Override
    public boolean draw(final CCCamera camera, final GL10 gl) {
        boolean drawn = false;
        if (isVisible(camera)) {
            if (mAnimationBody != null) {
                gl.glPushMatrix();
                gl.glTranslatef(mDisplayIsoX, mDisplayIsoY, 0.0f);
                gl.glScalef(0.75f, 0.75f, 1.0f);
                // Until the body's textures draw, nothing else is drawn and false is returned, so
                // the name tag and frame advance wait as well.
                if (!mAnimationBody.drawTextures(gl, false)) {
                    gl.glPopMatrix();
                } else {
                    // Drawn before the pop, so the tag shares the figure's translation and 0.75
                    // scale.
                    drawNameTag(gl);
                    gl.glPopMatrix();
                    if (!mIsStationary)
                        advanceFrame();
                    drawn = true;
                }
            }
        }

        return drawn;
    }

    public void startRandomAnimation(final boolean isnotGL) {
        startRandomAnimation(CCMapCity.getInstance().mAreaModel.mGrid, isnotGL);
    }

    public void startRandomAnimation(MapGrid grid, final boolean isnotGL) {
        CCMapDirection currentDirection = mAnimationBody.getDirection();

        boolean isTimeForRandomDirectionChange;
        final int TIME_RATIO = 100;
        final int PROBABILITY_TIME = 3;
        // A 3 in 100 chance of turning even when the way ahead is open; otherwise the heading is
        // kept while the adjacent tile is walkable.
        if (Game.random().nextInt(TIME_RATIO) < PROBABILITY_TIME) {
            isTimeForRandomDirectionChange = true;
        } else {
            isTimeForRandomDirectionChange = false;
        }

        CCMapLocation route = grid.getAdjacentLocation(mMapArea.mLocation, currentDirection);
        if (isTimeForRandomDirectionChange || route == null || !grid.isTileNpcWalkable(route)) {
            int rotateDirection;
            // nextInt() can be negative, so % 2 yields 0, 1 or -1; only 0 picks +90.
            if (Game.random().nextInt() % 2 == 0) {
                rotateDirection = 90;
            } else {
                rotateDirection = -90;
            }

            int direction = currentDirection.degrees;
            if (Game.random().nextInt() % 3 != 0) {
                // nextInt() % 4 ranges from -3 to 3, so the heading shifts by up to three
                // quarter-turns either way. For example, 45 with -90 and a remainder of 3 gives
                // -225, normalized below to 135.
                direction += Game.random().nextInt() % 4 * rotateDirection;
            }

            while (direction > 360) {
                direction -= 360;
            }

            while (direction < 1) {
                direction += 360;
            }

            currentDirection = CCMapDirection.forHeading(direction);
            // Tries the chosen direction and up to three more quarter-turns the same way. If none
            // of the four tiles is walkable, it returns without moving or starting an animation.
            for (int i = 0; i < 4; i++) {
                final CCMapLocation nextRoute = grid.getAdjacentLocation(mMapArea.mLocation, currentDirection);
                if (nextRoute != null && grid.isTileNpcWalkable(nextRoute)) {
                    moveCharacter(currentDirection, nextRoute, isnotGL);
                    return;
                } else {
                    direction = turnWithDegrees(rotateDirection, direction);
                    currentDirection = CCMapDirection.forHeading(direction);
                }
            }
        } else {
            moveCharacter(currentDirection, route, isnotGL);
        }
    }

    private int turnWithDegrees(int degrees, int direction) {
        int aux = direction + degrees;
        // Headings other than diagonals fall back to 45: 135 + 90 = 225 is kept, while 90 + 90 =
        // 180 becomes 45. The loops then bring the result into 1 to 360, so -45 becomes 315.
        if ((aux + 45) % 90 != 0) {
            aux = 45;
        }
        while (aux <= 0) {
            aux += 360;
        }
        while (aux > 360) {
            aux -= 360;
        }
        return aux;
    }

    public void moveCharacter(CCMapDirection direction, CCMapLocation destination, final boolean isnotGL) {
        moveToLocation(destination, isnotGL);
        // The location is set both through updateCharacter and directly, so it ends as destination
        // whatever the override does.
        updateCharacter(destination);
        mMapArea.mLocation = destination;
        stopMovement();
        mAnimationBody.prepareNewAnimation("Avatar_Walk", direction, isnotGL, true, new WorkDoneCallback() {

            @Override
            public void onWorkDone() {
            }
        });

    }

    public void animationDidStop() {
        // Wandering continues only for an unselected, non-stationary figure whose finished action
        // was the walk; attack or target actions end without a new step.
        if (!mSelected) {
            if (!mIsStationary) {
                if (mAnimationBody.getAction().equals("Avatar_Walk")) {
                    startRandomAnimation(false);
                }
            }
        }
    }

    @Override
    public void clearTexture(GL10 gl) {
        super.clearTexture(gl);

        // Rebuilds the tag with the given gl after the base class clears textures.
        createNameTag(gl);
    }

    public void createNameTag(final GL10 gl) {
        // A null name leaves no tag; drawNameTag then tries again on each draw.
        if (mName != null)
            mNameTag = new NameTag(gl, mName);
    }

    public void updateNameTag() {
        if (mNameTag != null)
            mNameTag.updatePosition(mDisplayIsoX, mDisplayIsoY);
    }

    public void drawNameTag(final GL10 gl) {
        if (mNameTag == null && mName != null)
            createNameTag(gl);

        if (mNameTag != null)
            mNameTag.draw(gl);
    }

    @Override
    public void select() {
        super.select();

        // Selecting halts wandering. A job target type of "rival" opens the rival popup; any other
        // type opens the job popup.
        stopMovement();

        if (mMapJob != null) {
            if (mMapJob.mTargetType.equals("rival")) {
                addPopup("rivalcharacter");
            } else {
                addJobPopup(mMapJob);
            }
        }
    }

    @Override
    public boolean canBeActivated() {
        return mMapJob != null;
    }

    @Override
    public void unselect() {
        super.unselect();

        clearPopup();
        if (mAnimationBody != null) {
            if (mAnimationBody.getAction().equals("Avatar_Walk")) {
                // Wandering resumes unless a tutorial is in progress and isDavis holds; the body
                // restarts animating either way.
                if (!Tutorial.getInstance().isProgressing() || !isDavis())
                    startRandomAnimation(true);
            }
            mAnimationBody.startAnimating();
        }
    }

    public void showAttackableIcon() {
        setIconImages(R.drawable.hover_robsteal_gl, R.drawable.hover_fight_icon_nodpi);
    }

    @Override
    public boolean contains(float x, float y) {
        // Hit box in display coordinates: 70 either side of the anchor, and from 30 below to 150
        // above. A point 50 right of and 100 above the anchor is inside.
        return x > mDisplayIsoX - 70 && x < mDisplayIsoX + 70 && y > mDisplayIsoY - 30 && y < mDisplayIsoY + 150;
    }

    @Override
    public String toString() {
        return "CCCharacter " + mName + " " + mDisplayIsoX + " " + mDisplayIsoY + " ";
    }

    public int getNpcId() {
        return mNpcId;
    }

    public boolean isDavis() {
        return mName.equalsIgnoreCase("Davis Watson");
    }

    private CCMapDirection getRandomDirection() {
        final CCMapDirection[] permitedDirections = {
                CCMapDirection.NORTHEAST,
                CCMapDirection.SOUTHEAST,
                CCMapDirection.SOUTHWEST,
                CCMapDirection.NORTHWEST
        };
        // Spawn facing is one of the four diagonals, each with equal chance.
        return permitedDirections[Game.random().nextInt(permitedDirections.length)];
    }
}
