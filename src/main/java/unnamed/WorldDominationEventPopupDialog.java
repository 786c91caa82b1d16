/*
 * Shows a world domination event popup from a caller-supplied layout. It fills in the event name
 * and, when a positive count is given, formats that count into the layout's body text. Both
 * buttons dismiss the dialog, and the close button's touch area is enlarged once layout is done.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

/**
 * Event popup dialog showing the event name and an optional count in its body text.
 * 
 */
public final class WorldDominationEventPopupDialog extends UncrashableDialog {
    
    public WorldDominationEventPopupDialog(Context context, int layoutId) {
        // Passing 0 makes the body text stay exactly as the layout defines it.
        this(context, layoutId, 0);
    }

    public WorldDominationEventPopupDialog(Context context, int layoutId, int numTargetsRefills) {
        super(context, R.style.Theme_Translucent_Dim);
        
        setContentView(layoutId);
        
        TextView eventTitleText = (TextView) findViewById(R.id.event_name_textview);
        // The title view is optional per layout; when present, it gets the event's display name in
        // upper case.
        if (eventTitleText != null){
            eventTitleText.setText(GameState.getInstance().worldDominationDetails.mEvent.mDisplayName.toUpperCase());
        }
        
        // update the body text
        TextView bodyText = (TextView) findViewById(R.id.body);
        if (bodyText != null && numTargetsRefills > 0) {
            // The body's own layout text serves as the format string; a body of Refill %d targets
            // with a count of 3 becomes Refill 3 targets.
            bodyText.setText(String.format(bodyText.getText().toString(), numTargetsRefills));
        }
                
        // setup the button listeners
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // The OK button id comes from the shared UI library's resources, so every layout used here
        // must contain it along with close_button.
        Button button = (Button) findViewById(net.talveren.uilib.R.id.ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // post the enlarging of the touch area for the close button.
        findViewById(R.id.parent_layout).post(new Runnable() {
            // Runs after layout, so the hit rectangle is real; it is grown by pixel_50dp on every
            // side and installed as a TouchDelegate on the parent if the parent is a View.
            @Override
            public void run() {
                final Rect r = new Rect();
                final ImageButton delegate = (ImageButton) findViewById(R.id.close_button);
                delegate.getHitRect(r);
                r.right += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.left -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.top -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                r.bottom += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                final TouchDelegate touchDelegate = new TouchDelegate(r, delegate);
                
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(touchDelegate);
                }
                
            }
        });
    }
}
