package unnamed;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Result of publishing the app install to Facebook: a failure is logged, as nothing depends on it.
 */
public final class InstallCallback implements Request.Callback {
    private static final String TAG = InstallCallback.class.getSimpleName();

    @Override
    public void onCompleted(Response response) {
        if (response.getError() != null) {
            Logger3.logWarning(TAG, "Publishing the install failed: " + response.getError());
        }
    }
}
