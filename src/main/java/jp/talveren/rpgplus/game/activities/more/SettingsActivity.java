/*
 * Runs the game's settings screen. onCreate reads each toggle's checked state from the shared
 * preferences service, the sound manager and the music service's static flag, then applies fonts
 * and the login button label. Taps arrive at itemOnClick, which switches on the view id, writes
 * the matching preference through one editor and commits once at the end. The level-toggle help
 * dialog is built on first use in onCreateDialog and kept in helpDialog for closeButtonOnClick to
 * dismiss. Facebook session changes, whether from the status callback or from the updateView
 * override, all end in updateFacebookButtonText.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorsarix.crimecity.R;

import java.util.Arrays;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.referrals.FacebookReferralCCActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.DialogHelper;
import unnamed.GooglePlayGamesManager;
import unnamed.Game;
import unnamed.FontUtils;
import unnamed.UncrashableDialog;

public class SettingsActivity extends FacebookReferralCCActivity implements FontUser {

    /**
     * Passed to every session open request started from itemOnClick. Whatever state the session
     * reaches, including failure with an exception, only the button label is refreshed.
     */
    private final Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            updateFacebookButtonText();
        }
    };
    /**
     * Id given to showDialog and matched in onCreateDialog; it is the only id that produces a
     * dialog.
     */
    public static final int DIALOG_LEVEL_TOGGLE_HELP = 0;
    /**
     * Set when onCreateDialog builds the help dialog, and read by closeButtonOnClick and the
     * posted touch-delegate task. It stays null until the dialog has been shown once.
     */
    private Dialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        // Marking state of each toggle button
        ((ToggleButton) findViewById(R.id.settings_sound_togglebutton)).setChecked(Game.getSoundManager().areEffectsEnabled());

        // The music toggle mirrors the media service's static disabled flag rather than a
        // preference. The preference-backed toggles after it use getBoolean defaults that apply
        // only when a key was never written: on a fresh install, level toggle, notifications,
        // siren, weather and hood props start checked, and the rest start unchecked.
        ToggleButton musicButton = (ToggleButton) findViewById(R.id.settings_music_togglebutton);
        if (CCMediaService.sIsBGMusicDisabled) {
            musicButton.setChecked(false);
        } else {
            musicButton.setChecked(true);
        }

        ((ToggleButton) findViewById(R.id.settings_level_togglebutton)).setChecked(Game.getPrefsService().getBoolean("levelToggle", true));
        ((ToggleButton) findViewById(R.id.settings_one_click_togglebutton)).setChecked(Game.getPrefsService().getBoolean("oneClickJobs", false));
        ((ToggleButton) findViewById(R.id.settings_notifications_togglebutton)).setChecked(Game.getPrefsService().getBoolean("showNotifications", true));
        ((ToggleButton) findViewById(R.id.settings_siren_sound_togglebutton)).setChecked(Game.getPrefsService().getBoolean("sirenSound", true));
        ((ToggleButton) findViewById(R.id.settings_parallax_togglebutton)).setChecked(Game.getPrefsService().getBoolean("parallaxFX", false));
        ((ToggleButton) findViewById(R.id.settings_parallax_angled_togglebutton)).setChecked(Game.getPrefsService().getBoolean("parallaxAngled", false));
        ((ToggleButton) findViewById(R.id.settings_weather_togglebutton)).setChecked(Game.getPrefsService().getBoolean("weatherFX", true));
        ((ToggleButton) findViewById(R.id.settings_rival_props_togglebutton)).setChecked(Game.getPrefsService().getBoolean("loadRivalProps", false));
        ((ToggleButton) findViewById(R.id.settings_hood_props_togglebutton)).setChecked(Game.getPrefsService().getBoolean("loadHoodProps", true));

        // The label depends on whether a session is already open, so it is set here as well as on
        // every later state change.
        updateFacebookButtonText();

        // Must run after setContentView, because it looks up this layout's text views by id.
        applyFontToLayout();

        // adding touch delegate outside of close button
        final View parentLayout = findViewById(R.id.parent_layout);
        // Posting defers the work until after the first layout pass, when the close button has
        // been measured and placed. Run directly in onCreate, the button would still have no size
        // to enlarge.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                final View closeButton = findViewById(R.id.close_button);
                useTouchDelegate(closeButton, parentLayout);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than DIALOG_LEVEL_TOGGLE_HELP, which tells the framework
        // that no dialog exists for that id.
        Dialog dialog = null;

        switch (id) {
            case DIALOG_LEVEL_TOGGLE_HELP:
                // The managed-dialog mechanism caches the result per id, so this setup normally
                // runs once and later showDialog calls reuse the same helpDialog.
                helpDialog = new UncrashableDialog(this, R.style.Theme_Translucent_Dim);
                helpDialog.setContentView(R.layout.level_toggle_help_view);

                final TextView levelHelpTitle = (TextView) helpDialog.findViewById(R.id.level_toggle_title_textview);
                levelHelpTitle.setTypeface(FontUtils.loadTypeface("frankie"));

                final TextView levelHelpDescriptionTitle = (TextView) helpDialog.findViewById(R.id.level_toggle_description_title_textview);
                levelHelpDescriptionTitle.setTypeface(FontUtils.loadTypeface("vonnes"));

                final TextView levelHelpDescriptionBody = (TextView) helpDialog.findViewById(R.id.level_toggle_description_body_textview);
                levelHelpDescriptionBody.setTypeface(FontUtils.loadTypeface("vonnes"));

                final TextView levelHelpHintTitle = (TextView) helpDialog.findViewById(R.id.level_toggle_hint_title_textview);
                levelHelpHintTitle.setTypeface(FontUtils.loadTypeface("vonnes"));

                final TextView levelHelpHintBody = (TextView) helpDialog.findViewById(R.id.level_toggle_hint_body_textview);
                levelHelpHintBody.setTypeface(FontUtils.loadTypeface("vonnes"));

                Button closeButton = (Button) helpDialog.findViewById(R.id.close_dialog_button);
                // Routed through closeButtonOnClick, which tells this button apart from the
                // screen's own close button by its id.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeButtonOnClick(v);
                    }
                });

                // adding touch delegate outside of close button
                helpDialog.findViewById(R.id.parent_layout).post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a hit area that extends the close button by the pixel_50dp
                        // dimension on every side. For example, a 40-pixel-wide button with the
                        // dimension at 50 pixels becomes tappable across 140 pixels.
                        Rect bounds = new Rect();
                        final Button closeButton = (Button) helpDialog.findViewById(R.id.close_dialog_button);
                        closeButton.getHitRect(bounds);
                        // getDimension returns a float, and the compound assignment casts the sum
                        // back to int, dropping any fraction.
                        bounds.right += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        bounds.left -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        bounds.top -= getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        bounds.bottom += getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                        TouchDelegate closeDelegate = new TouchDelegate(bounds, closeButton);
                        // A touch delegate takes effect only when installed on the button's
                        // parent, and getHitRect reports the rect in that parent's coordinates.
                        if (View.class.isInstance(closeButton.getParent())) {
                            ((View) closeButton.getParent()).setTouchDelegate(closeDelegate);
                        }
                    }
                });

                dialog = helpDialog;
                break;
        }

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the games manager after the superclass has seen it.
        GooglePlayGamesManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tears the games manager down only when the screen is leaving for good; a stop caused by
        // moving to the background keeps it.
        if (isFinishing()) {
            GooglePlayGamesManager.destroyInstance();
        }
    }

    /**
     * Has the public single-View signature Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void levelToggleHelpClick(View v) {
        showDialog(DIALOG_LEVEL_TOGGLE_HELP);
    }

    /**
     * Gives the title one typeface, the labels a second and the link, muted-list and login buttons
     * a third. Each id looked up here must exist in the settings layout.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.settings_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));

        ((TextView) findViewById(R.id.manage_accounts_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((Button) findViewById(R.id.settings_link_device)).setTypeface(FontUtils.loadTypeface("serpentine"));

        ((TextView) findViewById(R.id.mute_player_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((Button) findViewById(R.id.edit_muted_player_list)).setTypeface(FontUtils.loadTypeface("serpentine"));

        ((TextView) findViewById(R.id.settings_sound_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_music_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_level_toggle_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_one_click_jobs_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_facebook_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((Button) findViewById(R.id.settings_facebook_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
        ((TextView) findViewById(R.id.settings_notifications_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_siren_sound_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_parallax_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_parallax_angled_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_weather_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_rival_props_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.settings_hood_props_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

    }

    public void itemOnClick(View target) {
        // One editor serves the whole click. Branches that change no preference still reach the
        // single commit at the end, which then writes nothing new.
        SharedPreferences.Editor editor = Game.getPrefsService().edit();

        switch (target.getId()) {
            case R.id.settings_link_device:
                DialogHelper.showTransferOrWarning(this, RPGPlusApplication.getDataManager().accountTransferConfig);
                break;
            case R.id.edit_muted_player_list:
                startActivity(new Intent(this, MutedChatUsersActivity.class));
                break;
            case R.id.settings_sound_togglebutton:
                boolean soundMuted = ((ToggleButton) target).isChecked();
                Game.getSoundManager().setEffectsEnabled(soundMuted);
                editor.putBoolean("soundFX", !soundMuted);
                break;
            case R.id.settings_music_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    CCMediaService.sIsBGMusicDisabled = false;
                    CCMediaService.startPlayback();
                } else {
                    CCMediaService.sIsBGMusicDisabled = true;
                    CCMediaService.pause();
                }
                editor.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled);
                break;
            case R.id.settings_level_togglebutton:
                // Each preference toggle stores its checked state under the same key onCreate
                // reads, so reopening the screen shows the last choice.
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("levelToggle", true);
                    break;
                } else {
                    editor.putBoolean("levelToggle", false);
                    break;
                }
            case R.id.settings_one_click_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("oneClickJobs", true);
                    break;
                } else {
                    editor.putBoolean("oneClickJobs", false);
                    break;
                }
            case R.id.settings_notifications_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("showNotifications", true);
                    break;
                } else {
                    editor.putBoolean("showNotifications", false);
                    break;
                }
            case R.id.settings_siren_sound_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("sirenSound", true);
                } else {
                    editor.putBoolean("sirenSound", false);
                }
                break;
            case R.id.settings_facebook_button:
                Session session = Session.getActiveSession();
                // With an open session, this logs out, clears the stored token and refreshes the
                // label directly, without waiting for the callback.
                if (isFacebookSessionOpened()) {
                    session.closeAndClearTokenInformation();
                    updateFacebookButtonText();
                } else {
                    // With no session, or one already open or closed, a fresh active session is
                    // opened with login UI allowed. A session that exists but was never opened is
                    // instead opened for reading with the basic_info permission. Both paths report
                    // back through sessionStatusCallback.
                    if (session == null || session.isOpened() || session.isClosed()) {
                        Session.openActiveSession(this, true, sessionStatusCallback);
                    } else {
                        session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("basic_info")).setCallback(sessionStatusCallback));
                    }
                }
                break;
            case R.id.settings_weather_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("weatherFX", true);
                } else {
                    editor.putBoolean("weatherFX", false);
                }
                break;
            case R.id.settings_parallax_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("parallaxFX", true);
                } else {
                    editor.putBoolean("parallaxFX", false);
                }
                break;
            case R.id.settings_parallax_angled_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("parallaxAngled", true);
                } else {
                    editor.putBoolean("parallaxAngled", false);
                }
                break;
            case R.id.settings_rival_props_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("loadRivalProps", true);
                } else {
                    editor.putBoolean("loadRivalProps", false);
                }
                break;
            case R.id.settings_hood_props_togglebutton:
                if (((ToggleButton) target).isChecked()) {
                    editor.putBoolean("loadHoodProps", true);
                } else {
                    editor.putBoolean("loadHoodProps", false);
                }
                break;
            default:
                // Do nothing.
        }

        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
    }

    public void closeButtonOnClick(View v) {
        // The dialog's button dismisses the help dialog and leaves the screen open; any other view
        // passed here finishes the whole activity.
        if (v.getId() == R.id.close_dialog_button) {
            helpDialog.dismiss();
        } else {
            finish();
        }
    }

    private static boolean isFacebookSessionOpened() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    private void updateFacebookButtonText() {
        Button button = (Button) findViewById(R.id.settings_facebook_button);
        button.setText(isFacebookSessionOpened() ? R.string.settings_logout : R.string.settings_login);
    }

    /**
     * Refreshes the same label as sessionStatusCallback, for state changes that the superclass
     * reports.
     */
    @Override
    public void updateView(Session session, SessionState state, Exception exception) {
        updateFacebookButtonText();
    }
}
