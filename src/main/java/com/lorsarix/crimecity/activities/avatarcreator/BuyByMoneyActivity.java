/*
 * Confirmation screen for a money purchase: it shows the cost from the intent with a dollar sign
 * and locale grouping, then finishes with RESULT_BUY or RESULT_CANCELED, depending on the button
 * pressed.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;

import java.text.NumberFormat;

public class BuyByMoneyActivity extends CCActivity {

    public static final String INTENT_EXTRA_COST = "com.lorsarix.crimecity.extras.cost";

    /**
     * Value 1 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0), and matches
     * BuyByGoldActivity.RESULT_BUY.
     */
    public static final int RESULT_BUY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_buy_by_money);
        initViews();
    }

    private void initViews() {
        TextView costText = (TextView) findViewById(R.id.tv_avatar_money_cost);
        // With a cost of 25000 and a US locale, this shows "$25,000"; a missing extra shows "$0".
        costText.setText("$"
                + NumberFormat.getInstance().format(getIntent().getIntExtra(INTENT_EXTRA_COST, 0)));
    }

    public void onClickCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClickBuy(View view) {
        setResult(RESULT_BUY);
        finish();
    }

}
