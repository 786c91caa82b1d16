/*
 * Tells the player how much gold an action needs and how much they hold, built entirely in the
 * constructor. Both buttons route through a DebouncedClickListener wrapping this dialog's onClick:
 * the get-more-gold button opens AddFundsActivity, and either button then dismisses. Once laid
 * out, a TouchDelegate widens the close button's touch area.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.callbacks.FontUser;

public final class NeedMoreGoldDialog extends BaseDialog implements View.OnClickListener, FontUser {

    /**
     * Wraps this dialog as the listener, so both buttons reach onClick only through it.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);
    private final Context                context;

    public NeedMoreGoldDialog(final Context context, long goldNeeded, long goldOnHand) {
        super(context, R.style.Theme_Translucent_Dim);

        this.context = context;

        setContentView(R.layout.need_more_gold_dialog);

        findViewById(R.id.close_button).setOnClickListener(this.clickListener);
        findViewById(R.id.get_more_gold_button).setOnClickListener(this.clickListener);

        final TextView goldNeededTv = (TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_textview);
        goldNeededTv.setText(TextFormatUtils.formatCount(goldNeeded));

        final TextView goldOnHandTv = (TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_textview);
        goldOnHandTv.setText(TextFormatUtils.formatCount(goldOnHand));

        // Runs after setContentView, since the font method looks the text views up in the inflated
        // layout.
        this.applyFontToLayout();

        final View parent = findViewById(R.id.parent_layout);
        // Posted to the parent so it runs after the view is attached and laid out; before that the
        // close button's hit rect would not hold its real bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                final ImageButton close = (ImageButton) findViewById(R.id.close_button);
                close.getHitRect(rect);
                // Grows the rect by pixel_50dp on every side, in the parent's coordinates; e.g. a
                // 40×40 button at (10,10) with a 50 px dimension becomes (-40,-40) to (100,100).
                rect.right += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.left -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.top -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.bottom += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                TouchDelegate touchDel = new TouchDelegate(rect, close);
                // The delegate goes on the button's parent, because getHitRect is in the parent's
                // coordinates; the check skips a parent that is not a View.
                if (View.class.isInstance(close.getParent())) {
                    ((View) close.getParent()).setTouchDelegate(touchDel);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_more_gold_button) {
            Logger3.log("", "start AddFundsActivity from CCNeedMoreGoldDialog");

            final Intent intent = new Intent();
            intent.setClass(this.context, AddFundsActivity.class);
            this.context.startActivity(intent);
        }
        // Reached for both buttons, so the dialog closes whether or not the funds screen was
        // opened.
        dismiss();
    }

    @Override
    public void applyFontToLayout() {
        final TextView title = (TextView) findViewById(R.id.need_more_gold_title_textview);
        title.setTypeface(FontUtils.loadTypeface("frankie"));

        final TextView goldNeededTitleTv = (TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_title_textview);
        goldNeededTitleTv.setTypeface(FontUtils.loadTypeface("vonnes"));

        final TextView goldNeededTv = (TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_textview);
        goldNeededTv.setTypeface(FontUtils.loadTypeface("vonnes"));

        final TextView goldOnHandTitleTv = (TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_title_textview);
        goldOnHandTitleTv.setTypeface(FontUtils.loadTypeface("vonnes"));

        final TextView goldOnHandTv = (TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_textview);
        goldOnHandTv.setTypeface(FontUtils.loadTypeface("vonnes"));

        final Button buyButton = (Button) findViewById(R.id.get_more_gold_button);
        buyButton.setTypeface(FontUtils.loadTypeface("serpentine"));
    }
}
