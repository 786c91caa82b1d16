package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.text.NumberFormat;

import jp.talveren.rpgplus.game.activities.CCActivity;

public class BuyByMoneyActivity extends CCActivity {
    /**
     * Has the same value as BuyByGoldActivity.RESULT_BUY; callers tell them apart by request code.
     */
    public static final int RESULT_BUY = RESULT_FIRST_USER;
    public static final String INTENT_EXTRA_COST = "jp.talveren.rpgplus.extras.cost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_buy_by_money);

        TextView costTextView = (TextView) findViewById(R.id.tv_avatar_money_cost);
        int cost = getIntent().getIntExtra(INTENT_EXTRA_COST, 0);
        NumberFormat format = NumberFormat.getInstance();
        // The cost is grouped by the device locale, for example 12500 shows as "$12,500" in
        // English.
        costTextView.setText("$" + format.format(cost));
    }

    /**
     * Abort the buy operation and go back to the Avatar Grid Activity.
     * 
     * @param view the view that fired the call
     */
    public void onClickCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * End the Buy By Money activity. Signal to the Avatar Grid Activity that we want to proceed with the Buy.
     * 
     * @param view the view that fired the call
     */
    public void onClickBuy(View view) {
        setResult(RESULT_BUY);
        finish();
    }

}
