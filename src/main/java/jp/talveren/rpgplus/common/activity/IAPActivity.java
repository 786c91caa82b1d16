/*
 * Base activity for in-app purchase screens: binds the shared Purchaser from GameState to the
 * activity lifecycle and turns buy-button clicks into purchases. onStart registers this activity
 * as the purchase-complete listener and, when there is no purchaser or billing is unsupported,
 * shows a non-cancelable dialog whose OK button finishes the activity; onStop unregisters it and
 * clears handler callbacks. purchaseListening records whether this activity is showing the wait
 * dialog for a purchase in progress, and redeemComplete, onStop and errorListener all hide it and
 * reset the flag. Subclasses supply getSelectedItem and purchaseComplete, and pendingItem holds
 * the product chosen by the buy listener until it is replaced or cleared.
 */
package jp.talveren.rpgplus.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.google.GooglePurchaser;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.GameState;
import unnamed.Logger3;
import unnamed.PurchaseErrorLogger;
import unnamed.PurchaseStarter;
import unnamed.ResourceLookup;
import unnamed.StorePrice;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.WaitProgressDialog;

public abstract class IAPActivity extends CCActivity implements Purchaser.PurchaseCompleteListener 
{
	private static final String LOG_TAG = IAPActivity.class.getSimpleName();

	/**
	 * A Handler built with no arguments runs posted work on the thread that constructed the
	 * activity, normally the main thread.
	 */
	protected final Handler handler = new Handler();
    protected Purchaser purchaser;
    /**
     * Each place that hides WaitProgressDialog resets this flag, so the dialog is hidden only when
     * this activity showed it.
     */
    protected boolean purchaseListening;
    /**
     * Set by the buy listener just before startPurchase; redeemComplete logs only when it is
     * non-null, so a null value means no purchase was started from this screen.
     */
    protected StorePrice pendingItem;
    protected AppEventsLogger eventsLogger;
    
    /**
     * Returns the product to buy for the clicked buy button.
     */
    public abstract StorePrice getSelectedItem(View buttonClicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventsLogger = AppEventsLogger.newLogger(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start, so it may be null; every later use checks for that.
        this.purchaser = GameState.getInstance().purchaser;
        boolean available = false;
        if (this.purchaser == null) {
            Logger3.warn(getClass().getSimpleName(), "Billing support unknown.");
        } else {
            available = this.purchaser.isBillingSupported();
            this.purchaser.addPurchaseCompleteListener(this);
            // Inventory is queried only when no purchase is running; an IllegalStateException from
            // queryInventory is swallowed so the screen still opens.
            if( this.purchaser instanceof GooglePurchaser && !purchaser.isPurchaseInProgress() ) {
            	try {
            		((GooglePurchaser)this.purchaser).queryInventory();
            	} catch( IllegalStateException e ) {
            		// Ignored.
            	}
            }
        }
        // available stays false both when there is no purchaser and when billing is unsupported.
        if (!available) {
            // setup the dialog for "Not Available"
            final int dialogStyle = ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Alert");
            ContextThemeWrapper dialogThemeContext = new ContextThemeWrapper(this, dialogStyle);
            AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(dialogThemeContext);

            Resources res = getResources();
            if (this.purchaser != null) {
                // getErrorMessages yields string resource ids: index 0 is used as the title and
                // index 1 as the body.
                builder.setTitle(res.getString(this.purchaser.getErrorMessages()[0]));
                builder.setMessage(res.getString(this.purchaser.getErrorMessages()[1]));
            }
            else {
                final int titleId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "google_market_no_billing_title");
                final int bodyId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "google_market_no_billing_body");
                builder.setTitle(res.getString(titleId));
                builder.setMessage(res.getString(bodyId));
            }

            // With cancel disabled, back cannot dismiss the dialog; the only way out is OK, which
            // finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // Handles returning to the screen during a purchase flow: the wait dialog is shown once,
        // and if the purchase ended while away, a dialog this activity left open is hidden.
        if (this.purchaser != null && this.purchaser.isPurchaseInProgress()) {
            if (!this.purchaseListening) {
                this.purchaseListening = true;
                WaitProgressDialog.showDialog(this);
            }
        }
        else if (this.purchaseListening) {
            WaitProgressDialog.hideDialog();
            this.purchaseListening = false;
        }
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        
        if (this.purchaseListening) {
            WaitProgressDialog.hideDialog();
            this.purchaseListening = false;
        }

        if (this.purchaser != null) {
            this.purchaser.removePurchaseCompleteListener(this);
        }
        
        // A null token removes every pending callback and message on this handler, including
        // balance updates posted by subclasses.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cancel the purchaser while a purchase is in progress.
        if (this.purchaser != null && this.purchaser.isPurchaseInProgress()) {
            // The listener was already removed in onStop, so a cancelled purchase no longer
            // reports back to this activity.
            this.purchaser.cancel();
        }
    }

    public void closeButtonOnClick(View v) {
        // Sends the view through the throttled listener, so a view with id close_button finishes
        // the activity.
        buttonClickListener.onClick(v);
    }

    /**
     * Logs to Facebook after a successful redemption
     */
    @Override
    public void redeemComplete(String productId) {
        if (pendingItem != null) {
            // The parameters for this purchase
            Bundle params = new Bundle();
            params.putString("fb_content_type", pendingItem.product.mName);
            params.putString("fb_content_id", pendingItem.product.mProductId);
            // The price is read with the current sale flag, so a purchase during a sale logs the
            // sale price; the currency is always US dollars regardless of device locale.
            BigDecimal bigDecimal = new BigDecimal(pendingItem.getPriceValue(GameState.getInstance().isSaleActive()));
            Currency currency = Currency.getInstance(Locale.US);
            // Log the purchase to Facebook.
            eventsLogger.logPurchase(bigDecimal, currency, params);
        }
        
        if (this.purchaseListening) {
            WaitProgressDialog.hideDialog();
            this.purchaseListening = false;
        }
    }

    /**
     * OnClickListener that throttles onclick events and dispatches to
     * the IAPActivity in order to allow subclasses to define their own onClick behaviour
     */
    protected final ThrottleOnClickListener buttonClickListener = new ThrottleOnClickListener() {

        /**
         * Parses what was clicked and go to the corresponding task
         * 
         * @param v - the view that was clicked
         */
        @Override
        public void doOnClick(View v) {
            // A null view is treated as a back press.
            if (v == null) {
                onBackPressed();
            } else {
                int v_id = v.getId();
                // Ids are resolved by name on each click and compared; a view with any other id is
                // ignored.
                if (v_id == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
                    finish();
                } else if (v_id == ResourceLookup.getResourceId(ResourceLookup.idClass, "add_funds_buy_button")) {
                    // getSelectedItem is defined by the subclass; a null result leaves pendingItem
                    // unchanged and backs out instead of starting a purchase.
                    StorePrice itemToBuy = getSelectedItem(v);
                    if (itemToBuy != null) {
                        pendingItem = itemToBuy;
                        new PurchaseStarter();
                        PurchaseStarter.startPurchase(IAPActivity.this, pendingItem);
                    } else {
                        onBackPressed();
                    }
                }
            }
        }
    };

    protected final Purchaser.OnErrorListener errorListener = new PurchaseErrorLogger() {
        @Override
        public void onError(String message) {
            // After the PurchaseErrorLogger handling, an error also hides the wait dialog so the
            // screen is usable again.
            super.onError(message);
            // The message is built but not logged.
            new StringBuilder("Purchaser error :").append(message);
            if(purchaseListening) {
            	WaitProgressDialog.hideDialog();
    			purchaseListening = false;
            }
        }
    };
}
