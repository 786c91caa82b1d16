/*
 * Drives position tweens for map objects from a central update call. moveObject queues a new Tween
 * into a pending list. Each synchronized update interpolates every active tween's display position
 * from elapsed game time and finishes tweens whose duration has passed. It then applies the
 * removals, including those requested by removeTweens, and promotes the pending tweens. New tweens
 * and removal requests take effect only at the end of the next update.
 */
package com.lorsarix.crimecity.game.model.animation;

import android.graphics.PointF;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCPerson;
import com.lorsarix.crimecity.util.IsoMath;

import java.util.ArrayList;
import java.util.List;

public class TweenManager {

	/**
	 * Active tweens, changed only at the end of update, so iterating over it never sees a
	 * concurrent add or remove.
	 */
	private final List<Tween> sTweens = new ArrayList<Tween>();
	/**
	 * Tweens created by moveObject, held back until the end of the next update before they join
	 * sTweens.
	 */
	private final List<Tween> sAddTweens = new ArrayList<Tween>();
    private final List<Tween> sRemovalList = new ArrayList<Tween>();
    /**
     * Persons whose tweens should be dropped on the next update.
     */
    private final List<CCPerson> sPersonTweemRemovalList = new ArrayList<CCPerson>();
	
	/**
	 * Runs once per tick. Each active tween is advanced and, when done, snapped to its
	 * destination, after which the CCCharacter or CCAvatar is told via animationDidStop. The
	 * pending list changes are applied only after the loop.
	 */
	public synchronized void update() {
		
	    // Run animation for all the characters on the map
	    for (Tween tween : sTweens ) {
	        long currentMillis;
	        
	        // Elapsed time is halved for anything that is not a CCAvatar, so those objects take
	        // twice the requested duration. With mTarget 1500, an avatar arrives after 1500 ms and
	        // others after 3000 ms.
	        if(tween.mMapObject instanceof CCAvatar == false)
                currentMillis = (Game.time().inMillis() - tween.mStart)/2;
	        else
	            currentMillis = Game.time().inMillis() - tween.mStart;
	        
	        // A tween of a person queued for removal is still moved once on this tick, then
	        // dropped without the snap or animationDidStop, unless it also finished now.
	        if(sPersonTweemRemovalList.contains(tween.mMapObject))
	        {
	            sRemovalList.add(tween);
	        }
	  
            // Fraction of the duration elapsed, clamped by linearInterpolation. For example, 750
            // of 1500 ms gives 0.5, so the object is halfway.
            tween.mMapObject.mDisplayIsoX = linearInterpolation((float)currentMillis/(float)tween.mTarget, tween.mOrigin.x, tween.mDestination.x );
            tween.mMapObject.mDisplayIsoY = linearInterpolation((float)currentMillis/(float)tween.mTarget, tween.mOrigin.y, tween.mDestination.y );

            tween.mMapObject.mDisplayIsoWidth = IsoMath.HALF_GRID_SIZE.intValue();
            tween.mMapObject.mDisplayIsoLength = IsoMath.HALF_GRID_SIZE.intValue();

	        if (currentMillis >= tween.mTarget) {

	            tween.mMapObject.mDisplayIsoX = tween.mDestination.x;
	            tween.mMapObject.mDisplayIsoY = tween.mDestination.y;
	            sRemovalList.add(tween );
	            
	            if(tween.mMapObject instanceof CCCharacter)
	            {
	                CCCharacter character = ((CCCharacter) tween.mMapObject);
	                character.animationDidStop();
	            }
	            else if (tween.mMapObject instanceof CCAvatar) {
	                CCAvatar avatar = ((CCAvatar) tween.mMapObject);
                    avatar.animationDidStop();
                }
	        }
	        
	    }
	    
	    // Removals are applied before additions, so a tween queued in this same tick is not
	    // dropped by a removal request for its person.
	    sTweens.removeAll(sRemovalList);
	    sTweens.addAll(sAddTweens);
	    sAddTweens.clear();
	    sPersonTweemRemovalList.clear();
	    sRemovalList.clear();
	}

	/**
	 * The time argument is in seconds; 1.5 becomes an mTarget of 1500 ms. The start is taken now,
	 * so any delay before the next update is counted in the progress.
	 */
	public void moveObject(CCMapObject object, PointF originPoint, PointF ivec, float time, int easing) {

		Tween pTween = new Tween();
		pTween.mTarget = (long)(time * 1000);
		pTween.mStart = Game.time().inMillis();
		pTween.mDestination = ivec;
		pTween.mOrigin = originPoint;
		pTween.mEasing = 0; // linear
		pTween.mMapObject = object;
		
		// Holding the lock keeps this tween from being added while update is iterating or swapping
		// the lists.
		synchronized (this) {
		    sAddTweens.add( pTween );
            if(object.mAnimationBody != null){
                // The tween is also recorded on the object's animation body when it has one.
                object.mAnimationBody.mTweens.add( pTween );
            }
		}

	}
	
	/**
	 * Removal is deferred to the next update, which drops every active tween whose map object
	 * equals this person.
	 */
	public synchronized void removeTweens(CCPerson person) {
	    sPersonTweemRemovalList.add(person);
	}
	
	public synchronized void removeAllTweens() {
	    sTweens.clear();
	    sRemovalList.clear();
	    sAddTweens.clear();
	    sPersonTweemRemovalList.clear();
	}

	/**
	 * Clamps the fraction to [0, 1], so an overdue tween lands exactly on the end value. With
	 * start 10, end 30 and percent 0.25, the result is 15.
	 */
	private float linearInterpolation(float percent, float start, float end)
	{
        if (percent <= 0){
            return start;
        }
        else if (percent >= 1){
            return end;
        }
        
		return (end - start) * percent + start;
	}


}
