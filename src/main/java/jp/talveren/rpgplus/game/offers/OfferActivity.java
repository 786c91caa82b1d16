/*
 * Shows a screen with a close button and two offer buttons, both disabled at start. The video
 * button depends on SponsorPay: startSponsorPayVideo registers this activity for the brand-engage
 * callbacks, and those callbacks store the launch intent, hide the wait dialog and set the buttons
 * through futures held in GameState. The offer-wall button uses the LanraNiaPublisherAgent when
 * GameState.offerProvider equals SUPERSONIC_OFFER_ID; any other value opens a Tapjoy Offerwall
 * placement. The lifecycle overrides pass pause, resume, stop, restart and destroy on to fields of
 * the agent.
 */
package jp.talveren.rpgplus.game.offers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.lanrania.sdk.android.LanraNiaPublisherAgent;
import com.lanrania.sdk.android.LanraNiaPublisherAgent$2;
import com.lanrania.sdk.android.listeners.OnBrandConnectStateChangedListener;
import com.lanrania.sdk.android.precache.DownloadManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import jp.talveren.rpgplus.util.NonBlockingFuture;

import unnamed.GameState;
import unnamed.Game;
import unnamed.VideoAdsCapDialog;
import unnamed.WaitProgressDialog;
import unnamed.ViewUtils2;
import unnamed.OfferInitConfig;
import unnamed.NetworkUtils;
import unnamed.Logger3;

