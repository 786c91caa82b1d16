// Stand-in for the Play games sample's GameHelper: drives sign-in through a GoogleApiClient, which never connects on
// this host (no account signs in), so every sign-in attempt ends in onSignInFailed and nobody is signed in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    static final int RC_RESOLVE = 9001;

    private static final String TAG = "GameHelper";

    protected Activity activity;
    /** Whether to connect on start. */
    public boolean e = true;
    /** Whether the user asked to sign in. */
    public boolean w;
    /** Whether a sign-in is in progress. */
    public boolean s;
    /** Whether setup has run. */
    public boolean x;
    /** How many automatic sign-in attempts are allowed. */
    public int n = 3;
    /** The clients to use (CLIENT_GAMES, CLIENT_PLUS). */
    public int p;
    /** The API client. */
    public GoogleApiClient i;
    protected GameHelperListener listener;
    private int autoSignInAttempts;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
        p = clientsToUse;
        i = new GoogleApiClient(activity.getApplicationContext());
    }

    /** Sets the helper up with the listener that hears of sign-in results. */
    public void a(GameHelperListener listener) {
        if (x) {
            throw new IllegalStateException("GameHelper: you cannot call GameHelper.setup() more than once!");
        }
        this.listener = listener;
        x = true;
    }

    /** Logs a debug message. */
    public void a(String message) {
        Log.d(TAG, message);
    }

    /** Sets how many automatic sign-in attempts are allowed. */
    public void a(int maxAttempts) {
        n = maxAttempts;
    }

    /** Tears the helper down. */
    public void b() {
        if (i.isConnected()) {
            i.disconnect();
        }
        listener = null;
        s = false;
    }

    public GoogleApiClient c() {
        return i;
    }

    /** Whether a player is signed in. */
    public boolean d() {
        return i != null && i.isConnected();
    }

    /** Starts a sign-in that the user asked for. */
    public void a() {
        w = true;
        e = true;
        connect();
    }

    /** To be called from the activity's onStart. */
    public void a(Activity activity) {
        this.activity = activity;
        if (e && autoSignInAttempts < n) {
            autoSignInAttempts++;
            connect();
        }
    }

    /** To be called from the activity's onStop. */
    public void e() {
        if (i.isConnected()) {
            i.disconnect();
        }
        s = false;
    }

    /** To be called from the activity's onActivityResult. */
    public void a(int requestCode, int responseCode) {
        if (requestCode == RC_RESOLVE && s) {
            s = false;
            notifyListener(false);
        }
    }

    private void connect() {
        s = true;
        i.connect();
        boolean connected = i.isConnected();
        s = false;
        w = false;
        notifyListener(connected);
    }

    private void notifyListener(boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }
}
