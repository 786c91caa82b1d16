/*
 * Represents the player's own avatar on the city map. It draws a walking figure, rebuilds its
 * animation body when the outfit changes, and moves the figure to map tiles on request.
 * moveNextToLocation finds a walkable tile in square rings around a target and passes it to
 * moveToSpecifiedLocation. That method first jumps the avatar near the target if it is more than
 * three tiles away, then prepares a walk animation whose completion callback places the sprite and
 * starts the move. The movement code uses the animation body without a null check, so a body must
 * exist before any move.
 */
package com.lorsarix.crimecity.game.model;

import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.animation.TweenManager;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import javax.microedition.khronos.opengles.GL10;

public class CCAvatar extends CCPerson {

    /**
     * Outfit used for every AnimationBody built in setPlayerOutfit; the no-argument constructor
     * only assigns the default outfit and builds no body here.
     */
    private CCPlayerOutfit mPlayerOutfit;
    private boolean mIsComplexSubdivision;

    public CCAvatar() {
        super();

        mName = "Avatar";
        mIsComplexSubdivision = false;
        mMapArea.mLocation.mColumn = 14;
        mMapArea.mLocation.mRow = 14;
        mPlayerOutfit = CCPlayerOutfit.getDefault();
    }

    public CCAvatar(final WorkDoneCallback workDoneCallback, final boolean isComplexSubdivision) {
        super();

        mName = "Avatar";
        mIsComplexSubdivision = isComplexSubdivision;
        mMapArea.mLocation.mColumn = 14;
        mMapArea.mLocation.mRow = 14;
        // Builds the body from the outfit held in the shared game information, passing true for
        // isMainThread; because isAvatarCreator is false, the other animations are preloaded too.
        setPlayerOutfit(CCGameInformation.getInstance().mPlayerOutfit, true, false, false, workDoneCallback);
    }

    public CCAvatar(CCPlayerOutfit outfit, WorkDoneCallback workDoneCallback, boolean isComplexSubdivision) {
        this(outfit, workDoneCallback, isComplexSubdivision, false);
    }

    public CCAvatar(CCPlayerOutfit outfit, WorkDoneCallback workDoneCallback, boolean isComplexSubdivision, final boolean isAvatarCreator) {
        super();
        mMapArea.mLocation.mColumn = 14;
        mMapArea.mLocation.mRow = 14;

        // With isAvatarCreator true, only the initial walk animation is loaded and nothing is
        // preloaded.
        setPlayerOutfit(outfit, false, false, isAvatarCreator, workDoneCallback);
        mIsComplexSubdivision = isComplexSubdivision;
    }

    @Override
    public float getHitDistance(float x, float y) {
        // this can't be selected
        return Float.MAX_VALUE;
    }

    @Override
    public int getSelectPreference() {
        // lowest priority
        return 0;
    }

    @Override
    protected boolean isVisible(final CCCamera camera) {
        // Tests a box around the sprite anchor against the screen bounds: 30 units either side
        // horizontally, and from 30 below to 130 above vertically, scaled by zoom and shifted by
        // the camera. For example, with zoom 2 and camera.mX 100, an anchor at x 10 spans 60 to
        // 180.
        return (mDisplayIsoX + 30) * camera.mZoom + camera.mX > CrimeCityApplication.sLeft
                && (mDisplayIsoX - 30) * camera.mZoom + camera.mX < CrimeCityApplication.sRight
                && (mDisplayIsoY + 130) * camera.mZoom + camera.mY > CrimeCityApplication.sBottom
                && (mDisplayIsoY - 30) * camera.mZoom + camera.mY < CrimeCityApplication.sTop;
    }

    @Override
    public boolean draw(final CCCamera camera, final GL10 gl) {
        boolean drawn = false;
        if (isVisible(camera)) {
            if (mAnimationBody != null) {
                gl.glPushMatrix();
                gl.glTranslatef(mDisplayIsoX, mDisplayIsoY, 0.0f);
                // Draws the body at three-quarter size around the anchor; the push and pop keep
                // this translation and scale out of later draws.
                gl.glScalef(0.75f, 0.75f, 1.0f);

                mAnimationBody.drawTextures(gl, false);

                gl.glPopMatrix();
                advanceFrame();

                drawn = true;
            }
        }

        return drawn;
    }

