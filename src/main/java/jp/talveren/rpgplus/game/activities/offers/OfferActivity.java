package jp.talveren.rpgplus.game.activities.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.lanrania.sdk.android.listeners.OnBrandConnectStateChangedListener;
import com.tapjoy.TapjoyConnect;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.ui.StyleableButton;

import unnamed.AppStorage;
import unnamed.ErrorReporter;
import unnamed.GameLog;
import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.NoOffersDialog;
import unnamed.OfferInitResult;

/**
 * Offers screen: a video offers button backed by a SponsorPay intent and an offer wall button
 * backed by Supersonic or Tapjoy, each shown only when its config flag is on.
 */
public class OfferActivity extends CCActivity implements SPBrandEngageRequestListener, OnBrandConnectStateChangedListener {
    protected static final String TAG = OfferActivity.class.getSimpleName();

    /**
     * Request code used when launching the SponsorPay video offers
     */
    public static final int SPONSORPAY_OFFERWALL_REQUEST_CODE = 42;

    public static final String SPONSORTPAY_TOKEN = "YOUR_SPONSORPAY_TOKEN";
    public static final String SPONSORPAY_APP_ID = "YOUR_SPONSORPAY_APP_ID";

    /**
     * Not used in this class.
     */
    public static final int OFFER_OFF = 0;

    public static final String SUPERSONIC_APP_ID = "YOUR_SUPERSONIC_APP_ID";

    /**
     * When GameState.offerProvider equals this value the offer wall opens through Supersonic; any
     * other value routes to Tapjoy.
     */
    public static final int SUPERSONIC_OFFER_ID = 9;

    public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";

    private String userId;

    private StyleableButton offersButton;

    private StyleableButton videoOffersButton;

    private Intent brandEngageIntent;

    private LanraNiaPublisherAgent supersonicAgent;

    /**
     * Set only by the Supersonic init callbacks; until onInitSuccess arrives, tapping the offer
     * wall shows the no-offers dialog.
     */
    private boolean offersInitialized;

