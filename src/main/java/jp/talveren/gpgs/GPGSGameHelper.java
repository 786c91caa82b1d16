/*
 * Extends GameHelper, passing the activity and client flags straight to it, and adds a check on
 * Google Play services for a given context.
 */
package jp.talveren.gpgs;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;

public class GPGSGameHelper extends GameHelper {
    private static final String TAG = GPGSGameHelper.class.getSimpleName();

    public interface OnAchievementsLoadListener {
        void onAchievementsLoaded(final List<Object> achievements);
        void onAchievementsLoadFailed();
    }

    public GPGSGameHelper(Activity activity, int clientsToUse) {
        super(activity, clientsToUse);
    }

    /**
     * @return whether or not Google Play Services is available and up to date.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        // True only when GooglePlayServicesUtil.a returns 0 for the context; every other result
        // gives false.
        return GooglePlayServicesUtil.a(context) == 0;
    }

}
