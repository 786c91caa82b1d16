/*
 * Latches a hit flag for one grid rectangle: the first stroke rectangle that overlaps it sets the
 * flag, and only its owner clears it.
 */
package com.lorsarix.crimecity.ui.widget;

import android.graphics.Rect;

//=========================================================
// SimpleHitToggleView
// - Used by ScratchableImageView.java to detect which squares 
//     have been scratched off.
//=========================================================
public class SimpleHitToggleView {
    
    public Boolean isHit;

    private Rect hitRect;

    public SimpleHitToggleView(Rect hitRect) {
        this.hitRect = hitRect;
        this.isHit = false;
    }

    /**
     * Rectangles that only share an edge do not count as overlapping.
     */
    public void attemptHit(Rect strokeRect) {
        if (isHit == false) {
            if (Rect.intersects(strokeRect, hitRect)) {
                isHit = true;
            }
        }
    }

}
