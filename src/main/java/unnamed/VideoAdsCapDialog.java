/*
 * Shows a fixed layout on a transparent window with a close button that dismisses it. After
 * layout, the button's touch area is widened through a TouchDelegate on its parent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

/**
 * Creates the dialog to display when the video ads cap has been reached
 */
public final class VideoAdsCapDialog extends BaseDialog {

    /**
     * Initialised before the constructor body runs, so it is ready when attached below.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            dismiss();
        }
    };


    public VideoAdsCapDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_video_ads_cap_reached);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.close_button).setOnClickListener(closeListener);

        final View parentLayout = findViewById(R.id.parent_layout);

        // Extend the close button's touch area by 50dp on each side.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                final Rect r = new Rect();
                // This runs after parent_layout is laid out, so the button, looked up again here,
                // has real bounds for its hit rect.
                final Button close = (Button) findViewById(R.id.close_button);
                close.getHitRect(r);
                // Each side grows by the dimension's pixel value, truncated to int by the compound
                // assignment; a 40-pixel-wide button with 100 added per side becomes 240 wide.
                r.right += getContext().getResources().getDimension(
                        net.talveren.uilib.R.dimen.pixel_50dp);
                r.left -= getContext().getResources().getDimension(
                        net.talveren.uilib.R.dimen.pixel_50dp);
                r.top -= getContext().getResources().getDimension(
                        net.talveren.uilib.R.dimen.pixel_50dp);
                r.bottom += getContext().getResources().getDimension(
                        net.talveren.uilib.R.dimen.pixel_50dp);

                final TouchDelegate touchDelegate = new TouchDelegate(r, close);
                // The delegate can only be set on a View parent; it forwards touches inside r to
                // close.
                if (View.class.isInstance(close.getParent())) {
                    final View parent = (View) close.getParent();
                    parent.setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
