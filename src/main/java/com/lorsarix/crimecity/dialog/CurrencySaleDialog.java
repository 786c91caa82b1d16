/*
 * Announces the current currency sale using the discount percent from the shared game properties,
 * and lets the player open AddFundsActivity to buy currency. It extends DialogView, which is built
 * from a layout, a theme, a context and a modal flag, and it fills everything in the constructor.
 * If the discount is missing, below 1, or has no matching image, the constructor returns early
 * with mHasSale still false and show() does nothing. Buy clicks arrive through a
 * FilteredOnClickListener that wraps this dialog, while the close button has its own dismiss
 * listener.
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;

/**
 * This dialog displays the current currency sale and lets the user go buy currency
 * 
 */
public class CurrencySaleDialog extends DialogView implements
        FontUser,
        View.OnClickListener {

    /**
     * Wraps this dialog, so the buy button reaches onClick below only through this listener.
     */
    private FilteredOnClickListener mFilteredOnClickListener = new FilteredOnClickListener(this);

    /**
     * Set once the views are filled; without a sale show() shows nothing.
     */
    private boolean mHasSale;

    public CurrencySaleDialog(Context ctxt) {
        super(R.layout.currency_sale,
                R.style.Theme_Translucent,
                ctxt,
                Flag.MODAL);

        // The discount is an Integer, so null can mean that no discount is set.
        Integer salePercent = CCGameInformation.getInstance().mSharedGameProperties.mUserSaleDiscount;
        // A missing or non-positive discount means no sale, so none of the views are filled and
        // the dialog is never shown.
        if (salePercent == null || salePercent < 1) {
            dismiss();
            // Returning here skips every view lookup and listener below.
            return;
        }

        // Only multiples of 5 from 5 to 95 have an image; any other percent, such as 12 or 100,
        // gives -1 and the dialog is never shown.
        int extraImageId = getExtraResource(salePercent);

        if (extraImageId == -1) {
            dismiss();
            return;
        }
        // Set only after both the value check and the image lookup succeed, which makes show() go
        // ahead.
        mHasSale = true;

        ImageView percentage = (ImageView)findViewById(R.id.currency_sale_percent_amount_imageview);
        percentage.setImageResource(extraImageId);

        TextView description = (TextView)findViewById(R.id.currency_sale_description_textview);
        // The percent is passed as the string's format argument, so a 20 percent sale inserts 20
        // into the description.
        description.setText(ctxt.getResources().getString(R.string.currency_sale_description, salePercent));

        Button bt = (Button)findViewById(R.id.close_dialog_button);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CurrencySaleDialog.this.dismiss();
            }
        });

        bt = (Button)findViewById(R.id.currency_sale_buy_button);
        // Buy clicks go through the filtering listener, unlike the close button above.
        bt.setOnClickListener(mFilteredOnClickListener);

        applyFontToLayout();

        View parent = findViewById(R.id.parent_layout);
        // Posted so that the close button has its laid-out bounds before useTouchDelegate uses
        // them.
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((Button)findViewById(R.id.close_dialog_button), parent);
            }
        });
    }

    @Override
    public void show() {
        if (mHasSale) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.logInfo("start AddFundsActivity from CurrencySaleDialog");
        Intent buyCurrencyIntent = new Intent(getContext(), AddFundsActivity.class);
        getContext().startActivity(buyCurrencyIntent);
        // The dialog is dismissed only after the add-funds activity has been started.
        dismiss();
    }

    /**
     * Matches exact values only with no rounding, so 33 gets neither the 30 image nor the 35
     * image.
     */
    private int getExtraResource(int number) {

        int resourceId;
        switch (number) {
            case 5:
                resourceId = R.drawable.text_5_more;
                break;
            case 10:
                resourceId = R.drawable.text_10_more;
                break;
            case 15:
                resourceId = R.drawable.text_15_more;
                break;
            case 20:
                resourceId = R.drawable.text_20_more;
                break;
            case 25:
                resourceId = R.drawable.text_25_more;
                break;
            case 30:
                resourceId = R.drawable.text_30_more;
                break;
            case 35:
                resourceId = R.drawable.text_35_more;
                break;
            case 40:
                resourceId = R.drawable.text_40_more;
                break;
            case 45:
                resourceId = R.drawable.text_45_more;
                break;
            case 50:
                resourceId = R.drawable.text_50_more;
                break;
            case 55:
                resourceId = R.drawable.text_55_more;
                break;
            case 60:
                resourceId = R.drawable.text_60_more;
                break;
            case 65:
                resourceId = R.drawable.text_65_more;
                break;
            case 70:
                resourceId = R.drawable.text_70_more;
                break;
            case 75:
                resourceId = R.drawable.text_75_more;
                break;
            case 80:
                resourceId = R.drawable.text_80_more;
                break;
            case 85:
                resourceId = R.drawable.text_85_more;
                break;
            case 90:
                resourceId = R.drawable.text_90_more;
                break;
            case 95:
                resourceId = R.drawable.text_95_more;
                break;
            default:
                // -1 is the no-image value that the constructor checks for before showing
                // anything.
                resourceId = -1;
                break;
        }
        return resourceId;
    }

    @Override
    public void applyFontToLayout() {
        // Only the buy button gets a custom typeface here.
        Button bt = (Button)findViewById(R.id.currency_sale_buy_button);
        bt.setTypeface(FontManager.getSerpentineFont());
    }
}
