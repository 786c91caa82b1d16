package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

/**
 * Dialog to decide whether or not to buy outfit with gold. This activity will set a result code of
 * RESULT_BUY/RESULT_CANCELED. The result code can be retrieved in the onActivityResult of the activity that called this
 * activity via startActivityForResult().
 */
public class BuyByGoldActivity extends CCActivity {
    /**
     * RESULT_FIRST_USER is the first result code free for app use, so it can't clash with
     * RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_BUY = RESULT_FIRST_USER;
    public static final String INTENT_EXTRA_COST = "jp.talveren.rpgplus.extras.cost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_buy_by_gold);

        TextView costTextView = (TextView) findViewById(R.id.tv_avatar_gold_cost);
        // If the caller leaves out the cost, 0 is shown.
        int cost = getIntent().getIntExtra(INTENT_EXTRA_COST, 0);
        costTextView.setText(String.valueOf(cost));
    }

    /**
     * Abort the buy operation and go back to the Avatar Grid Activity.
     */
    public void onClickCancel(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * End the Buy By Gold activity. Signal to the Avatar Grid Activity that we want to proceed with the Buy.
     */
    public void onClickBuy(View view) {
        setResult(RESULT_BUY);
        finish();
    }

}
