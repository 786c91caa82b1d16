/*
 * Shows the find-more-bosses layout on a transparent window. After layout, it widens the close
 * button's touch target by delegating touches from the button's parent.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

/**
 * Dialog showing the find more bosses layout; it closes from its close button.
 */
public final class FindMoreBossesDialog extends UncrashableDialog {

    View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick( final View view ) {
            FindMoreBossesDialog.this.dismiss();
        }

    };

    public FindMoreBossesDialog(final Context context) {
        super(context);
        this.setContentView(R.layout.dialog_find_more_bosses);
        // The transparent window background means only the layout's own drawing is visible around
        // the content.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final View closeBtn = FindMoreBossesDialog.this.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(this.closeClickListener);

        // Increase the close button hit area
        final View parentView = FindMoreBossesDialog.this.findViewById(R.id.parent_layout);
        parentView.post(new Runnable() {

            @Override
            public void run() {
                // The hit rect grows by pixel_50dp on each side. A 40x40 button therefore becomes
                // a target pixel_50dp*2 wider and taller, centred on the same spot.
                final Rect touchableArea = new Rect();
                final Button closeBtn = (Button)FindMoreBossesDialog.this.findViewById(R.id.close_button);
                closeBtn.getHitRect(touchableArea);
                touchableArea.right += FindMoreBossesDialog.this.getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchableArea.left -= FindMoreBossesDialog.this.getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchableArea.top -= FindMoreBossesDialog.this.getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchableArea.bottom += FindMoreBossesDialog.this.getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                final TouchDelegate touchDelegate = new TouchDelegate(touchableArea, closeBtn);

                // A TouchDelegate only works when set on an ancestor view, so it is attached only
                // when the parent really is a View.
                if (View.class.isInstance(closeBtn.getParent())) {
                    ((View)closeBtn.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
