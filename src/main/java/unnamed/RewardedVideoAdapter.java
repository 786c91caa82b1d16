/*
 * Connects AdColony V4VC reward videos to the rewarded-video mediation flow. videosAvailable
 * creates an ad for the next zone and reports whether it is ready. startVideo opens a proxy
 * activity, and AdColony callbacks report start, reward and completion, then prepare the next
 * zone's ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.adcolony.rv.VideoProxyActivity;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter wrapper for interacting with the RewardedVideos product from AdColony
 */
public final class RewardedVideoAdapter extends RewardedVideoMediationAdapter<Object>
                                        implements AdColonyAdListener, AdColonyV4VCListener {

    /**
     * Static, so every instance shares one current ad.
     */
    public static AdColonyV4VCAd rewardedVideo;

    private Activity activity;

    private List<String> usedZoneIds;
    private List<String> zoneIds;

    /**
     * Decides whether the start event fires in startVideo or in onAdColonyAdStarted.
     */
    private Boolean confirmationDialog;

    private boolean videoReady;

    public RewardedVideoAdapter() {
        usedZoneIds = new ArrayList<String>();
        zoneIds = new ArrayList<String>();
        confirmationDialog = false;
    }

    @Override
    public final void startPrecaching() {
        // No need to pre-cache
    }

    @Override
    public final void videosAvailable(Context context) {
        prepareNextZone();
        // prepareNextZone always sets videoReady to true, so the outcome rests on isReady() of the
        // newly created ad.
        if(videoReady && rewardedVideo.isReady()) {
            a(ValidationResult.Success);
            rewardedVideo.withConfirmationDialog(confirmationDialog);
        } else {
            // Dropping the unready ad makes a following startVideo take its null branch.
            rewardedVideo = null;
            a(ValidationResult.NoVideoAvailable);
        }
    }

    @Override
    public final void startVideo(Activity parentActivity) {
        if (rewardedVideo != null) {
            parentActivity.startActivity(new Intent(parentActivity, VideoProxyActivity.class));
            // The start event fires here when a dialog is used and in onAdColonyAdStarted when it
            // is not, so it fires once.
            if (confirmationDialog) {
                b();
            }
        } else {
            d();
        }
    }

    @Override
    public final void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        // Rewards that did not succeed trigger no call.
        if (reward.success()) {
            a(); // Reward Successful
        }
    }

    @Override
    public final void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        if (adColonyAd.noFill()) {
            d(); // Announce that a video will not play
        } else {
            c(); // Announce that the Ad has completed
        }
        rewardedVideo = null; // Ads are "disposable" objects - clear after they're used
        // Creates the ad for the next zone in the rotation.
        prepareNextZone();
    }

    @Override
    public final void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        if (!confirmationDialog) {
            b();
        }
    }

    private void prepareNextZone() {
        // Round-robin over zoneIds: with zones A, B and C, successive calls pick A, B, C, then
        // clear usedZoneIds and pick A again. An empty zoneIds yields a null zone id.
        if (usedZoneIds.size() == zoneIds.size()) {
            usedZoneIds.clear();
        }

        String zoneId = null;
        Iterator<String> iterator = zoneIds.iterator();
        while (iterator.hasNext()) {
            String tempId = iterator.next();
            if (!usedZoneIds.contains(tempId)) {
                zoneId = tempId;
                usedZoneIds.add(zoneId);
                break;
            }
        }
        Logger2.debug(getClass().getSimpleName(), "Got zone id for rewarded video: " + zoneId);
        rewardedVideo = new AdColonyV4VCAd(zoneId).withListener(this);
        videoReady = true;
    }

}
