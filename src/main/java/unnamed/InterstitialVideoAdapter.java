/*
 * Connects AdColony interstitial videos to the mediation interstitial flow. checkForAds posts work
 * to the main thread: when no ready ad is held, that work takes the next unused zone id and
 * creates a new AdColonyVideoAd with this adapter as its listener, and otherwise it sets c. show
 * opens a proxy activity when the ad is ready. AdColony callbacks then report the outcome, discard
 * the ad and load the next zone the same way.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.adcolony.interstitial.InterstitialProxyActivity;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InterstitialVideoAdapter extends InterstitialMediationAdapter<Object>
                                            implements AdColonyAdListener {

    /**
     * Static, so every instance shares one current ad.
     */
    public static AdColonyVideoAd interstitialVideo;

    private static String TAG = "Interstitial Adapter";

    private String currentZoneId;

    /**
     * Zones already handed out in the current round; the list is cleared once every zone in
     * zoneIds has been used.
     */
    private List<String> usedZoneIds;
    private List<String> zoneIds;

    private Handler handler;

    private boolean adStarted;
    private boolean playable;

    /**
     * Per-zone flag read by checkForAds; show sets the shown zone to false.
     */
    private HashMap<String, Boolean> zoneStates;

    protected InterstitialVideoAdapter() {
        super(null);
        // Zone selection and ad creation run on the main thread through this handler.
        handler = new Handler(Looper.getMainLooper());
        usedZoneIds = new ArrayList<String>();
        zoneIds = new ArrayList<String>();
        zoneStates = new HashMap<String, Boolean>();
    }

    @Override
    protected final boolean show(Activity activity) {
        boolean showing = false;

        AdColony.resume(activity);
        if (interstitialVideo == null || !interstitialVideo.isReady() || !playable) {
            if(interstitialVideo == null)
                Logger2.error(a(), "interstitialVideo is null");
            a("No Video Available");
        } else {
            activity.startActivity(new Intent(activity, InterstitialProxyActivity.class));
            // Marks the shown zone false so that a later checkForAds does not treat its old state
            // as ready.
            zoneStates.put(currentZoneId, false);
            showing = true;
        }
        return showing;
    }

    @Override
    protected final void checkForAds(final Context context) {
        boolean result = false;

        // Reset so that an attempt ending without a start callback counts as not shown.
        adStarted = false;

        // The posted work runs later on the main thread, so the zoneStates check below does not
        // see the ad it creates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialVideo == null || !interstitialVideo.isReady()) {
                    Logger2.info(a(), "Ad is not ready. Get a new one.");
                    // Starts a new round once every zone has been used, so with zones A and B the
                    // picks run A, B, A, B. With no zones, both sizes are 0 and the ad gets a null
                    // zone id.
                    if (usedZoneIds.size() == zoneIds.size()) {
                        usedZoneIds.clear();
                    }

                    String zoneId = null;
                    Iterator<String> iterator = zoneIds.iterator();
                    while (iterator.hasNext()) {
                        String tempId = iterator.next();
                        if (!usedZoneIds.contains(tempId)) {
                            zoneId = tempId;
                            usedZoneIds.add(tempId);
                            break;
                        }
                    }
                    Logger2.debug(InterstitialVideoAdapter.this.getClass().getSimpleName(), "Got zone id for interstitials: " + zoneId);
                    currentZoneId = zoneId;
                    interstitialVideo = new AdColonyVideoAd(zoneId).withListener(InterstitialVideoAdapter.this);
                } else {
                    c = true; // Mark the Ad as ready
                }
            }
        });

        // The null check avoids unboxing a missing entry; only a stored true sets c.
        if (zoneStates.get(currentZoneId) != null) {
            result = zoneStates.get(currentZoneId);
        }
        if (result) {
            c = true;
        }
    }

    @Override
    public final void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        b(); // Announce that the ad has been launched...
        adStarted = true;
    }

    @Override
    public final void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        if (adColonyAd.noFill()) {
            a("No Fill"); // Interstitial could not be shown
        } else if (adColonyAd.notShown() && !adStarted) {
            a("Not Shown");
        } else {
            c(); // Ad was shown
        }
        // Cleared before posting, so the posted work finds no ad and loads the next zone.
        interstitialVideo = null; // Encapsulate an object only for one use
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interstitialVideo == null || !interstitialVideo.isReady()) {
                    Logger2.info(a(), "Ad is not ready. Get a new one.");
                    if (usedZoneIds.size() == zoneIds.size()) {
                        usedZoneIds.clear();
                    }

                    String zoneId = null;
                    Iterator<String> iterator = zoneIds.iterator();
                    while (iterator.hasNext()) {
                        String tempId = iterator.next();
                        if (!usedZoneIds.contains(tempId)) {
                            zoneId = tempId;
                            usedZoneIds.add(tempId);
                            break;
                        }
                    }
                    Logger2.debug(InterstitialVideoAdapter.this.getClass().getSimpleName(), "Got zone id for interstitials: " + zoneId);
                    currentZoneId = zoneId;
                    // This is the same zone rotation as in checkForAds, and it shares usedZoneIds
                    // and currentZoneId with it.
                    interstitialVideo = new AdColonyVideoAd(zoneId).withListener(InterstitialVideoAdapter.this);
                } else {
                    c = true; // Mark the Ad as ready
                }
            }
        });
    }
}
