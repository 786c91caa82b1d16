/*
 * Shows a left-pointing arrow popup just to the right of an anchor view, centred vertically on it,
 * and then plays the arrow_left_right animation. The constructor pads and measures the content
 * once, at its natural size, so showAtOffset can use its measured height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import com.lorsarix.crimecity.R;

public final class ArrowLeftPopup
    extends AnimatedPopup
{
    public ArrowLeftPopup( Context context )
    {
        super( context, R.drawable.arrow_left_nuf );
        getContentView().setPadding( 5, 0, 30, 0 );
        getContentView().measure( 0, 0 );
    }

    @Override
    public final void showAtOffset( View anchor, int xOffset, int yOffset )
    {
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect( anchorRect );
        // The popup's left edge starts at the anchor's right edge, plus xOffset.
        anchorRect.left += anchor.getMeasuredWidth() + xOffset;
        // Vertical centring. For example, an anchor 100 px tall and content 40 px tall add (100 -
        // 40) / 2 = 30 px to the anchor's top.
        anchorRect.top += ( anchor.getMeasuredHeight() - getContentView().getMeasuredHeight() ) / 2 + yOffset;

        showAtLocation( anchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.top );
        playAnimation( R.anim.arrow_left_right );
    }
}
