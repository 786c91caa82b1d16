/*
 * Shows how much money an action needs against what the player has, with the layout, texts and
 * fonts set in the constructor. The buy button starts AddFundsActivity and any click then
 * dismisses, both reaching onClick through a DebouncedClickListener. A posted task widens the
 * close button's touch area once laid out, and each window focus change schedules
 * TextFormatUtils.fitTextWithPadding on the two amount fields 75 ms later.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.callbacks.FontUser;

public final class NeedMoreMoneyDialog extends BaseDialog implements View.OnClickListener, FontUser {

    /**
     * Both buttons are wired to this wrapper rather than to the dialog itself, so clicks arrive in
     * onClick only via it.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);
    private final Context                context;

    public NeedMoreMoneyDialog(final Context context, long neededMoney, long currentMoneyOnHand) {
        super(context, R.style.Theme_Translucent_Dim);

        this.context = context;

        setContentView(R.layout.need_more_money_dialog);

        findViewById(R.id.close_button).setOnClickListener(this.clickListener);
        findViewById(R.id.job_item_needed_dialog_buy_item_button).setOnClickListener(this.clickListener);

        final TextView neededMoneyText = (TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview);
        neededMoneyText.setText(TextFormatUtils.formatCount(neededMoney));

        final TextView moneyOnHandText = (TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview);
        moneyOnHandText.setText(TextFormatUtils.formatCount(currentMoneyOnHand));

        this.applyFontToLayout();

        final View parent = findViewById(R.id.parent_layout);
        // Waits for the layout pass so getHitRect returns the close button's laid-out bounds in
        // its parent's coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                final ImageButton close = (ImageButton) findViewById(R.id.close_button);
                close.getHitRect(rect);
                // Each side moves outward by pixel_50dp; with a 50 px dimension a button spanning
                // 0 to 40 horizontally answers touches from -50 to 90.
                rect.right += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.left -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.top -= context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                rect.bottom += context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                TouchDelegate touchDel = new TouchDelegate(rect, close);
                // The delegate is installed on the parent, whose coordinates match the rect; a
                // non-View parent leaves the default touch area.
                if (View.class.isInstance(close.getParent())) {
                    ((View) close.getParent()).setTouchDelegate(touchDel);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // get cash button was clicked so go to AddFundsActivity
        if (view.getId() == R.id.job_item_needed_dialog_buy_item_button) {
            Logger3.log("", "start AddFundsActivity from CCNeedMoreMoneyDialog");
            // Started from the dialog's stored context; the dialog then closes below.
            Intent intent = new Intent(this.context, AddFundsActivity.class);
            this.context.startActivity(intent);
        }

        // if the close button was clicked we just want the dialog to dismiss so there is nothing more to do
        // in this method.

        dismiss();
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.need_more_money_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(R.id.need_more_money_dialog_needed_money_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_title_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((Button) findViewById(R.id.job_item_needed_dialog_buy_item_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Created on the thread handling the focus callback, so the delayed runnable runs on that
        // thread's looper.
        Handler mainHandler = new Handler();
        // Fires on every focus change, gained or lost, so the fitting can run more than once per
        // dialog.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView tv = (TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview);
                // Both amount fields get the same arguments: pixel_20dp and pixel_0dp, each cut to
                // whole pixels by the int cast, e.g. 52.5 becomes 52.
                TextFormatUtils.fitTextWithPadding(tv, (int) context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_20dp), (int) context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_0dp));
                tv = (TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview);
                TextFormatUtils.fitTextWithPadding(tv, (int) context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_20dp), (int) context.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_0dp));
            }
        }, 75);
    }
}
