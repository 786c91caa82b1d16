/*
 * Shows the player's cash and gold, a list of store prices from AddFundsAdapter, and a banner that
 * counts down an active sale. onCreate binds the views and routes the adapter's buy clicks to the
 * inherited buttonClickListener. onResume registers walletObserver on the tier pack manager and
 * refreshes the banner and list, and onPause removes the observer and stops the timer, so the
 * observer is registered only while the screen is resumed. After a buy, purchaseComplete marks
 * each tier wrapper whose product id equals pendingProductId, and redeemComplete refreshes the
 * balances, shows a reward dialog for each match and then clears pendingProductId.
 */
package jp.talveren.rpgplus.game.activities.addfunds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.data.TierWrapper;
import jp.talveren.rpgplus.game.activities.offers.OfferActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.BalanceUpdater;
import unnamed.AddFundsAdapter;
import unnamed.PlayerStats;
import unnamed.StorePrice;
import unnamed.GameLog;
import unnamed.GameState;
import unnamed.NumberFormatter;
import unnamed.TierPackManager;
import unnamed.TierRewardDialog;

public class AddFundsActivity extends IAPActivity {

    private static final String logTag = AddFundsActivity.class.getCanonicalName();

    /**
     * Banner container; saleTimerView and saleTitleView are looked up inside it, and
     * updateSaleBanner or hideSaleListener hide it when no sale applies.
     */
    private ViewGroup firstTimeSaleView;
    private FormattingTimerTextView saleTimerView;

    private TextView saleTitleView;
    private BalanceUpdater balanceUpdater;

    private AddFundsAdapter fundsAdapter;

    /**
     * Used for the game-wide sale: when the countdown ends it stops ticking, detaches itself so it
     * cannot fire again, and swaps the countdown for the last-chance text while the banner stays
     * visible.
     */
    private final TimerTextView.OnTimeUpListener lastChanceListener = new TimerTextView.OnTimeUpListener() {
        @Override
        public final void onTimeUp() {
            saleTimerView.stopTicking();
            saleTimerView.setOnTimeUpListener(null);
            saleTimerView.setText(getResources().getString(R.string.add_funds_last_chance));
        }
    };