    private final SPCurrencyServerListener currencyListener = new SPCurrencyServerListener() {

        @Override
        public void onSPCurrencyServerError(SPCurrencyServerErrorResponse error) {
        }

        @Override
        public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse sSuccesfulResponse) {
        }

    };

    /**
     * Called when the activity is first created. This is where you should do all of your normal static set up: create
     * views, bind data to lists, and so on. This method is passed a Bundle object containing the activity's previous
     * state, if that state was captured. Always followed by onStart().
     * 
     * @param savedInstanceState
     *            The Bundle containing the activity's previous state, if available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_and_text_offer);

        supersonicAgent = LanraNiaPublisherAgent.a(this);

        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userId = GameState.getInstance().player.getPlayerId();

        videoOffersButton = (StyleableButton) findViewById(R.id.video_offers_button);
        offersButton = (StyleableButton) findViewById(R.id.offers_button);

        // The spinner stays up until a SponsorPay callback dismisses it, unless the request was
        // not started, in which case it is dismissed here at once.
        if (GameState.getInstance().sharedGameProperties.enableVideoOffers) {
            LoadingIndicator.show(this);
            boolean needsWait = loadBrandEngageIntent();

            if (videoOffersButton != null) {
                videoOffersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameLog.debug(TAG, "Opening SponsorPay Video Offers");
                        if (brandEngageIntent != null) {
                            startActivityForResult(brandEngageIntent, SPONSORPAY_OFFERWALL_REQUEST_CODE);
                            // Finishing right after starting for a result means this activity
                            // never gets the result back for this request code.
                            finish();
                        }
                    }
                });
            }
            if (!needsWait) {
                updateOfferButtons();
                LoadingIndicator.hide();
            }
        } else {
            // Unlike the enabled branch, this line has no null check on the button.
            videoOffersButton.setVisibility(View.INVISIBLE);
        }

        if (GameState.getInstance().sharedGameProperties.enableOfferWall) {
            try {
                // Init failures are swallowed; offersInitialized then stays false and the button
                // falls back to the no-offers dialog.
                supersonicAgent.a(this, SUPERSONIC_APP_ID, userId, this, null);
            } catch (Exception e) {
            }
            offersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameState.getInstance().offerProvider == SUPERSONIC_OFFER_ID) {
                        if (offersInitialized) {
                            supersonicAgent.a(OfferActivity.this, SUPERSONIC_APP_ID, userId);
                        } else {
                            new NoOffersDialog(OfferActivity.this).present();
                        }
                    } else {
                        int offerSource;

                        // Keeps a stored "offerWall" value unless it is above 2, in which case it
                        // is redrawn. Math.random() * 2 cast to int gives only 0 or 1. The
                        // computed offerSource is written to preferences but not used to pick a
                        // provider; Tapjoy is shown either way.
                        if (AppStorage.getPreferences().contains("offerWall")) {
                            if (AppStorage.getPreferences().getInt("offerWall", (int) (Math.random() * 2)) > 2) {
                                offerSource = (int) (Math.random() * 2);
                                AppStorage.getPreferences().edit().putInt("offerWall", offerSource).commit();
                            }
                        } else {
                            offerSource = (int) (Math.random() * 2);
                            AppStorage.getPreferences().edit().putInt("offerWall", offerSource).commit();
                        }

                        // Written before launching Tapjoy's offer screen, which takes the
                        // foreground.
                        AppStorage.getPreferences().edit().putBoolean("preventFinishingApp", true).commit();
                        try {
                            TapjoyConnect.getTapjoyConnectInstance().setUserID(userId);
                            TapjoyConnect.getTapjoyConnectInstance().showOffers();
                        } catch (Throwable e) {
                            ErrorReporter.report(e, "addfunds", "tapjoy");
                        }
                    }
                }
            });
        } else {
            offersButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns true when the SponsorPay request was started and a callback will arrive later; on
     * any exception it returns false and the caller clears the spinner itself.
     */
    private boolean loadBrandEngageIntent() {
        try {
            return SponsorPayPublisher.getIntentForMBEActivity(this, this, currencyListener);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fallback layout when no video offer intent is available: the offer wall shows if enabled and
     * the video button is hidden.
     */
    private void updateOfferButtons() {
        if (offersButton != null && GameState.getInstance().sharedGameProperties.enableOfferWall) {
            offersButton.setVisibility(View.VISIBLE);
        }
        if (videoOffersButton != null) {
            videoOffersButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called when the activity is becoming visible to the user. Followed by onResume() if the activity comes to the
     * foreground, or onStop() if it becomes hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the system is about to start resuming a previous activity. This is typically used to commit unsaved
     * changes to persistent data, stop animations and other things that may be consuming CPU, and so on. This method
     * should be quick to ensure the next activity is resumed quickly.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook is forwarded to the Supersonic agent, which is null only if onCreate
        // did not reach its creation.
        if (supersonicAgent != null) {
            supersonicAgent.e();
        }
    }

    /**
     * Called when the activity will start interacting with the user. At this point the activity is at the top of the
     * activity stack, with user input going to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (supersonicAgent != null) {
            supersonicAgent.d();
        }
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This method is called for these reasons:
     * <ul>
     * <li>The activity is finishing (someone called finish() on it.</li>
     * <li>The system is temporarily destroying this instance of the activity</li>
     * </ul>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (supersonicAgent != null) {
            supersonicAgent.a();
        }
    }

    /**
     * Called when the activity is no longer visible to the user, because another activity has been resumed and is
     * covering this one. This may happen because one activity is being started, an existing one is being brought in
     * front of this one, or this one is being destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (supersonicAgent != null) {
            supersonicAgent.b(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (supersonicAgent != null) {
            supersonicAgent.c(this);
        }
    }

    @Override
    public void onSPBrandEngageError(String error) {
        LoadingIndicator.hide();
        updateOfferButtons();
        if (!this.isFinishing()) {
            new NoOffersDialog(this).show();
        }
    }

    @Override
    public void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity) {
        // A null intent counts the same as no offers for the buttons, but unlike
        // onSPBrandEngageOffersNotAvailable no dialog is shown.
        if (spBrandEngageActivity != null) {
            this.brandEngageIntent = spBrandEngageActivity;
            if (offersButton != null && GameState.getInstance().sharedGameProperties.enableOfferWall) {
                offersButton.setVisibility(View.VISIBLE);
            }
            if (videoOffersButton != null) {
                videoOffersButton.setVisibility(View.VISIBLE);
            }
        } else {
            updateOfferButtons();
        }
        LoadingIndicator.hide();
    }

    @Override
    public void onSPBrandEngageOffersNotAvailable() {
        LoadingIndicator.hide();
        updateOfferButtons();
        // The callback can arrive after the activity began finishing; showing a dialog then would
        // attach it to a dying window.
        if (!this.isFinishing()) {
            new NoOffersDialog(this).show();
        }
    }

    @Override
    public void noMoreOffers() {
        offersInitialized = false;
    }

    @Override
    public void onAdFinished(String campaign, int credits) {
    }

    @Override
    public void onInitFail(String error) {
        offersInitialized = false;
    }

    @Override
    public void onInitSuccess(OfferInitResult availableProducts) {
        offersInitialized = true;
    }
}
