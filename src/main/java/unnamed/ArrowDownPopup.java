/*
 * Shows a down-pointing arrow popup just above an anchor view, centred horizontally on it, and
 * then plays the arrow_up_down animation. The constructor pads and measures the content once, and
 * showAtOffset uses that measured size to place the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.lorsarix.crimecity.R;

public final class ArrowDownPopup
    extends AnimatedPopup
{
    public ArrowDownPopup( Context context )
    {
        super( context, R.drawable.arrow_down_nuf );
        // The 30 px top padding is part of the measured height, so it also affects how far above
        // the anchor the popup sits.
        getContentView().setPadding( 0, 30, 0, 5 );
        // measure(0, 0) passes UNSPECIFIED measure specs, so the content reports its natural size,
        // padding included. showAtOffset reads this size, so the measure must happen before any
        // show.
        getContentView().measure( 0, 0 );
    }

    @Override
    public final void showAtOffset( View anchor, int xOffset, int yOffset )
    {
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect( anchorRect );
        // Centres the popup on the anchor. For example, an anchor 200 px wide and content 60 px
        // wide add (200 - 60) / 2 = 70 px, plus xOffset, to the anchor's visible left edge.
        anchorRect.left += ( anchor.getMeasuredWidth() - getContentView().getMeasuredWidth() ) / 2 + xOffset;
        // Subtracting the content height puts the popup's bottom edge at the anchor's top, moved
        // by yOffset.
        anchorRect.top += yOffset - getContentView().getMeasuredHeight();

        showAtLocation( anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.top );
        playAnimation( R.anim.arrow_up_down );
    }
}
