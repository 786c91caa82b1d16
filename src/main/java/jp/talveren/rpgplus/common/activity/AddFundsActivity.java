/*
 * Shows the player's cash and gold balances and a list of purchasable products, and feeds buy
 * clicks into the purchase flow inherited from IAPActivity. onCreate fills the balance views,
 * builds the AddFundsAdapter with the inherited throttled buy listener, and hides the free-gold
 * button unless the offer wall or video offers are enabled. While the activity is resumed,
 * walletObserver is registered on the TierPackManager, so any change there rebuilds the list on
 * the UI thread; onPause unregisters it. purchaseComplete records the pack bought for a product
 * id, and redeemComplete refreshes the balances, shows a congratulations dialog and clears
 * pendingItem.
 */
package jp.talveren.rpgplus.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.game.offers.OfferActivity;
import jp.talveren.uilib.button.OnOneOffClickListener;

import unnamed.AddFundsAdapter;
import unnamed.AnimatedCounter;
import unnamed.GameState;
import unnamed.Logger3;
import unnamed.NumberFormatter;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;
import unnamed.StorePrice;
import unnamed.TierPackCongratulationsDialog;
import unnamed.TierPackEntry;
import unnamed.TierPackManager;

public class AddFundsActivity extends IAPActivity {

    private static final String LOG_TAG2 = AddFundsActivity.class.getSimpleName();

    protected AddFundsAdapter adapter;
    private AnimatedCounter balanceUpdater;
    private View tapToEarnButton;
    
    /**
     * onResume calls reenable with tapToEarnButton each time the activity comes back, after which
     * the offer screen can be opened again.
     */
    private final OnOneOffClickListener offerClickListener = new OnOneOffClickListener() {
        @Override
        public boolean onOneClick(View v) {
            Intent intent = new Intent();
            intent.setClass(AddFundsActivity.this, OfferActivity.class);
            startActivity(intent);
            return false;
        }
    };

    /**
     * Listens to changes to the TierPackManager. When ever an observable change is made, AddFundsAdapter will be
     * notified to refresh it's data.
     */
    private final Observer walletObserver = new Observer() {
        @Override
        public void update(Observable theObservable, final Object theData) {
            // update runs on whichever thread notified the observers, so the adapter change is
            // posted to the UI thread, where list adapters must be changed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.rebuildItems();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int viewId = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "add_funds");
        setContentView(viewId);
        TextView cashTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_cash_textview"));
        TextView goldTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_gold_textview"));
        tapToEarnButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_tap_to_earn_free_gold_button"));
        tapToEarnButton.setOnClickListener(offerClickListener);
        PlayerStats currentPlayer = GameState.getInstance().player;
        cashTextView.setText(NumberFormatter.format(currentPlayer.getMoney()));
        goldTextView.setText(NumberFormatter.format(currentPlayer.getGold()));
        // balanceUpdater is the Runnable that redeemComplete posts to the handler to refresh these
        // two text views.
        balanceUpdater = new AnimatedCounter(handler, cashTextView, goldTextView);
        adapter = new AddFundsAdapter(this);
        // Buy buttons in the rows share IAPActivity's throttled listener, which calls
        // getSelectedItem to find the product for the clicked row.
        adapter.buyClickListener = buttonClickListener;
        ListView productListView = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_listview"));
        productListView.setAdapter(adapter);
        final View parentLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "parent_layout"));
        // Posting runs this after the parent layout's pending layout pass, so the close button has
        // its laid-out bounds when handed to useTouchDelegate.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
                useTouchDelegate(closeButton, parentLayout);
            }
        });
        
        // The button stays visible if either flag is set; with both false it becomes INVISIBLE,
        // which keeps its space in the layout, unlike GONE.
        final boolean sharedGotGottaHate = 
                GameState.getInstance().sharedGameProperties.enableOfferWall || GameState.getInstance().sharedGameProperties.enableVideoOffers;
        if (!sharedGotGottaHate) {
            final View tapToEarn = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_tap_to_earn_free_gold_button"));
            tapToEarn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with addObserver in onResume, so pack changes reach the adapter only while this
        // screen is in the foreground.
        GameState.getInstance().tierPackManager.deleteObserver(walletObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        offerClickListener.reenable(tapToEarnButton);
        Logger3.debug(LOG_TAG2, "AddfundsDialog onResume");
        GameState.getInstance().tierPackManager.addObserver(walletObserver);
        // Changes made while paused were not observed, so the list is rebuilt on every resume.
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public StorePrice getSelectedItem(View buttonClicked) {
        return AddFundsAdapter.getItemFromView(buttonClicked);
    }

    @Override
    public void purchaseComplete(String productId) {
        final TierPackManager commerce = GameState.getInstance().tierPackManager;
        // Only purchases started from this screen, where the buy listener set pendingItem, are
        // recorded; a product id with no matching pack gives null and nothing is recorded.
        if (pendingItem != null) {
            final TierPackEntry entry = commerce.findPackByProductId(productId);
            if (entry != null) {
                commerce.recordPurchase(entry);
            }
        }
    }

    @Override
    public void redeemComplete(String productId) {
        super.redeemComplete(productId);
        // Posted rather than run, so it executes on the handler's thread; IAPActivity.onStop
        // removes all handler callbacks, dropping an update still pending at stop.
        handler.post(balanceUpdater);
        final TierPackManager commerce = GameState.getInstance().tierPackManager;
        final TierPackEntry justPurchased = commerce.findPackByProductId(productId);
        // super.redeemComplete runs first because it reads pendingItem for logging, and
        // pendingItem is cleared only after that.
        if (pendingItem != null) {
            if (justPurchased != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	TierPackCongratulationsDialog dialog = new TierPackCongratulationsDialog(AddFundsActivity.this, commerce.findPackByProductId(productId));
                        dialog.show();
                    }
                });
            }
            pendingItem = null;
        }
    }
}
