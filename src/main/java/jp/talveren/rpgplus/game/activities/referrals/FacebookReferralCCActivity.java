/*
 * Abstract base activity that ties a Facebook SDK UiLifecycleHelper to the activity lifecycle.
 * Each lifecycle callback first runs the superclass version and then forwards to the helper.
 * Session status changes reach the subclass through updateView.
 */
package jp.talveren.rpgplus.game.activities.referrals;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import jp.talveren.rpgplus.game.activities.CCActivity;

public abstract class FacebookReferralCCActivity extends CCActivity {
    private UiLifecycleHelper lifecycleHelper;

    protected abstract void updateView(Session session, SessionState sessionState, Exception exception);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every session state change, including ones carrying an exception, is routed to the
        // subclass's updateView.
        this.lifecycleHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            public void call(Session session, SessionState state, Exception exception) {
                FacebookReferralCCActivity.this.updateView(session, state, exception);
            }
        });
        // The helper is created here because every later callback dereferences lifecycleHelper, so
        // it must exist before onActivityResult, onResume and the rest run.
        this.lifecycleHelper.onCreate(savedInstanceState);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    protected void onResume() {
        super.onResume();
        this.lifecycleHelper.onResume();
    }

    protected void onPause() {
        super.onPause();
        this.lifecycleHelper.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.lifecycleHelper.onSaveInstanceState(outState);
    }

    protected void onDestroy() {
        super.onDestroy();
        this.lifecycleHelper.onDestroy();
    }
}
