/*
 * Base for purchase screens: it takes the shared Purchaser from GameState, registers itself as its
 * completion listener in onCreate and removes itself in onStop, and shows a blocking alert that
 * finishes the screen when billing is not supported. Close and buy clicks and the back key all go
 * through buttonClickListener, and a buy records the product id in pendingProductId for subclasses
 * to match in their completion callbacks. progressShown records whether this screen showed the
 * loading indicator, so resume, stop, error and redeem hide it only when it is shown.
 */
package jp.talveren.rpgplus.game.activities.addfunds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.google.GooglePurchaser;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.Analytics;
import unnamed.GameLog;
import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.PurchaseClickHandler;
import unnamed.PurchaseErrorLogger;
import unnamed.PurchaseStarter;
import unnamed.StorePrice;

/**
 * Provide a base logic for handling in app purchases
 */
public abstract class IAPActivity extends CCActivity implements Purchaser.PurchaseCompleteListener {

    private static final String TAG = IAPActivity.class.getSimpleName();

    protected Purchaser purchaser;
    /**
     * True only while this screen has the loading indicator up; every hide path resets it.
     */
    protected boolean progressShown;
    /**
     * Product id of the last buy tapped; zero means none pending.
     */
    protected int pendingProductId;
    /**
     * Bound to the looper of the thread that constructs the activity, which for activities is the
     * main thread.
     */
    protected final Handler handler = new Handler();

    protected final PurchaseClickHandler buttonClickListener = new PurchaseClickHandler(new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // A null view is the signal sent by onBackPressed; any non-null view is told apart by
            // its id.
            if (v != null) {
                final int viewId = v.getId();
                if (viewId == R.id.close_button) {
                    Analytics.logEvent("Player closed add funds via the close button", "cc-info");
                    finish();
                } else if (viewId == R.id.add_funds_buy_button) {
                    StorePrice item = getSelectedItem(v);
                    // Stored before the purchase starts so purchaseComplete and redeemComplete can
                    // find the bought product afterwards.
                    pendingProductId = item.product.mObjectId;
                    PurchaseStarter.startPurchase(IAPActivity.this, item);
                }
            } else {
                Analytics.logEvent("Player closed add funds via the back button", "cc-info");
                //back button pressed
                IAPActivity.super.onBackPressed();
            }
        }
    });

    protected final Purchaser.OnErrorListener errorListener = new PurchaseErrorLogger() {
        @Override
        public final void onError(String message) {
            super.onError(message);
            // Only hides the indicator this screen showed, so an error without a visible indicator
            // changes nothing.
            if (progressShown) {
                LoadingIndicator.hide();
                progressShown = false;
            }
        }
    };

    public abstract StorePrice getSelectedItem(View origin);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchaser = GameState.getInstance().purchaser;

        // Starts false so a missing purchaser is handled the same as unsupported billing.
        boolean isBillingSupported = false;
        if (purchaser == null) {
            GameLog.warn(getClass().getSimpleName(), "Billing support unknown.");
        } else {
            isBillingSupported = purchaser.isBillingSupported();
            purchaser.addPurchaseCompleteListener(this);

            // Inventory is queried only for the Google purchaser and only when no purchase is
            // running; an IllegalStateException is swallowed so the screen still opens.
            if (purchaser instanceof GooglePurchaser && !purchaser.isPurchaseInProgress()) {
                try {
                    ((GooglePurchaser) purchaser).queryInventory();
                } catch (IllegalStateException e) {
                    // ignored
                }
            }
        }

        if (!isBillingSupported) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert);
            AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

            Resources ss = getResources();

            if (purchaser != null) {
                // The purchaser's error messages are string resource ids: index 0 is the title and
                // index 1 the body.
                builder.setTitle(ss.getString(purchaser.getErrorMessages()[0]));
                builder.setMessage(ss.getString(purchaser.getErrorMessages()[1]));
            } else {
                builder.setTitle(ss.getString(R.string.google_market_no_billing_title));
                builder.setMessage(ss.getString(R.string.google_market_no_billing_body));
            }
            // Not cancelable, so the only way out is OK, which finishes the screen.
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the indicator in step with the purchaser: shown while a purchase is in progress,
        // hidden once it is not.
        if (purchaser != null && purchaser.isPurchaseInProgress()) {
            if (!progressShown) {
                progressShown = true;
                LoadingIndicator.show(this);
            }
        } else if (progressShown) {
            LoadingIndicator.hide();
            progressShown = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (progressShown) {
            LoadingIndicator.hide();
            progressShown = false;
        }

        if (purchaser != null)
            purchaser.removePurchaseCompleteListener(this);

        // Drops every pending post on the handler, such as a subclass's balance refresh.
        handler.removeCallbacksAndMessages(null);
    }

    // onClick for close_button
    public void closeButtonOnClick(View v) {
        // Passes the real view so the click takes the close branch by its id.
        buttonClickListener.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // Send null to handler.onClick() to know the back on the device was hit
        buttonClickListener.onClick(null);
    }

    @Override
    public void redeemComplete(String item) {
        if (progressShown) {
            LoadingIndicator.hide();
            progressShown = false;
        }
    }
}
