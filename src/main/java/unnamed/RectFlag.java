package unnamed;

import android.graphics.Rect;

/** holds a rectangle region with a flag */
public final class RectFlag {
    /** The region. */
    public final Rect bounds;
    /** Flag, initially false */
    public Boolean selected;

    /** Constructs a RectFlag for the specified Rect */
    public RectFlag( Rect bounds ) {
        // Keeps the given Rect itself, so later changes to it show here.
        this.bounds = bounds;
        selected = false;
    }
}
