/*
 * Shows the help web page in a WebView behind a loading dialog. Support mail links become email
 * intents with a diagnostic report, market links open the store, and the support button opens
 * ContactSupportActivity. The static buildSupportReport, also called by ContactSupportActivity,
 * reads the game-state singletons and groups lifetime gold into a status code. It formats
 * everything into a text report through a single static StringBuilder.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorsarix.crimecity.R;

import java.util.Date;
import java.util.Locale;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.GameState;
import unnamed.Game;
import unnamed.RaidBossManager;

public class HelpActivity extends CCActivity {

    /**
     * The constant's value is used as the intent extra key under which callers pass a URL; when
     * that extra is absent, a fixed help page is loaded instead.
     */
    public static final String INTENT_EXTRA_URL = "http://www.lorsarix.com/cc-mobile/index.html";

    WebView webView;
    private String deviceId;
    private String androidId;
    private ProgressDialog loadingDialog = null;
    /**
     * Shared by every call to buildSupportReport and cleared at the start of each one; each caller
     * gets its own String from toString().
     */
    private static StringBuilder reportBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        deviceId = Game.getUdid();
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Triggers onCreateDialog, which shows the loading dialog; onPageFinished dismisses it.
        showDialog(0);

        webView = (WebView) findViewById(R.id.help_webview);

        String url = getIntent().getStringExtra(INTENT_EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://www.games.example/cc-mobile/index.html");
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient());

        final View parentLayout = findViewById(R.id.parent_layout);

        // Posting defers the touch-delegate setup until the current layout pass has had a chance
        // to run.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button), parentLayout);
            }
        });
    }

    final class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the app handled the link and the WebView does not load it;
            // false lets the WebView load the URL itself.
            boolean result = true;
            // Any URL containing "mobile@" is treated as a support mail link, whatever its scheme.
            if (url.contains("mobile@")) {
                Date date = new Date(Game.getStore().getTime());
                // For example "mailto:mobile@host" becomes "support@host", the same rewrite
                // ContactSupportActivity uses.
                String email = url.replaceFirst("mailto:mobile", "support");
                // Start an email intent addressed to support
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Crime City Issue Report");
                intent.putExtra(Intent.EXTRA_TEXT, buildSupportReport(date.toString(), deviceId, androidId));
                startActivity(Intent.createChooser(intent, "Send Email"));
            } else if (url.startsWith("market:")) {
                Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                googleIntent.setData(Uri.parse(url));
                startActivity(googleIntent);
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Runs for every page that finishes, including later navigations; it relies on
         * onCreateDialog having already created loadingDialog.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            //Close the progress dialogue
            loadingDialog.dismiss();
        }

        /**
         * Load errors are ignored here, so only onPageFinished closes the loading dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Built once and then returned for later showDialog calls; ProgressDialog.show also
        // displays it at once.
        if (loadingDialog == null) {
            // The dialog can be cancelled, and cancelling it closes the whole help screen through
            // the listener below.
            loadingDialog = ProgressDialog.show(new ContextThemeWrapper(this, R.style.AppCompatProgressDialog),
                    "",
                    "Loading...",
                    true, //Indeterminate!
                    true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            //If the loading dialog is cancelled, close this activity, too.
                            finish();
                        }
                    });
        }
        return loadingDialog;
    }

    /**
     * Action handler for when the close button is pressed
     *
     * @param view the view clicked
     */
    public void closeButtonOnClick(View view) {
        finish();
    }

    /**
     * Action handler for when the support button is pressed
     *
     * @param view the view clicked
     */
    public void onSupportClick(View view) {
        startActivity(new Intent(HelpActivity.this, ContactSupportActivity.class));
    }

    public static String buildSupportReport(String timestamp, String deviceId, String androidId) {

        // 200 is kept when lifetime gold is 10 or less, including zero or negative totals.
        int playerStatus = 200;

        String clientVersion = RPGPlusApplication.getPendingDatabaseVersion();
        // Lifetime gold is gold held plus gold spent; for example, 500 held plus 1000 spent gives
        // 1500, which falls in the 1300 to 6500 band and yields status 202.
        long gold = (GameState.getInstance().player.getGold() + GameState.getInstance().player.player.mGoldSpent);

        // Each band excludes its lower bound and includes its upper one: 10 gives 200, 11 and 1300
        // give 201, and 1301 gives 202.
        if (gold > 10 && gold <= 1300) {
            playerStatus = 201;
        } else if (gold > 1300 && gold <= 6500) {
            playerStatus = 202;
        } else if (gold > 6500 && gold <= 13000) {
            playerStatus = 203;
        } else if (gold > 13000 && gold <= 65000) {
            playerStatus = 204;
        } else if (gold > 65000 && gold <= 130000) {
            playerStatus = 205;
        } else if (gold > 130000 && gold <= 650000) {
            playerStatus = 206;
        } else if (gold > 650000 && gold <= 1300000) {
            playerStatus = 207;
        } else if (gold > 1300000) {
            playerStatus = 208;
        }


        RaidBossEvent currentEvent = RaidBossManager.getInstance().currentEvent;
        // Stays null when no raid event is running, and string concatenation then prints it as
        // "null".
        String raidBossTokenId = null;
        if (currentEvent != null) {
            raidBossTokenId = Integer.toString(currentEvent.mTokenId);
        }
        // Weather effects count as on when the preference has never been set.
        String weatherEffectsEnabled = Game.getPrefsService().getBoolean("weatherFX", true) ? "on" : "off";

        String googlePlayId = RPGPlusApplication.getDataManager().accountTransferConfig.getProviderId();

        // Left empty when there are no guild details or no summary.
        String guildId = "";

        GuildDetails details = GameState.getInstance().getGuildDetails();

        if (details != null) {
            GuildSummary summary = details.mSummary;
            if (summary != null) {
                guildId = summary.mGuildId;
            }
        }

        // Only the language code of the default locale, such as "en", with no country part.
        String language = Locale.getDefault().getLanguage();

        // Clears whatever the previous call left in the shared builder.
        reportBuilder.setLength(0);
        // One "Label: value" line per field; the raid boss token id appears twice, the second time
        // inside Client Properties next to the weather setting.
        reportBuilder.append("Timestamp: " + timestamp + "\n")
                .append("Player ID: " + GameState.getInstance().player.player.mFriendID + "\n")
                .append("Google Play ID: " + googlePlayId + "\n")
                .append("Device ID: " + deviceId + "\n")
                .append("Android ID: " + androidId + "\n")
                .append("Device: " + Build.MODEL + "\n")
                .append("Guild ID: " + guildId + "\n")
                .append("Language: " + language + "\n")
                .append("Player Status: " + playerStatus + "\n")
                .append("Client: CCA\n")
                .append("Client Version: " + RPGPlusApplication.sVersionName + "\n")
                .append("Client Build: " + RPGPlusApplication.sVersionCode + "\n")
                .append("Game Data Version: " + clientVersion + "\n")
                .append("Raid boss event running: " + RaidBossManager.getInstance().isEventActive() + "\n")
                .append("Raid boss token id: " + raidBossTokenId + "\n")
                .append("Client Properties: " + "Raid boss token id: " + raidBossTokenId +
                        "\nWeather effect: " + weatherEffectsEnabled).append("\n")
                .append("Game Data Hash: " + GameState.getInstance().serverUrl + "\n")
                .append("Server Properties: " + GameState.getInstance().serverMessage + "\n");

        return reportBuilder.toString();
    }
}
