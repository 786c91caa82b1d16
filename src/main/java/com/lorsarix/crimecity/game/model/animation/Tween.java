/*
 * Plain record for one position animation of a map object. mStart is a game-time stamp, mTarget is
 * a duration in milliseconds, and the object moves from mOrigin to mDestination.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;

public class Tween {
    public long mStart;
    public long mTarget;
    public PointF mDestination;
    public PointF mOrigin;
    public int mEasing;
    public CCMapObject mMapObject;
}
