package jp.talveren.rpgplus.core.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.TutorialManager;

/**
 * List activity that locks to landscape, registers with TutorialManager while the tutorial is
 * active, and starts and finishes without transition animations.
 */
public class CCListActivity extends ListActivity {

    private boolean backEnabled = true;

    @Override
    public void onResume() {
        super.onResume();

        // Change to landscape mode
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Registration happens on every resume, so the tutorial only tracks activities that reach
        // the foreground while it is active.
        final TutorialManager gcManager = TutorialManager.getInstance();
        if (gcManager.active) {
            gcManager.onActivityResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        final TutorialManager gcManager = TutorialManager.getInstance();
        if (gcManager.active) {
            // While the tutorial is active, a stopped activity finishes immediately.
            finish();
        }
    }

    @Override
    public void finish() {
        final TutorialManager gcManager = TutorialManager.getInstance();
        if (gcManager.active) {
            gcManager.onActivityPause(this);
        }

        // overridePendingTransition has effect only when called right after finish or
        // startActivity, so the order matters.
        super.finish();

        // Disable finish animations
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set the focus flag before startPlayback reads it.
        CCMediaService.sCCActivityHasFocus = hasFocus;
        CCMediaService.startPlayback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FINISH from REQUEST_FINISH is handed on to this activity's own caller before
        // closing, so a chain of such activities unwinds one after another.
        if (requestCode == CCActivity.REQUEST_FINISH && resultCode == CCActivity.RESULT_FINISH) {
            setResult(CCActivity.RESULT_FINISH, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Disable start animations
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Disable start animations
        overridePendingTransition(0, 0);
    }
}
