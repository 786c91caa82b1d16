/*
 * The constructor inflates the layout, fills in the two respect amounts and wires both buttons
 * straight to this dialog. Clicking the get-more-respect button opens an alert explaining respect
 * and closes this dialog; the close button only closes it. Once laid out, a TouchDelegate widens
 * the close button's touch area by pixel_50dp on each side.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

/**
 * Used to indicate to the player that they don't have enough respect to perform the selected
 * action. This dialog will display how much respect they have and how much they need.
 */
public final class NeedMoreRespectDialog extends BaseDialog implements View.OnClickListener {

    private final Context context;

    public NeedMoreRespectDialog(final Context context, long respectNeeded, long respectOnHand) {
        super(context, R.style.Theme_Translucent_Dim);

        this.context = context;

        setContentView(R.layout.need_more_respect_dialog);

        // Listeners are this dialog itself, with no debouncing wrapper, so rapid repeat taps each
        // reach onClick.
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.get_more_respect_button).setOnClickListener(this);

        final TextView neededRespectText = (TextView) findViewById(R.id.need_more_respect_dialog_needed_respect_tv);
        neededRespectText.setText(TextFormatUtils.formatCount(respectNeeded));

        final TextView respectOnHandText = (TextView) findViewById(R.id.need_more_respect_dialog_current_respect_on_hand_tv);
        respectOnHandText.setText(TextFormatUtils.formatCount(respectOnHand));

        final View parent = findViewById(R.id.parent_layout);
        // Deferred until the parent is laid out, so the close button's hit rect holds its final
        // bounds in parent coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                final ImageButton close = (ImageButton) findViewById(R.id.close_button);
                close.getHitRect(rect);
                rect.right += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.left -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.top -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.bottom += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                TouchDelegate touchDel = new TouchDelegate(rect, close);
                // The widened rect is installed on the button's parent only when that parent is a
                // View.
                if (View.class.isInstance(close.getParent())) {
                    ((View) close.getParent()).setTouchDelegate(touchDel);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // get more respect button was clicked so show a text window explaining respect
        if (view.getId() == R.id.get_more_respect_button) {
            // Built on the caller's context wrapped in the alert theme, not on this dialog, so the
            // alert stays up after the dismiss below.
            AlertDialog.Builder aboutRespect = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(this.context, R.style.Theme_Translucent_Alert));
            aboutRespect.setTitle(context.getString(R.string.about_respect_text));
            aboutRespect.setMessage(context.getString(R.string.about_respect_detail_text));
            // A null listener leaves the OK button to just close the alert.
            aboutRespect.setPositiveButton(context.getResources().getString(R.string.ok), null);
            aboutRespect.show();
            dismiss();
        }
        else if (view.getId() == R.id.close_button) {
            dismiss();
        }
    }

}
