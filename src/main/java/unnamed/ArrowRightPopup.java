/*
 * Shows a right-pointing arrow popup just to the left of an anchor view, centred vertically on it,
 * and then plays the arrow_right_left animation. The constructor pads and measures the content at
 * its natural size, so showAtOffset can use the measured width and height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.lorsarix.crimecity.R;

public final class ArrowRightPopup
    extends AnimatedPopup
{
    public ArrowRightPopup( Context context )
    {
        super( context, R.drawable.arrow_right_nuf );
        getContentView().setPadding( 30, 0, 5, 0 );
        getContentView().measure( 0, 0 );
    }

    @Override
    public final void showAtOffset( View anchor, int xOffset, int yOffset )
    {
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect( anchorRect );
        // Subtracting the content width puts the popup's right edge on the anchor's left edge. For
        // example, content 60 px wide and an anchor at x = 300 give x = 240 + xOffset.
        anchorRect.left += xOffset - getContentView().getMeasuredWidth();
        // Vertical centring: (anchor height - content height) / 2 is added to the anchor's top,
        // plus yOffset.
        anchorRect.top += ( anchor.getMeasuredHeight() - getContentView().getMeasuredHeight() ) / 2 + yOffset;

        showAtLocation( anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.top );
        playAnimation( R.anim.arrow_right_left );
    }
}