public class OfferActivity extends CCActivity implements SPBrandEngageRequestListener,
        OnBrandConnectStateChangedListener
{
    /**
     * Passed to the agent's init call in onCreate and to the request thread, which starts only
     * while this value is non-empty.
     */
    public static final String    SUPERSONIC_APP_ID           = "YOUR_SUPERSONIC_APP_ID";

    public static final int OFFER_OFF = 0;
    
    protected static final String TAG = OfferActivity.class.getSimpleName();

    // SponsorPay
    public static final String SPONSORPAY_APP_ID = "YOUR_SPONSORPAY_APP_ID";
    public static final String SPONSORTPAY_TOKEN = "YOUR_SPONSORPAY_TOKEN";
    /**
     * Request code used when the stored video-offer intent is launched with
     * startActivityForResult.
     */
    public static final int    SPONSORPAY_OFFERWALL_REQUEST_CODE = 42;
    /**
     * Not set in this class; startSponsorPayVideo passes it as the first argument to
     * SponsorPayPublisher.a.
     */
    public static String sponsorPayCredentials;
    /**
     * Compared with GameState.offerProvider in the offer-wall click handler.
     */
    public static final int SUPERSONIC_OFFER_ID = 9;

    // AdColony
    public static final String    ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";

    // Common
    private String                playerId;

    /**
     * Set by onInitSuccess and cleared by onInitFail and noMoreOffers. While it is false, an
     * agent-side offer-wall click shows the cap dialog instead of sending a request.
     */
    private boolean initialized;
    /**
     * Null until onSPBrandEngageOffersAvailable stores a non-null intent; until then a
     * video-button click does nothing.
     */
    private Intent videoOfferIntent;
    private LanraNiaPublisherAgent supersonicAgent;

    StyleableButton offersButton;
    StyleableButton videoOffersButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_and_text_offer);

        supersonicAgent = LanraNiaPublisherAgent.a(this);

        // Cancel click listener
        Button cancel_button = (Button) findViewById(R.id.close_button);
        cancel_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        playerId = GameState.getInstance().player.player.mPlayerID;
        videoOffersButton = (StyleableButton) findViewById(R.id.video_offers_button);
        offersButton = (StyleableButton) findViewById(R.id.offers_button);

        // Both buttons stay disabled until a SponsorPay callback or a GameState future enables
        // them.
        ViewUtils2.setEnabled(offersButton, false);
        ViewUtils2.setEnabled(videoOffersButton, false);

        if (GameState.getInstance().sharedGameProperties.enableVideoOffers) {
            // The wait dialog covers the SponsorPay request. The brand-engage callbacks hide it,
            // or the branch below does when the request could not start.
            WaitProgressDialog.showDialog(this);
            boolean enabled = startSponsorPayVideo();

            if (videoOffersButton != null) {
                videoOffersButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Logger3.debug(TAG, "Opening SponsorPay Video Offers");

                        // The video screen is started and this activity closes at once.
                        if (videoOfferIntent != null) {
                            startActivityForResult(videoOfferIntent, SPONSORPAY_OFFERWALL_REQUEST_CODE);
                            finish();
                        }
                    }
                });
            }

            // startSponsorPayVideo returns false when the call reports false or throws; the
            // buttons are then set and the dialog hidden here.
            if (!enabled) {
                updateOfferButtons();
                WaitProgressDialog.hideDialog();
            }
        }
        else {
            videoOffersButton.setVisibility(View.INVISIBLE);
        }

        if (GameState.getInstance().sharedGameProperties.enableOfferWall) {
        	// Any exception from the agent's init is swallowed, so the click listener below is
        	// still attached and initialized stays false.
        	try {
	        	supersonicAgent.a(this, SUPERSONIC_APP_ID, playerId, this, 
	                    null, false);
        	}
        	catch (Exception e){
        		
        	}
            offersButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Supersonic is used only when offerProvider equals SUPERSONIC_OFFER_ID; any
                    // other value opens Tapjoy.
                    if (GameState.getInstance().offerProvider == SUPERSONIC_OFFER_ID)
                    {
                        if (initialized)
                        {
                        	LanraNiaPublisherAgent agent = supersonicAgent;
                        	OfferActivity activity = OfferActivity.this;
                        	String userId = playerId;
                        	// Without a network connection only the no-internet dialog appears;
                        	// with one, the request also needs a non-empty player id and app id.
                        	if (!NetworkUtils.isNetworkConnected(activity)) {
                        		NetworkUtils.showNoInternetDialog(activity);
                        	}
                        	else if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(SUPERSONIC_APP_ID)) {
                        		// the agent's request runs on its own thread
                        		new Thread(new LanraNiaPublisherAgent$2(agent, activity, SUPERSONIC_APP_ID, userId, null))
                        				.start();
                        	}
                        }
                        else
                        {
                        	// If the agent has not reported a successful init, or has reported no
                        	// more offers, the click shows the cap-reached dialog with its title
                        	// and text replaced.
                        	VideoAdsCapDialog dialog = new VideoAdsCapDialog(OfferActivity.this);
                        	TextView text = (TextView) dialog.findViewById(R.id.offer_cap_textfield);
                        	TextView title = (TextView) dialog.findViewById(R.id.offer_cap_title);
                        	text.setText(R.string.offer_cap_reached_description);
                        	title.setText(R.string.offer_cap_reached_title);
                        	dialog.show();
                        }
                    }
                    else
                    {
                        // The offerWall preference holds 0 or 1. random*2 lies in [0, 2), so
                        // truncation gives 0 below 0.5 and 1 from 0.5 up; for example, 0.73
                        // becomes 1.46 and then 1. A stored value above 2 is redrawn, otherwise it
                        // is kept.
                        if(Game.getPrefsService().contains("offerWall")){
                            // not changing every time.
                            double random = Math.random();
                            int test = Game.getPrefsService().getInt("offerWall", (int) (random * 2));
                            if(test > 2){
                                int newVal = (int) (Math.random() * 2);
                                Game.getPrefsService().edit().putInt("offerWall", newVal).commit();
                            }
                        }else{
                            double random = Math.random();
                            int newVal = (int) (random * 2);
                            Game.getPrefsService().edit().putInt("offerWall", newVal).commit();
                        }
                        // This flag and the Tapjoy user id are stored before the placement is
                        // requested.
                        Game.getPrefsService().edit().putBoolean("preventFinishingApp", true).commit();
                        Tapjoy.setUserID(playerId);
                        // Offerwall Native
                        TJPlacement mOfferwall = Tapjoy.getPlacement("Offerwall", new TJPlacementListener()
                        {
                            @Override
                            public void onRequestSuccess(TJPlacement placement)
                            {
                                new StringBuilder("onRequestSuccess for placement ").append(placement.getName());

                                // offer wall not shown
                                if (!placement.isContentAvailable())
                                {
                                    // TJ offer wall is not available so hide progress spinner
                                    WaitProgressDialog.hideDialog();
                                }
                            }

                            @Override
                            public void onRequestFailure(TJPlacement placement, TJError error)
                            {
                                WaitProgressDialog.hideDialog();
                                new StringBuilder("Offerwall error: ").append(error.message);
                            }

                            @Override
                            public void onContentReady(TJPlacement placement)
                            {
                                TapjoyLog.i(TAG, "onContentReady for placement " + placement.getName());
                                WaitProgressDialog.hideDialog();
                                placement.showContent();

                            }

                            @Override
                            public void onContentShow(TJPlacement placement)
                            {
                                TapjoyLog.i(TAG, "onContentShow for placement " + placement.getName());
                            }

                            @Override
                            public void onContentDismiss(TJPlacement placement)
                            {
                                TapjoyLog.i(TAG, "onContentDismiss for placement " + placement.getName());
                                WaitProgressDialog.hideDialog();
                            }

                            // Reward and purchase requests from the placement are not acted on.
                            @Override
                            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
                            {
                            }

                            @Override
                            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
                            {
                            }
                        });

                        // Shown before requestContent; the listener above hides it.
                        WaitProgressDialog.showDialog(OfferActivity.this);
                        mOfferwall.requestContent();
                    }
                }
            });
        }
        else {
            offersButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the credentials, this activity twice, "gold", a map with type set to "rewarded video"
     * and currencyListener to SponsorPayPublisher.a. Its Boolean becomes the result, and any
     * exception is printed and gives false.
     */
    private boolean startSponsorPayVideo()
    {
        boolean enabled = false;
        try {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("type", "rewarded video");

            enabled = SponsorPayPublisher.a(OfferActivity.sponsorPayCredentials, this, this,
                    "gold", parameters, currencyListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Used when no video is available: the offer-wall button follows GameState.offerWallFuture,
     * and the video button is disabled once the video future completes.
     */
    private void updateOfferButtons()
    {
        if (offersButton != null && GameState.getInstance().sharedGameProperties.enableOfferWall) {
            updateOfferWallButton();
        }

        if (videoOffersButton != null) {
            setVideoOffersButtonEnabled(false);
        }
    }

    /**
     * The anonymous PostConsumer sets the button from the future's Boolean in consume and disables
     * it in onError.
     */
    private void updateOfferWallButton()
    {
        NonBlockingFuture<Boolean> offerWallFuture = GameState.getInstance().offerWallFuture;

        offerWallFuture.new PostConsumer("OfferActivity")
        {

            @Override
            protected void consume(Boolean available)
            {
                ViewUtils2.setEnabled(offersButton, available);
            }

            @Override
            protected void onError()
            {
                ViewUtils2.setEnabled(offersButton, false);
            }
        };
    }

    /**
     * consume ignores the Boolean it receives and applies the captured enabled argument; onError
     * disables the button whatever was requested.
     */
    private void setVideoOffersButtonEnabled(final boolean enabled)
    {
        NonBlockingFuture<Boolean> videoOfferFuture = GameState.getInstance().videoOfferFuture;

        videoOfferFuture.new PostConsumer("OfferActivity")
        {

            @Override
            protected void consume(Boolean in)
            {
                ViewUtils2.setEnabled(videoOffersButton, enabled);
            }

            @Override
            protected void onError()
            {
                ViewUtils2.setEnabled(videoOffersButton, false);
            }
        };
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Pause and resume set the agent's j flag to false and true; the null check covers an agent
     * that was never obtained.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(supersonicAgent != null)
        supersonicAgent.j = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(supersonicAgent != null)
        supersonicAgent.j = true;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * each unregister is wrapped and that failure is ignored. The agent's a field and the shared
     * sInstance are then set to null.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (supersonicAgent != null) {
            LanraNiaPublisherAgent agent = supersonicAgent;
            try {
                LanraNiaPublisherAgent.mContext.unregisterReceiver(agent.b);
            } catch (IllegalArgumentException e) {
            }
            agent.a = null;
            try {
                LanraNiaPublisherAgent.mContext.unregisterReceiver(agent.k);
            } catch (IllegalArgumentException e) {
            }
            LanraNiaPublisherAgent.sInstance = null;
        }
    }

    /**
     * Sets c.a only when the app is still in the foreground, agent.e is positive and agent.c is
     * present; onRestart checks the opposite foreground state.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (supersonicAgent != null) {
            LanraNiaPublisherAgent agent = supersonicAgent;
            if (NetworkUtils.isAppInForeground(this) && agent.e > 0L && agent.c != null) {
                agent.c.a = true;
            }
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (supersonicAgent != null) {
            LanraNiaPublisherAgent agent = supersonicAgent;
            if (!NetworkUtils.isAppInForeground(this) && agent.e > 0L && agent.c != null) {
                DownloadManager downloadManager = agent.c;
                // c.a is cleared before d() is called, so the call happens once for each time the
                // flag is set.
                if (downloadManager.a) {
                    downloadManager.a = false;
                    downloadManager.d();
                }
            }
            // Each pending flag is reset before its call runs, so b(this) and a() run once for
            // each time h or i is set.
            if (agent.h) {
                agent.h = false;
                agent.b(this);
            }
            if (agent.i) {
                agent.i = false;
                agent.a();
            }
        }
    }

    @Override
    public void onSPBrandEngageError(String errorMessage)
    {
        WaitProgressDialog.hideDialog();
        updateOfferButtons();
        // No dialog is shown while the activity is finishing, because its window is going away.
        if (!this.isFinishing()) {
            VideoAdsCapDialog dialog = new VideoAdsCapDialog(this);
            dialog.show();
        }
    }

    @Override
    public void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity)
    {
        // A null intent takes the else branch, which matches onSPBrandEngageOffersNotAvailable
        // without the cap dialog.
        if (spBrandEngageActivity != null) {
            videoOfferIntent = spBrandEngageActivity;

            // With an intent stored, the video button is enabled through the video future and the
            // offer-wall button is checked again.
            if (offersButton != null && GameState.getInstance().sharedGameProperties.enableOfferWall) {
                updateOfferWallButton();
            }

            if (videoOffersButton != null) {
                setVideoOffersButtonEnabled(true);
            }
        }
        else {
            updateOfferButtons();
        }

        WaitProgressDialog.hideDialog();
    }

    @Override
    public void onSPBrandEngageOffersNotAvailable()
    {
        // Follows the same path as onSPBrandEngageError: hide the dialog, reset the buttons, then
        // show the cap dialog unless the activity is finishing.
        WaitProgressDialog.hideDialog();
        updateOfferButtons();
        if (!this.isFinishing()) {
            VideoAdsCapDialog dialog = new VideoAdsCapDialog(this);
            dialog.show();
        }
    }

    // supersonic callbacks
    @Override
    public void onInitSuccess(OfferInitConfig conf)
    {
    	this.initialized = true;
    }

    @Override
    public void onInitFail(String message)
    {
    	this.initialized = false;
    }

    @Override
    public void noMoreOffers()
    {
        // No more offers leaves initialized false, so later agent-side clicks show the cap dialog.
        this.initialized = false;
    }
    /**
     * The finished-ad reward is not handled in this class.
     */
    @Override
    public void onAdFinished(String adName, int rewardAmount)
    {
    }
    
    // SponsorPay Listener
    private final SPCurrencyServerListener currencyListener = new SPCurrencyServerListener()
    {

        @Override
        public void onSPCurrencyServerError(final SPCurrencyServerErrorResponse responseError)
        {
            new StringBuilder("VCS error received - ")
                    .append(responseError.a != null ? responseError.a : "");

        }

        @Override
        public void onSPCurrencyDeltaReceived(final SPCurrencyServerSuccessfulResponse response)
        {
            new StringBuilder("VCS coins received - ").append(response.a);
        }

    };
}
