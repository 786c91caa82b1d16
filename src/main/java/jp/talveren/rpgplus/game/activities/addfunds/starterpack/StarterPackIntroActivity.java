package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.model.json.TierPackEvent;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.ui.HorizontalListView;
import jp.talveren.rpgplus.ui.RPGPlusTimerTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.Game;
import unnamed.GameState;
import unnamed.StorePrice;
import unnamed.TierPackEntry;
import unnamed.TierPackManager;
import unnamed.TierRewardAdapter;

/**
 * Shows the current starter pack tier, its rewards, a countdown and the price, and closes itself
 * once the offer is inactive or has run out.
 */
public class StarterPackIntroActivity extends CCActivity {
    private RPGPlusTimerTextView mTimerView;
    /**
     * Built once per activity, so onStop can detach the same listener that onResume attached.
     */
    private final TimerTextView.OnTimeUpListener mTimeUpListener = new StarterPackTimeUpListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.starter_pack_intro);

        // Assumes a current pack exists; a null pack would fail on the title line below.
        TierPackEvent pack = GameState.getInstance().tierPackManager.event;

        TextView dialogTitle = (TextView) findViewById(R.id.add_funds_title_textview);
        dialogTitle.setText(pack.name.toUpperCase() + "!");

        setupButtons();
    }

    /**
     * All tier, timer and price views are refreshed on every resume, since progress can change
     * while the activity is in the background, for example after a purchase in AddFundsActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        TierPackManager tsManager = GameState.getInstance().tierPackManager;

        // Stops before any view is filled, so mTimerView stays null on this path.
        if (!tsManager.isStarterPackActive()) {
            finish();
            return;
        }

        // The player's current tier is the pack's next purchasable tier; rewards and the price
        // come from it.
        TierPackEntry currentTier = tsManager.getPurchasablePack();
        int tierNum = currentTier.pack.tierNum;
        int totalTiers = tsManager.event.tiersCount;

        Resources res = getResources();

        // Current tier
        TextView tierView = (TextView) findViewById(R.id.tier);
        tierView.setText(String.format(res.getString(R.string.sp_current_tier), tierNum));

        // Next Tier Rewards
        TierRewardAdapter rewardAdapter = new TierRewardAdapter(this);
        HorizontalListView listView = (HorizontalListView) findViewById(R.id.top_listview);

        rewardAdapter.setRewards(currentTier.rewards);
        listView.setAdapter(rewardAdapter);

        // Timer
        mTimerView = (RPGPlusTimerTextView) findViewById(R.id.add_funds_timer_textview);
        long endTime = tsManager.getEndTime();
        // Four fields in order: days, hours, minutes, seconds, each padded to two digits, e.g.
        // 01d:05h:09m:03s.
        mTimerView.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
        mTimerView.setEndTime(endTime);
        mTimerView.startTicking(1000); // 1 second refresh
        mTimerView.setOnTimeUpListener(mTimeUpListener);

        // Tier Descriptions
        TextView descriptionView = (TextView) findViewById(R.id.tier_descriptions);
        // On the last tier, where tierNum equals totalTiers, no further tier is described, so the
        // text is hidden while keeping its space in the layout.
        if (tierNum < totalTiers) {
            descriptionView.setText(String.format(getString(R.string.sp_tier_descriptions), tierNum));

        } else {
            descriptionView.setVisibility(View.INVISIBLE);
        }

        // Prices
        TextView oldCashAmountTextView = (TextView) findViewById(R.id.old_price);
        TextView cashAmountTextView = (TextView) findViewById(R.id.new_price);

        // The price is the store product of the tier's Android commerce product; a missing product
        // leaves price null and both price lines keep the layout text.
        StorePrice price = Game.getProductByObjectId(currentTier.pack.androidCommerceProductObjectId);
        if (price == null) {
            return;
        }
        cashAmountTextView.setText(String.format(getString(R.string.sp_price), price.getPrice()));
        // The old price is the base product's price, as the add funds list crosses it out.
        String oldPrice = price.getAlternatePrice();
        // The old price line is only filled when a previous price exists; otherwise it keeps the
        // layout text.
        if (oldPrice != null) {
            oldCashAmountTextView.setText(String.format(getString(R.string.sp_old_price), oldPrice));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The timer is only set up once onResume got past the active check
        if (mTimerView != null) {
            mTimerView.stopTicking();
            mTimerView.setOnTimeUpListener(null);
        }
    }

    private void setupButtons() {
        View.OnClickListener closeListener = new StarterPackCloseClickListener(this);

        findViewById(R.id.close_button).setOnClickListener(closeListener);

        ((Button) findViewById(R.id.buy_button)).setOnClickListener(new StarterPackBuyClickListener(this));
    }
}
