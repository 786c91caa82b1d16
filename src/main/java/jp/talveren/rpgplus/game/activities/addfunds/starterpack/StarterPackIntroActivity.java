package jp.talveren.rpgplus.game.activities.addfunds.starterpack;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Map;

import jp.talveren.rpgplus.data.PlayerTieredSpendingProgress;
import jp.talveren.rpgplus.data.TierWrapper;
import jp.talveren.rpgplus.data.TieredPack;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.ui.HorizontalListView;
import jp.talveren.rpgplus.ui.RPGPlusTimerTextView;

import unnamed.GameManager;
import unnamed.ServerClock;
import unnamed.Price;
import unnamed.TierRewardAdapter;
import unnamed.TieredSpendingManager;
import unnamed.TimeUpListener;

/**
 * Shows the current starter pack tier, its rewards, a countdown and the price, and closes itself
 * once the offer is inactive or has run out.
 */
public class StarterPackIntroActivity extends CCActivity {
    private RPGPlusTimerTextView mTimerView;
    /**
     * Built once per activity, so onStop can detach the same listener that onResume attached.
     */
    private final TimeUpListener mTimeUpListener = new StarterPackIntroActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.starter_pack_intro);

        // Assumes a current pack exists; a null pack would fail on the title line below.
        TieredPack pack = GameManager.getInstance().tieredSpendingManager.getCurrentPack();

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

        TieredSpendingManager tsManager = GameManager.getInstance().tieredSpendingManager;

        // Stops before any view is filled, so mTimerView stays null on this path.
        if (!tsManager.isActive()) {
            finish();
            return;
        }

        PlayerTieredSpendingProgress progress = tsManager.getProgress();

        int packId = progress.packId;
        int tierNum = progress.tierNum;
        int totalTiers = tsManager.getCurrentPack().tiersCount;
        // Rewards and the price come from this tier, so it must exist for the player's current
        // pack ID and tier number.
        TierWrapper currentTier = tsManager.getTier(tierNum, packId);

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
        mTimerView.startTimer(1000); // 1 second refresh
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

        Map<?, ?> prices = ServerClock.getPrices();
        // Prices are keyed by the tier item's product ID; a missing entry leaves price null and
        // the next line throws.
        Price price = (Price) prices.get(currentTier.item.productId);
        cashAmountTextView.setText(String.format(getString(R.string.sp_price), price.getDisplayPrice()));
        Price oldPrice = tsManager.getOldPrice(price);
        // The old price line is only filled when a previous price exists; otherwise it keeps the
        // layout text.
        if (oldPrice != null) {
            oldCashAmountTextView.setText(String.format(getString(R.string.sp_old_price), oldPrice.getDisplayPrice()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The timer is only set up once onResume got past the active check
        if (mTimerView != null) {
            mTimerView.stopTimer();
            mTimerView.setOnTimeUpListener(null);
        }
    }

    private void setupButtons() {
        View.OnClickListener closeListener = new StarterPackIntroActivity$2(this);

        findViewById(R.id.close_button).setOnClickListener(closeListener);

        ((Button) findViewById(R.id.buy_button)).setOnClickListener(new StarterPackIntroActivity$3(this));
    }
}
