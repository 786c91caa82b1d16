/*
 * Shows the app version, build number with an optional build date, and game-data version, and
 * reports whether a background game-data download is finished, running or not started. onCreate
 * fills the fixed texts and then calls refreshDownloadStatus. That method compares the downloaded,
 * pending and next-to-download versions. While a download seems to be running it reposts itself on
 * the handler every second until the activity is finishing.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.ConfigKey;
import unnamed.Game;
import unnamed.FontUtils;

public class AboutActivity extends CCActivity implements FontUser {
    /**
     * Created when the activity is constructed on the main thread, so the delayed status checks
     * posted to it run on the main thread and may touch views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        TextView version = (TextView) findViewById(R.id.about_version_textview);
        version.setText(getResources().getString(R.string.about_version, RPGPlusApplication.sVersionName));

        TextView build = (TextView) findViewById(R.id.about_build_textview);
        // A null or empty build date adds nothing; otherwise the date is appended after " -- " to
        // the formatted build text.
        String buildString = ConfigKey.BUILD_DATE.toString();
        if (buildString == null || buildString.equals("")) {
            buildString = "";
        } else {
            buildString = " -- " + buildString;
        }
        String buildText = getResources().getString(R.string.about_build, RPGPlusApplication.sVersionCode) + buildString;
        build.setText(buildText);

        // Only the initial value; refreshDownloadStatus sets this text again with the pending
        // version each time it runs.
        String dataVersion = RPGPlusApplication.getPendingDatabaseVersion();
        TextView data = (TextView) findViewById(R.id.about_data_textview);
        data.setText(getResources().getString(R.string.about_data, dataVersion));

        applyFontToLayout();

        refreshDownloadStatus();
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.about_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(R.id.about_version_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.about_build_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.about_data_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
    }

    public void closeButtonOnClick(View view) {
        finish();
    }

    private void refreshDownloadStatus() {
        String pendingResourceVersion = RPGPlusApplication.getPendingDatabaseVersion();
        // When the preference is missing, the app's own version name is used as the next version
        // to download.
        String nextVersionToDl = Game.getPrefsService().getString("plistNextToDl", RPGPlusApplication.sVersionName);

        TextView downloadingText = (TextView) findViewById(R.id.about_downloading_textview);
        ProgressBar downloadingProgress = (ProgressBar) findViewById(R.id.about_downloading_progressbar);


        // The completed check comes before the in-progress check, so a case that satisfies both is
        // shown as done.
        if (Game.isNewerVersion(RPGPlusApplication.getDownloadedDatabaseVersion(), pendingResourceVersion)) {
            // the download has already completed
            downloadingText.setVisibility(View.VISIBLE);
            downloadingText.setText(getResources().getString(R.string.about_downloading_done));
            downloadingProgress.setVisibility(View.GONE);
        } else if (Game.isNewerVersion(nextVersionToDl, pendingResourceVersion)) {
            // a download is currently in progress
            downloadingText.setVisibility(View.VISIBLE);
            downloadingText.setText(getResources().getString(R.string.about_downloading));
            downloadingProgress.setVisibility(View.VISIBLE);

            // Each run schedules at most one follow-up, and polling stops once the activity is
            // finishing.
            if (!isFinishing()) {
                // we are downloading, check the status again in 1 second
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownloadStatus();
                    }
                }, 1000L);
            }
        } else {
            // the resource download has not started yet
            downloadingText.setVisibility(View.GONE);
            downloadingProgress.setVisibility(View.GONE);
        }

        TextView dataVersionTextView = (TextView) findViewById(R.id.about_data_textview);

        // Set again on every poll so the shown data version follows any change in the pending
        // version.
        dataVersionTextView.setText(getResources().getString(R.string.about_data, pendingResourceVersion));
    }
}
