// Stand-in for the old Facebook Android SDK's Facebook object: no Facebook app or login runs on this host, so
// authorizing and dialogs end with an error and no token is ever handed out.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {
    public static final int FORCE_DIALOG_AUTH = -1;

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        listener.onError(new DialogError("Facebook login is not available on this device.", -1, null));
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        listener.onError(new DialogError("Facebook cannot be reached.", -1, null));
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }
}