    /**
     * Used for the tier pack sale: when that countdown ends the whole banner is hidden instead of
     * showing a last-chance text.
     */
    private final TimerTextView.OnTimeUpListener hideSaleListener = new TimerTextView.OnTimeUpListener() {
        @Override
        public final void onTimeUp() {
            if (firstTimeSaleView != null) {
                firstTimeSaleView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_funds);

        firstTimeSaleView = (ViewGroup) findViewById(R.id.first_time_sale_view);
        // Both views are searched inside the banner rather than the whole layout, so they must be
        // its descendants in add_funds.
        saleTimerView = (FormattingTimerTextView) firstTimeSaleView.findViewById(R.id.sale_timer_textview);
        saleTitleView = (TextView) firstTimeSaleView.findViewById(R.id.first_time_sale_textview);

        TextView gemText = (TextView) this.findViewById(R.id.add_funds_cash_textview);
        TextView goldText = (TextView) this.findViewById(R.id.add_funds_gold_textview);

        final PlayerStats wallet = GameState.getInstance().player;
        gemText.setText(NumberFormatter.format(wallet.getMoney()));
        goldText.setText(NumberFormatter.format(wallet.getGold()));

        // Holds both balance views and the inherited handler; redeemComplete posts it to refresh
        // the numbers after a purchase is redeemed.
        balanceUpdater = new BalanceUpdater(handler, gemText, goldText);

        fundsAdapter = new AddFundsAdapter(this);
        // Buy buttons in the list rows go through IAPActivity's listener, which stores
        // pendingProductId and starts the purchase.
        fundsAdapter.buyClickListener = buttonClickListener;

        ListView lv = (ListView) findViewById(R.id.add_funds_listview);
        lv.setAdapter(fundsAdapter);

        final View parentLayout = findViewById(R.id.parent_layout);
        // Posted to the parent layout so the call runs on a later pass of the UI thread, after the
        // views have been attached and laid out.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button));
            }
        });

        // Set the Tap to earn free gold container to invisible if neither offer wall nor video offers are enabled
        if (!GameState.getInstance().sharedGameProperties.enableOfferWall && !GameState.getInstance().sharedGameProperties.enableVideoOffers) {
            findViewById(R.id.add_funds_tap_to_earn_free_gold_button).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (saleTimerView != null) {
            saleTimerView.stopTicking();
            saleTimerView.setOnTimeUpListener(null);
        }

        // Matches the addObserver in onResume; without it a paused screen would keep rebuilding
        // its list on every manager change.
        GameState.getInstance().tierPackManager.deleteObserver(walletObserver);
    }

    /**
     * Notifications can arrive off the UI thread, so the banner and list are refreshed inside
     * runOnUiThread.
     */
    private final Observer walletObserver = new Observer() {
        @Override
        public final void update(Observable observable, Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    updateSaleBanner();

                    fundsAdapter.rebuildItems();
                    fundsAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        GameLog.debug(logTag, "AddfundsDialog onResume");

        // Registered before the refresh below, so a change made right after the refresh still
        // triggers another rebuild.
        GameState.getInstance().tierPackManager.addObserver(walletObserver);

        updateSaleBanner();

        fundsAdapter.rebuildItems();
        fundsAdapter.notifyDataSetChanged();
    }

    @Override
    public StorePrice getSelectedItem(View origin) {
        // Maps the clicked buy button back to the StorePrice of its row.
        return AddFundsAdapter.getItemFromView(origin);
    }

    @Override
    public void purchaseComplete() {
        TierPackManager tierPackManager = GameState.getInstance().tierPackManager;
        // Zero means no buy is pending. pendingProductId is left set here so redeemComplete can
        // still match the same wrappers.
        if (pendingProductId > 0) {
            for (TierWrapper tierWrapper : tierPackManager.tierWrappers) {
                int androidProductId = tierWrapper.tierPack.androidCommerceProductId;

                if (androidProductId == pendingProductId) {
                    tierPackManager.markPurchased(tierWrapper);
                }
            }
        }
    }

    @Override
    public void redeemComplete() {
        super.redeemComplete();

        // Runs through the handler that IAPActivity.onStop clears, so a stopped screen drops a
        // pending balance refresh.
        handler.post(balanceUpdater);

        TierPackManager tierPackManager = GameState.getInstance().tierPackManager;

        if (pendingProductId > 0) {
            for (final TierWrapper tierWrapper : tierPackManager.tierWrappers) {
                int androidProductId = tierWrapper.tierPack.androidCommerceProductId;

                if (androidProductId == pendingProductId) {
                    // The dialog is built and shown on the UI thread, one per matching wrapper.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            new TierRewardDialog(AddFundsActivity.this, tierWrapper).show();
                        }
                    });
                }
            }

            // Cleared so a later redeem without a new buy shows no reward dialog.
            pendingProductId = 0;
        }
    }

    public void tapToEarnFreeGoldButton(View view) {
        Intent intent = new Intent();
        intent.setClass(this, OfferActivity.class);
        startActivity(intent);
    }

    /**
     * The game-wide sale wins over the tier pack sale: with both active, the game-wide end date,
     * title and last-chance listener are used. The format shows days, hours, minutes and seconds
     * in two digits each, updated every 1000 ms.
     */
    private void updateSaleBanner() {
        if (!GameState.getInstance().tierPackManager.isSaleActive() && !GameState.getInstance().isSaleActive()) {
            firstTimeSaleView.setVisibility(View.GONE);
        } else {
            GameState gameState = GameState.getInstance();
            if (gameState.isSaleActive()) {
                long endTime = gameState.saleEndDate.getTime();

                saleTimerView.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                saleTimerView.setEndTime(endTime);
                saleTimerView.setOnTimeUpListener(lastChanceListener);
                saleTimerView.startTicking(1000);
                saleTitleView.setText(GameState.getInstance().sharedGameProperties.mUserSaleTitle);
            } else if (gameState.tierPackManager.isSaleActive()) {
                long saleEndTime = gameState.tierPackManager.getSaleEndTime();

                saleTimerView.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                saleTimerView.setEndTime(saleEndTime);
                saleTimerView.startTicking(1000);
                saleTimerView.setOnTimeUpListener(hideSaleListener);

                saleTitleView.setText(getResources().getString(R.string.sp_first_time_user_sale));
            }
        }
    }
}
