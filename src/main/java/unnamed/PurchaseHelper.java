/*
 * Connects the game to the in-app billing library. It picks a purchaser for the current market,
 * forwards billing activity results to it, and gives the Google purchaser product ids,
 * preferences, a device id and a way to redeem purchases on the game server. A redemption first
 * notifies the purchase listeners, then sends a redeem command. On success, that command's
 * protocol tells the purchaser the token was redeemed and notifies the same listeners with
 * redeemComplete.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.inappbilling.google.GooglePurchaser;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class PurchaseHelper {
    /** The market's public key for this app: it signs the purchase data the market sends. */
    public static final String MARKET_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk5j+Va2cCcvMKpZOcbTp2nmmRtrW+JLaPlxyYYGONbNFpkpIFG6f67y4A9729QpkgVkiFFmjA3YdHSYJiUyhW4elqGfjO8FqPS6ur45lYKtRo54fcrCYV6UUg/gr0QeeSyIMMyrQAHOBJy1i3NXCKZvFBfdhAWak368AtWLvfZwB6KbQXl9r459Uy5tiVuosJTQZf2JBZ76XxbvZiVxlXmXqqKzLCgzy8hLVyoumiiOl7g7q8++JsFHQyjC81mSvkHdWqDYtNLC25Pxjp1yqzUa0oFAAml/HGqj3j9TYa6Lpuj64HquJblO+hq78Hf5+GZFX/y9jrgqU+BmikU3YEQIDAQAB";

    public static Purchaser createPurchaser(Context context, Purchaser.OnErrorListener onErrorListener) {
        Purchaser purchaser = null;
        // On the Google market the purchaser gets the adapter below and the public key; every
        // other market gets an EmptyPurchaser.
        if (RPGPlusApplication.isGoogleMarket()) {
            GooglePurchaserAdapterImpl adapter = new GooglePurchaserAdapterImpl(context);
            purchaser = new GooglePurchaser(onErrorListener, adapter,
                                            MARKET_PUBLIC_KEY);
            // Library warnings go to the debug log under a prefixed tag, while library debug
            // messages are dropped.
            purchaser.logger = new Purchaser.Logger() {

                @Override
                public void logWarn(String tag, String message) {
                    Logger3.logDebug("IAPCLIENT_WARNING : " + tag, message + "");
                }

                @Override
                public void logDebug(String tag, String message) {
                }
            };
        } else {
            purchaser = new EmptyPurchaser();
            Logger3.logDebug(GooglePurchaserAdapterImpl.TAG, "Getting an empty purchaser");
        }
        return purchaser;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here. The game-state purchaser must
        // already be set, since it is dereferenced without a check.
        if (requestCode == 100012345) {
            Purchaser purchaser = GameState.getInstance().purchaser;
            String message =
                "OnActivityResult in  " + activity.getClass().getCanonicalName() + " requestCode=" + requestCode +
                " resultCode=" + resultCode + " purchaseInProgress=" + purchaser.isPurchaseInProgress();
            Logger3.logDebug(GooglePurchaserAdapterImpl.TAG, message);
            purchaser.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the product id up to the character before "sale", or null if "sale" does not
     * occur after the first character.
     */
    public static String getBaseProductId(String productId) {
        int indexOf = -1;
        // A null or empty id leaves indexOf at -1, and an id that starts with sale gives 0; both
        // cases return null.
        if (!TextUtils.isEmpty(productId)) {
            indexOf = productId.indexOf("sale");
        }
        String baseProductId = null;
        if (indexOf > 0) {
            // Cuts before the character preceding sale: for gems_sale_01, indexOf is 5 and the
            // result is gems.
            baseProductId = productId.substring(0, indexOf - 1);
        }
        return baseProductId;
    }


    final static class GooglePurchaserAdapterImpl implements GooglePurchaser.GooglePurchaserAdapter {

        private final static String TAG = PurchaseHelper.class.getName();
        private final Context context;

        public GooglePurchaserAdapterImpl(Context context) {
            this.context = context;
        }

        @Override
        public List<String> getCommerceProductSkus() {
            Collection<StorePrice> products = Game.getAllProducts();
            List<String> skus = new ArrayList<String>();

            // Products with null or empty ids are skipped; duplicates are kept, in the
            // collection's iteration order.
            for (StorePrice price : products) {
                String id = price.product.mProductId;
                if (!TextUtils.isEmpty(id)) {
                    skus.add(id);
                }
            }
            return skus;
        }

        @Override
        public void performPurchaseRedemption(final String productId, final String purchaseToken,
                                              String purchaseData,
                                              String signedPurchaseData,
                                              final List<Purchaser.PurchaseCompleteListener> listeners) {
            // Locking on the GooglePurchaser class keeps two redemptions from running this block
            // at the same time.
            synchronized (GooglePurchaser.class) {
                // Without an active session nothing happens: no listener is called and no command
                // is sent.
                if (GameSessionManager.isSessionActive()) {
                    // Listeners get purchaseComplete before the redeem command is sent, so
                    // AdjustPurchaseListener reports revenue at this point.
                    for (Purchaser.PurchaseCompleteListener listener : listeners) {
                        listener.purchaseComplete(productId);
                    }

                    List<Object> params = new ArrayList<Object>();
                    params.add(purchaseData);
                    // Only the signature is URL-encoded; the purchase data goes in as is.
                    params.add(URLEncoder.encode(signedPurchaseData));

                    // The signature string passed to Command is the purchase data and the
                    // signature joined by a comma, neither of them encoded.
                    StringBuilder masterSig =
                        new StringBuilder().append(purchaseData).append(',').append(signedPurchaseData);

                    CommandProtocol redeemCommandProtocol =
                        new RedeemCommandProtocol(context, productId, purchaseToken, listeners);

                    Logger3.logDebug(TAG, "Sending redeem command");

                    new Command(new WeakReference<Context>(context),
                                "redeem",
                                "inapppurchase.androidinapppurchase",
                                (ArrayList)params, Command.SYNCHRONOUS,
                                masterSig.toString(),
                                redeemCommandProtocol);
                }
            }
        }

        @Override
        public SharedPreferences.Editor getSharedPreferencesEditor() {
            return Game.getPrefsService().edit();
        }

        @Override
        public String getUuidString() {
            RPGPlusApplication.getDataManager();
            return ServerConfig.getUuid(context);
        }

        /**
         * Keeps the product, token and listeners of one redemption so that the server's reply can
         * be applied to them.
         */
        final class RedeemCommandProtocol implements CommandProtocol {
            private final Context context;
            private final String productId;
            private final List<Purchaser.PurchaseCompleteListener> listeners;
            private final String purchaseToken;

            RedeemCommandProtocol(Context context, String productId, String purchaseToken,
                                  List<Purchaser.PurchaseCompleteListener> listeners) {
                this.context = context;
                this.productId = productId;
                this.purchaseToken = purchaseToken;
                this.listeners = listeners;
            }

            @Override
            public void onCommandError(CommandResponse error, String message, String code) {
                // On failure the wait dialog is closed and a short market error toast is shown;
                // onRedeemSuccess is not called on this path.
                WaitProgressDialog.hideDialog();
                Toast.makeText(context, ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                                                   "market_error_body"),
                               Toast.LENGTH_SHORT).show();
                Logger3.logDebug(TAG, "Redeem command error " + purchaseToken + " " + code + " " + message);
            }

            @Override
            public void onCommandSuccess(CommandResponse response) {
                // The cast needs the current purchaser to be a GooglePurchaser, which matches the
                // branch of createPurchaser that creates this adapter.
                GooglePurchaser purchaser = (GooglePurchaser)GameState.getInstance().purchaser;
                if (purchaser != null) {
                    // The purchaser learns which token was redeemed before each listener gets
                    // redeemComplete with the product id.
                    purchaser.onRedeemSuccess(purchaseToken);
                }
                Logger3.logDebug(TAG, "Redeem success");
                for (Purchaser.PurchaseCompleteListener listener : listeners) {
                    listener.redeemComplete(productId);
                }
            }
        }
    }
}
