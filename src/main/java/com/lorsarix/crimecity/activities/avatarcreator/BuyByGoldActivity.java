/*
 * Confirmation screen for a gold purchase: it shows the cost passed in the intent and finishes
 * with RESULT_BUY or RESULT_CANCELED, depending on the button pressed.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;

public class BuyByGoldActivity extends CCActivity {

    /**
     * The key has the same value as BuyByMoneyActivity's, so one caller can fill either screen the
     * same way.
     */
    public static final String INTENT_EXTRA_COST = "com.lorsarix.crimecity.extras.cost";

    /**
     * Value 1 is distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_BUY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_buy_by_gold);
        initViews();
    }

    private void initViews() {
        TextView costText = (TextView)findViewById(R.id.tv_avatar_gold_cost);
        // Read as an int extra, shown without digit grouping; shows 0 when the extra is absent.
        costText.setText(String.valueOf(getIntent().getIntExtra(INTENT_EXTRA_COST, 0)));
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
