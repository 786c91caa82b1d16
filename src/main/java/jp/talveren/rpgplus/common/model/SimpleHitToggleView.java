/*
 * Tracks whether a fixed rectangle has been hit.
 */
package jp.talveren.rpgplus.common.model;

import android.graphics.Rect;

public class SimpleHitToggleView {

    public final Rect hitRect;
    public Boolean isHit;

    public SimpleHitToggleView(Rect mRect) {
        this.hitRect = mRect;
        isHit = false;
    }
    
    /**
     * Latches: once any intersecting area sets isHit, later calls leave it true.
     */
    public void attemptHit(Rect hitArea) {
        if (isHit == false && Rect.intersects(hitArea, this.hitRect)) {
            isHit = true;
        }
    }
}
