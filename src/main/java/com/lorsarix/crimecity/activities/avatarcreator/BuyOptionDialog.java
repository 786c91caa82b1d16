/*
 * Dialog form of the buy screens, shown over the outfit grid for one option. It reuses the gold or
 * money layout from the standalone buy activities and fills in the cost. Its two buttons call back
 * into the owning AvatarOutfitGridActivity, which dismisses the dialog and then buys or rolls back
 * the preview.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.dialog.CCBasicDialog;

import java.text.NumberFormat;

public class BuyOptionDialog extends CCBasicDialog implements View.OnClickListener {

    final AvatarOutfitGridActivity mOutfitGridActivity;
    final OutfitOption mOption;
    final Button mBuyButton;
    final Button mCancelButton;

    public BuyOptionDialog(final AvatarOutfitGridActivity outfitGridActivity, final OutfitOption option) {
        super(outfitGridActivity, R.style.Theme_Translucent);
        mOutfitGridActivity = outfitGridActivity;
        mOption = option;

        // Same precedence as onClickBuy: when both costs are positive, only the gold layout and
        // cost are shown.
        if (mOption.getGoldCost() > 0) {
            setContentView(R.layout.avatar_buy_by_gold);

            TextView costText = (TextView) findViewById(R.id.tv_avatar_gold_cost);
            // Gold is printed without digit grouping, while money is grouped below.
            costText.setText(Integer.toString(mOption.getGoldCost()));
        } else {
            setContentView(R.layout.avatar_buy_by_money);

            TextView costText = (TextView) findViewById(R.id.tv_avatar_money_cost);
            costText.setText("$" + NumberFormat.getInstance().format(mOption.getMoneyCost()));
        }

        // Both layouts must contain these button ids, because the lookup is the same for either
        // layout.
        mBuyButton = (Button) findViewById(R.id.b_avatar_buy);
        mCancelButton = (Button) findViewById(R.id.b_avatar_cancel);

        mBuyButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the two buttons use this listener, so any click that is not Buy is treated as
        // Cancel.
        if (mBuyButton.getId() == v.getId()) {
            mOutfitGridActivity.onClickBuy();
        } else {
            mOutfitGridActivity.onClickCancel();
        }

    }

}
