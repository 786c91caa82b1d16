/*
 * Extends GameHelper with a yes-or-no check built on the status number from
 * GooglePlayServicesUtil.a, and declares a listener interface for reporting achievement loading
 * results.
 */
package jp.talveren.rpgplus;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;

public class GPGSGameHelper extends GameHelper {

    /** Tag of instances of this class */
    private static final String TAG = "GPGSGameHelper";

    /**
     * Implementers get the loaded list, typed only as Object, on success, or a failure call that
     * carries no details.
     */
    public interface OnAchievementsLoadListener{
        void onAchievementsLoaded(List<Object> achListForCurrentPlayer);
        void onAchievementsLoadFailed();
    }

    /**
     * Passes both arguments unchanged to GameHelper.
     */
    public GPGSGameHelper(Activity activityThatIsCallingGooglePlayServices, int clientFlags) {
        super(activityThatIsCallingGooglePlayServices, clientFlags);

    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        final int googleServicesStatusNumber = GooglePlayServicesUtil.a(context);

        // Starts true so that only a nonzero status flips it, meaning a status of 2 returns false.
        boolean isLatestGooglePlayServicesExists = true;

        // 0 is the success status code
        if(googleServicesStatusNumber != 0){
            isLatestGooglePlayServicesExists = false;
        }

        return isLatestGooglePlayServicesExists;

    }
}
