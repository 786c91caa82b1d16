/*
 * A list screen base that holds landscape sensor orientation, turns off the transition animations
 * when it starts other screens or finishes, and reports start and stop to the New Relic
 * ApplicationStateMonitor. While the tutorial singleton is active, resume and finish are passed to
 * it, and a stopped screen finishes itself. Results from child screens go to PurchaseHelper first,
 * and then a finish result is checked so it can close this screen too.
 */
package jp.talveren.rpgplus.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.PurchaseHelper;
import unnamed.TutorialManager;

@Instrumented
public class CCListActivity extends ListActivity implements TraceFieldInterface {
    /**
     * When false, back presses are swallowed; it starts true.
     */
    private boolean backPressEnabled = true;

    @Override
    public void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (TutorialManager.getInstance().active) {
			TutorialManager.getInstance().onActivityResume(this);
        }
	}
	
	protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
		super.onStop();
		// Finishing after super.onStop keeps a stopped screen from staying behind while a tutorial
		// runs; finish then calls the tutorial's onActivityPause.
		if (TutorialManager.getInstance().active) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		if (TutorialManager.getInstance().active) {
			TutorialManager.getInstance().onActivityPause(this);
		}
		super.finish();
		// Zero resource ids right after super.finish remove the exit animation.
		overridePendingTransition(0,0);
	}

	public void onBackPressed() { 
		if (backPressEnabled) {
			super.onBackPressed();
		}
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The shared static flag is updated on both gain and loss of focus, and playback is asked
        // to start either way.
        CCMediaService.sCCActivityHasFocus = hasFocus;
        CCMediaService.startPlayback();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the purchase helper, whatever its request code, before the finish
		// check.
		PurchaseHelper.onActivityResult(this, requestCode, resultCode, data);
		// REQUEST_FINISH with RESULT_FINISH is passed up to the caller unchanged and this screen
		// closes as well.
		if (requestCode== CCActivity.REQUEST_FINISH && resultCode == CCActivity.RESULT_FINISH){
			setResult(CCActivity.RESULT_FINISH, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Zero resource ids remove the opening animation of the started screen.
		overridePendingTransition(0,0);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(0,0);
	}

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }
}
