/*
 * Shows a currency sale popup whose discount comes from the shared game properties. The
 * constructor matches the discount to a percentage image, fills the description with the same
 * number, wires the close and buy buttons and applies the font. A discount with no image leaves
 * the views unfilled, and show() then does nothing. The buy button opens AddFundsActivity and
 * closes the popup.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.callbacks.FontUser;

/**
 * Dialog class for currency sale alert
 */
public final class CurrencySaleDialog extends BaseDialog implements View.OnClickListener, FontUser {
    /**
     * Built with this dialog and set as the buy button's listener.
     */
    private final DebouncedClickListener buyClickListener;
    // Set once the views are filled; without a sale show() shows nothing.
    private boolean hasSale;

    public CurrencySaleDialog(Context context) {
        // MODAL keeps touches outside the window from passing through. With no DIM_BEHIND the dim
        // flag is cleared, and the translucent theme replaces the default style.
        super(R.layout.currency_sale, R.style.Theme_Translucent, context, WindowFlag.MODAL);

        buyClickListener = new DebouncedClickListener(this);

        Integer userSaleDiscount = GameState.getInstance().sharedGameProperties.mUserSaleDiscount;

        // An image exists only for multiples of 5 from 5 to 95. A null discount, zero, a negative
        // value or any other number leaves the views unfilled and the dialog is never shown.
        if (userSaleDiscount != null && userSaleDiscount > 0) {
            // -1 marks a discount with no matching image; the switch has no default branch, so
            // every unlisted value keeps it.
            int imageid = -1;
            switch (userSaleDiscount) {
                case 5:
                    imageid = R.drawable.text_5_more;
                    break;
                case 10:
                    imageid = R.drawable.text_10_more;
                    break;
                case 15:
                    imageid = R.drawable.text_15_more;
                    break;
                case 20:
                    imageid = R.drawable.text_20_more;
                    break;
                case 25:
                    imageid = R.drawable.text_25_more;
                    break;
                case 30:
                    imageid = R.drawable.text_30_more;
                    break;
                case 35:
                    imageid = R.drawable.text_35_more;
                    break;
                case 40:
                    imageid = R.drawable.text_40_more;
                    break;
                case 45:
                    imageid = R.drawable.text_45_more;
                    break;
                case 50:
                    imageid = R.drawable.text_50_more;
                    break;
                case 55:
                    imageid = R.drawable.text_55_more;
                    break;
                case 60:
                    imageid = R.drawable.text_60_more;
                    break;
                case 65:
                    imageid = R.drawable.text_65_more;
                    break;
                case 70:
                    imageid = R.drawable.text_70_more;
                    break;
                case 75:
                    imageid = R.drawable.text_75_more;
                    break;
                case 80:
                    imageid = R.drawable.text_80_more;
                    break;
                case 85:
                    imageid = R.drawable.text_85_more;
                    break;
                case 90:
                    imageid = R.drawable.text_90_more;
                    break;
                case 95:
                    imageid = R.drawable.text_95_more;
                    break;
            }
            if (imageid == -1) {
                // dismiss is called before the dialog was ever shown, and hasSale stays false, so
                // the overridden show() keeps the dialog hidden.
                dismiss();
            } else {
                hasSale = true;
                ((ImageView)findViewById(R.id.currency_sale_percent_amount_imageview)).setImageResource(imageid);
                ((TextView)findViewById(R.id.currency_sale_description_textview)).setText(context.getResources().getString(R.string.currency_sale_description,userSaleDiscount));
                ((Button) findViewById(R.id.close_dialog_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // set click listeners
                ((Button) findViewById(R.id.currency_sale_buy_button)).setOnClickListener(buyClickListener);

                applyFontToLayout();

                final View parentLayout = findViewById(R.id.parent_layout);
                // Posting defers the expansion until after layout, when the close button's hit
                // rectangle has real bounds rather than zero size.
                parentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // make the close button's touch area bigger than the button itself
                        expandTouchArea((Button)findViewById((R.id.close_dialog_button)), parentLayout);
                    }
                });
            }
        } else {
            dismiss();
        }
    }


    @Override
    public void show() {
        // Guards every show() call, so callers can build the dialog and call show() without
        // checking the discount themselves.
        if (hasSale) {
            super.show();
        }
    }

    /**
     * Has no view id check: the close button has its own listener, and only the buy button's
     * listener is built with this dialog.
     */
    @Override
    public void onClick(View v) {
            Logger3.log("", "start AddFundsActivity from CurrencySaleDialog");

            Intent intent = new Intent(getContext(), AddFundsActivity.class);
            getContext().startActivity(intent);
            // Closes the popup once the add-funds screen has been started.
            dismiss();
    }

    /**
     * Sets only the buy button's typeface; the description and close button keep the layout's
     * fonts.
     */
    @Override
    public void applyFontToLayout() {
        ((Button) findViewById(R.id.currency_sale_buy_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
    }
}
