/*
 * Shows a dialog on a transparent window with a close button that dismisses it; after layout, the
 * button's touch area is widened so taps near it also close the dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

public final class AboutRespectDialog extends UncrashableDialog {

    View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            dismiss();
        }
    };

    public AboutRespectDialog(final Context context) {
        super(context);
        setContentView(R.layout.about_respect_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.close_button).setOnClickListener(closeListener);
        // Posting to the parent defers the work until after layout, since before that getHitRect
        // would report an empty rectangle.
        findViewById(R.id.parent_layout).post(new Runnable() {
            @Override
            public void run() {
                final Rect bounds = new Rect();
                final Button closeButton = (Button) findViewById(R.id.close_button);
                closeButton.getHitRect(bounds);

                // Increase the bounds of the close button when it is measured.
                float px = getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                // Grows the rect by the dimension on each side; at 50 px, a hit rect of
                // (10,10,110,50) becomes (-40,-40,160,100).
                bounds.right += px;
                bounds.left -= px;
                bounds.top -= px;
                bounds.bottom += px;

                final TouchDelegate delegate = new TouchDelegate(bounds, closeButton);

                // getHitRect gives the parent's coordinates, so the delegate goes on the parent,
                // and getParent returns a ViewParent that need not be a View.
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(delegate);
                }
            }
        });
    }

}