    public void setPlayerOutfit(CCPlayerOutfit outfit, boolean isMainThread, boolean isFull, final boolean isAvatarCreator,
            final WorkDoneCallback workDoneCallback) {
        mPlayerOutfit = outfit;
        if (mAnimationBody != null) {
            stopMovement();
        }
        CCMapDirection direction;
        // The new body keeps the facing of the one it replaces, so an outfit change does not turn
        // the avatar; with no earlier body it faces south.
        if (mAnimationBody != null) {
            direction = mAnimationBody.getDirection();
        } else {
            direction = CCMapDirection.SOUTH;
        }

        mAnimationBody = new AnimationBody("Avatar_Walk", direction, mPlayerOutfit, isMainThread,
                isAvatarCreator, workDoneCallback);
        // preload other animations
        if (!isAvatarCreator) {
            if (direction != CCMapDirection.NORTH) {
                mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.NORTH);
            }
            if (direction != CCMapDirection.SOUTHEAST) {
                mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.SOUTHEAST);
            }

            mAnimationBody.preloadNewAnimation("Avatar_Punch", CCMapDirection.EAST);
            mAnimationBody.preloadNewAnimation("Avatar_AttackShoot", CCMapDirection.EAST);
            if (!Tutorial.getInstance().isProgressing()) {
                mAnimationBody.preloadNewAnimation("Avatar_AttackKnife", CCMapDirection.EAST);
                mAnimationBody.preloadNewAnimation("Avatar_AttackBat", CCMapDirection.EAST);
                mAnimationBody.preloadNewAnimation("Avatar_Talk", CCMapDirection.EAST);
                if (direction != CCMapDirection.NORTHEAST) {
                    mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.NORTHEAST);
                }
                if (direction != CCMapDirection.SOUTH) {
                    mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.SOUTH);
                }
                if (direction != CCMapDirection.EAST) {
                    mAnimationBody.preloadNewAnimation("Avatar_Walk", CCMapDirection.EAST);
                }
            }
        }
    }

    public CCPlayerOutfit getPlayerOutfit() {
        return mPlayerOutfit;
    }

    public boolean moveNextToLocation(CCMapLocation newLocation, int distance) {
        // Distance is clamped to at least 1, so the target tile itself is never returned; the
        // search gives up after ring 20, and then false is returned.
        final int MIN_DISTANCE = 1;
        final int MAX_DISTANCE = 20;

        boolean isMovable = true;
        distance = Math.max(MIN_DISTANCE, distance);
        CCMapLocation location = findWalkable(newLocation.mColumn, newLocation.mRow, distance, MAX_DISTANCE);
        if (location != null) {
            moveToSpecifiedLocation(location);
        }
        else
            isMovable = false;
        return isMovable;
    }

    private CCMapLocation findWalkable(int column, int row, int distance, int bound) {
        CCMapCity city = CCMapCity.getInstance();
        AreaModel model = city.mAreaModel;
        MapGrid grid = model.mGrid;
        // Checks square rings of growing radius i and returns the first walkable tile, in this
        // order: the full right column, the top row without corners, the full left column, then
        // the bottom row without corners. For column 10, row 10, ring 1 checks (11,9), (11,10),
        // (11,11), (10,11), (9,9), (9,10), (9,11), (10,9).
        for (int i = distance; i <= bound; ++i) {
            // Right side
            int x = column + i;
            for (int y = row - i; y <= row + i; ++y) {
                if (grid.isTileNpcWalkable(x, y))
                    return new CCMapLocation(x, y);
            }
            // Top side
            int y = row + i;
            for (x = column - i + 1; x <= column + i - 1; ++x) {
                if (grid.isTileNpcWalkable(x, y))
                    return new CCMapLocation(x, y);
            }
            // Left side
            x = column - i;
            for (y = row - i; y <= row + i; ++y) {
                if (grid.isTileNpcWalkable(x, y))
                    return new CCMapLocation(x, y);
            }
            // Bottom side
            y = row - i;
            for (x = column - i + 1; x <= column + i - 1; ++x) {
                if (grid.isTileNpcWalkable(x, y))
                    return new CCMapLocation(x, y);
            }
        }
        return null;
    }

    public void moveToSpecifiedLocation(final CCMapLocation location) {
        CCMapCity city = CCMapCity.getInstance();
        AreaModel model = city.mAreaModel;
        MapGrid grid = model.mGrid;
        TweenManager tweenMgr = model.mAreaView.mTweenManager;

        final int teledistance = 3;
        // A jump happens only when the column or row gap exceeds three tiles. It looks on the four
        // diagonals through the target at offsets 3, 2, then 1, in sign order (+,+), (-,+), (+,-),
        // (-,-). From (14,14) to (20,14), the first candidate is (23,17).
        if (Math.abs(mMapArea.mLocation.mColumn - location.mColumn) > teledistance
                || Math.abs(mMapArea.mLocation.mRow - location.mRow) > teledistance) {
            boolean processed = true;
            CCMapLocation teleportLocation = new CCMapLocation(location.mColumn, location.mRow);
            // Each loop stops at the first walkable candidate and clears pending tweens;
            // teleportLocation stays on that tile, and processed turns false so the later loops
            // are skipped.
            for (int i = teledistance; i > 0 && processed; i--) {
                teleportLocation.mColumn = location.mColumn + i;
                teleportLocation.mRow = location.mRow + i;
                if (grid.isTileNpcWalkable(teleportLocation)) {
                    tweenMgr.removeTweens(this);
                    mAnimationBody.mTweens.clear();
                    processed = false;
                }
            }

            for (int i = teledistance; i > 0 && processed; i--) {
                teleportLocation.mColumn = location.mColumn - i;
                teleportLocation.mRow = location.mRow + i;
                if (grid.isTileNpcWalkable(teleportLocation)) {
                    tweenMgr.removeTweens(this);
                    mAnimationBody.mTweens.clear();
                    processed = false;
                }
            }

            for (int i = teledistance; i > 0 && processed; i--) {
                teleportLocation.mColumn = location.mColumn + i;
                teleportLocation.mRow = location.mRow - i;
                if (grid.isTileNpcWalkable(teleportLocation)) {
                    tweenMgr.removeTweens(this);
                    mAnimationBody.mTweens.clear();
                    processed = false;
                }
            }

            for (int i = teledistance; i > 0 && processed; i--) {
                teleportLocation.mColumn = location.mColumn - i;
                teleportLocation.mRow = location.mRow - i;
                if (grid.isTileNpcWalkable(teleportLocation)) {
                    tweenMgr.removeTweens(this);
                    mAnimationBody.mTweens.clear();
                    processed = false;
                }
            }
            // If no candidate is walkable, the location is left as is and the avatar walks the
            // whole distance.
            if (!processed) {
                updateCharacter(teleportLocation);
            }
        }

        stopMovement();
        // The facing is computed now, after any jump; placing the sprite and moving wait until the
        // walk animation is ready.
        mAnimationBody.prepareNewAnimation("Avatar_Walk", getDirectionToNewLocation(location), true, true,
                new WorkDoneCallback() {
            @Override
            public void onWorkDone() {
                // Snaps the drawn sprite to the model location, which may just have jumped, before
                // moveToLocation starts from there.
                teleportSprite();
                moveToLocation(location, true);

                mAnimationBody.startAnimating();
            }
        });
    }

    @Override
    protected void updateCharacter(CCMapLocation newLocation) {
        // Only complex subdivisions use the inherited update; otherwise just the location
        // reference is replaced.
        if (mIsComplexSubdivision) {
            super.updateCharacter(newLocation);
        } else {
            mMapArea.mLocation = newLocation;
        }
    }

    private void teleportSprite() {
        // Tiles are 24 world units wide, and the projection takes the negated row, then the
        // negated column. Column 2, row 3 gives (48, 72), projected from (-72, -48, 0).
        PointF tileLocation = new PointF(mMapArea.mLocation.mColumn * 24, mMapArea.mLocation.mRow
                * 24);
        PointF translatedtile = IsoMath.projectFromWorldToScreen(-tileLocation.y, -tileLocation.x, 0f);
        mDisplayIsoX = translatedtile.x;
        mDisplayIsoY = translatedtile.y;

        mWorldIsoX = mMapArea.mLocation.mColumn * 24;
        mWorldIsoY = mMapArea.mLocation.mRow * 24;
    }

    public void animationDidStop() {
        // Ends any movement and resets the body to a south-facing walk, with both flags false and
        // an empty completion callback.
        stopMovement();
        mAnimationBody.prepareNewAnimation("Avatar_Walk", CCMapDirection.SOUTH, false, false,
                new WorkDoneCallback() {

            @Override
            public void onWorkDone() {
            }
        });
    }

    @Override
    public PointF getTopCenterPixels() {
        final CCCamera camera = CCCamera.getInstance();
        final float x = IsoMath.projectFromCameraToPixelX(mDisplayIsoX, camera);
        // The top of the figure is the anchor y plus mDisplayIsoLength, converted to pixels with
        // the shared camera; x stays at the anchor.
        final float y = IsoMath.projectFromCameraToPixelY(mDisplayIsoY + mDisplayIsoLength, camera);
        return new PointF(x, y);
    }
}
