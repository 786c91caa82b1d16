package jp.talveren.rpgplus.game.dialog.rival;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import unnamed.MapObject;
import unnamed.FontUtils;
import unnamed.BaseDialog;

/**
 * Abstract class used to generate any number of dialogs that get shown on action failure
 * on a map target.
 */
public abstract class ActionFailedDialog extends BaseDialog implements OnClickListener{
    /**
     * May be null; dismiss only clears its highlight when present.
     */
    private final MapObject target;
    protected ActionFailedDialog(Context context, MapObject target) {
        super(context, R.style.Theme_Translucent_Dim);
        this.target = target;
        setContentView(R.layout.rival_cant_attack_pvp_popup);
        View closeButton = findViewById(R.id.close_button);
        TextView title = ((TextView) findViewById(R.id.rival_cant_attack_popup_title_textview));
        TextView message = ((TextView) findViewById(R.id.rival_cant_attack_popup_message_textview));
        closeButton.setOnClickListener(this);
        title.setTypeface(FontUtils.loadTypeface("frankie"));
        message.setTypeface(FontUtils.loadTypeface("vonnes"));

        /* Set touch event increase */
        // Posted so the layout pass has run first; before that the hit rect is empty.
        findViewById(R.id.parent_layout).post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect delegateArea = new Rect();
                // The anonymous class reads closeButton, which is only legal because it is
                // effectively final.
                closeButton.getHitRect(delegateArea);

                // Grows the tappable area by 50dp on each side; the float dimension is truncated
                // when added to the int rect fields.
                delegateArea.right +=  context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.left -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.top -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.bottom += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeButton);

                // give the delegate to an ancestor of the view we're delegating the area to
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Every close path, including back and the close button, runs through here so the target's
        // highlight is always cleared.
        if (target != null) {
            target.clearHighlighted();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
