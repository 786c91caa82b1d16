/*
 * Shows a dialog explaining battle stats, using text taken from the shared game properties, with a
 * close button whose touch area is widened after layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

/**
 * Dialog showing the explanation of the battle stats in member records.
 * 
 */
public final class MemberRecordInfoDialog extends UncrashableDialog {
    
    public MemberRecordInfoDialog(Context context) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.world_domination_member_record_info_dialog);
        
        // setup the button listeners
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        String descriptionText = GameState.getInstance().sharedGameProperties.battleStatsText;
        // Turns each literal backslash-n sequence in the text into a real newline character.
        descriptionText = descriptionText.replace("\\n", "\n");
        TextView battleStatsInfo = (TextView) findViewById(R.id.record_info_textview);
        battleStatsInfo.setText(descriptionText);

        // post the enlarging of the touch area for the close button.
        findViewById(R.id.parent_layout).post(new Runnable() {
            // Posting defers this until the view hierarchy has been laid out, so getHitRect
            // returns the button's real bounds in its parent instead of an empty rectangle.
            @Override
            public void run() {
                final Rect r = new Rect();
                final ImageButton delegate = (ImageButton) findViewById(R.id.close_button);
                delegate.getHitRect(r);
                // Each side grows by pixel_50dp; getDimension returns a float and the compound
                // assignment truncates it back to int, so a 40-pixel-wide button with a 75.0-pixel
                // dimension gets a 190-pixel-wide hit area.
                r.right += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.left -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.top -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.bottom += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                final TouchDelegate touchDelegate = new TouchDelegate(r, delegate);
                
                // The TouchDelegate is installed on the parent, which forwards touches inside the
                // enlarged rectangle to the button; if the parent is not a View, nothing is
                // installed.
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }
}
