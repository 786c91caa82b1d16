/*
 * Settings screen that copies the current sound, music, level-toggle, one-click-job and
 * notification settings into toggle buttons when it is created, and writes each change back when a
 * control is clicked. onCreate reads from Game.sounds(), the static CCMediaService music flag and
 * Game.preferences(). itemOnClick updates those same sources through one preference editor that it
 * commits at the end. A help dialog for the level toggle is built on first request through the
 * managed-dialog mechanism. closeButtonOnClick either dismisses that dialog or finishes the
 * activity, depending on which button was pressed.
 */
package com.lorsarix.crimecity.activities.more;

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

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.transfer.CCTransferGameActivity;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.media.CCMediaService;

public class SettingsActivity extends CCActivity implements FontUser {

    /**
     * Id passed to showDialog; onCreateDialog builds the help dialog only for this value and
     * returns null for any other.
     */
    public static final int DIALOG_LEVEL_TOGGLE_HELP = 0;

    /**
     * Set the first time the help dialog is created, and read by closeButtonOnClick when the
     * dialog's own close button is pressed.
     */
    private Dialog mLevelToggleHelpDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // sound FX
        ToggleButton soundFXToggle = (ToggleButton) findViewById(R.id.settings_sound_togglebutton);
        // The sound-effects state comes from the sound manager, not from a preference key.
        soundFXToggle.setChecked(Game.sounds().areEffectsEnabled());

        // music
        ToggleButton musicToggle = (ToggleButton) findViewById(R.id.settings_music_togglebutton);
        // The static flag holds the disabled sense, so the toggle shows its negation.
        if (CCMediaService.sIsBGMusicDisabled) {
            musicToggle.setChecked(false);
        } else {
            musicToggle.setChecked(true);
        }

        // level toggle
        ToggleButton levelToggle = (ToggleButton) findViewById(R.id.settings_level_togglebutton);
        // The default of true applies until itemOnClick first writes this key; the keys and
        // defaults read here must match the keys written there.
        levelToggle.setChecked(Game.preferences().getBoolean("levelToggle", true));

        // One-click jobs
        ToggleButton oneClickToggle = (ToggleButton) findViewById(R.id.settings_one_click_togglebutton);
        // One-click jobs default to off when the key has never been written.
        oneClickToggle.setChecked(Game.preferences().getBoolean("oneClickJobs", false));

        // notifications
        ToggleButton showNotifications = (ToggleButton) findViewById(R.id.settings_notifications_togglebutton);
        showNotifications.setChecked(Game.preferences().getBoolean("showNotifications", true));

        applyFontToLayout();

        // make the close button's touch area bigger
        final View parent = findViewById(R.id.parent_layout);
        // Posting defers the call until after the first layout pass, when the close button has
        // real bounds; before layout its hit rect would still be empty.
        parent.post(new Runnable() {

            @Override
            public void run() {
                useTouchDelegate((Button) findViewById(R.id.close_button), parent);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Stays null for unknown ids. Managed dialogs are created once per id and reused on later
        // showDialog calls, so the setup below normally runs only the first time.
        Dialog dialog = null;
        switch (id) {

        case DIALOG_LEVEL_TOGGLE_HELP:

            mLevelToggleHelpDialog = new Dialog(this, R.style.Theme_Translucent_Dim);
            mLevelToggleHelpDialog.setContentView(R.layout.level_toggle_help_view);

            TextView titleTextView = (TextView) mLevelToggleHelpDialog.findViewById(R.id.level_toggle_title_textview);
            titleTextView.setTypeface(FontManager.getFrankieFont());

            TextView descTitleTextView = (TextView) mLevelToggleHelpDialog.findViewById(R.id.level_toggle_description_title_textview);
            descTitleTextView.setTypeface(FontManager.getVonnesFont());

            TextView descBodyTextView = (TextView) mLevelToggleHelpDialog.findViewById(R.id.level_toggle_description_body_textview);
            descBodyTextView.setTypeface(FontManager.getVonnesFont());

            TextView hintTitleTextView = (TextView) mLevelToggleHelpDialog.findViewById(R.id.level_toggle_hint_title_textview);
            hintTitleTextView.setTypeface(FontManager.getVonnesFont());

            TextView hintBodyTextView = (TextView) mLevelToggleHelpDialog.findViewById(R.id.level_toggle_hint_body_textview);
            hintBodyTextView.setTypeface(FontManager.getVonnesFont());

            Button closeButton = (Button) mLevelToggleHelpDialog.findViewById(R.id.close_dialog_button);
            // Routed through closeButtonOnClick, which recognises this button's id and dismisses
            // the dialog instead of finishing the activity.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeButtonOnClick(v);
                }
            });

            // make the close button's touch area bigger
            final View parent = mLevelToggleHelpDialog.findViewById(R.id.parent_layout);
            // Deferred until after layout for the same reason as in onCreate; the expansion is
            // done inline because this button lives in the dialog's layout.
            parent.post(new Runnable() {

                @Override
                public void run() {
                    Rect bounds = new Rect();
                    Button button = (Button) mLevelToggleHelpDialog.findViewById(R.id.close_dialog_button);
                    button.getHitRect(bounds);
                    // Each edge moves out by the pixel_50dp dimension. getDimension returns a
                    // float, and the compound assignment truncates it to int. For a hit rect
                    // spanning x 100 to 180 and a 50px dimension, the touchable span becomes 50 to
                    // 230.
                    bounds.right += getResources().getDimension(R.dimen.pixel_50dp);
                    bounds.left -= getResources().getDimension(R.dimen.pixel_50dp);
                    bounds.top -= getResources().getDimension(R.dimen.pixel_50dp);
                    bounds.bottom += getResources().getDimension(R.dimen.pixel_50dp);

                    TouchDelegate touchDelegate = new TouchDelegate(bounds, button);
                    // A TouchDelegate takes effect only when installed on the parent view.
                    // getParent returns a ViewParent that need not be a View, so the type is
                    // checked first.
                    if (View.class.isInstance(button.getParent())) {
                        ((View) button.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

            dialog = mLevelToggleHelpDialog;
            break;
        }
        return dialog;
    }

    public void levelToggleHelpClick(final View view) {
        // Shows the level-toggle help; the first call creates it through onCreateDialog.
        showDialog(DIALOG_LEVEL_TOGGLE_HELP);
    }

    @Override
    public void applyFontToLayout() {
        TextView titleTextView = (TextView) findViewById(R.id.settings_title_textview);
        titleTextView.setTypeface(FontManager.getFrankieFont());

        TextView soundTextView = (TextView) findViewById(R.id.settings_sound_textview);
        soundTextView.setTypeface(FontManager.getVonnesFont());

        TextView musicTextView = (TextView) findViewById(R.id.settings_music_textview);
        musicTextView.setTypeface(FontManager.getVonnesFont());

        TextView levelToggleTextView = (TextView) findViewById(R.id.settings_level_toggle_textview);
        levelToggleTextView.setTypeface(FontManager.getVonnesFont());

        TextView oneClickJobsTextView = (TextView) findViewById(R.id.settings_one_click_jobs_textview);
        oneClickJobsTextView.setTypeface(FontManager.getVonnesFont());

        TextView transferGameTextView = (TextView) findViewById(R.id.settings_transfer_game_textview);
        transferGameTextView.setTypeface(FontManager.getVonnesFont());

        TextView notificationsTextView = (TextView) findViewById(R.id.settings_notifications_textview);
        notificationsTextView.setTypeface(FontManager.getVonnesFont());

        TextView transferGameButton = (Button) findViewById(R.id.settings_transfer_game_button);
        transferGameButton.setTypeface(FontManager.getSerpentineFont());
    }

    public void itemOnClick(final View target) {
        // One editor collects the change for whichever control was clicked and is committed once
        // after the switch. The commit also runs for the transfer button, which writes nothing.
        final SharedPreferences.Editor preferences = Game.preferences().startEdit();

        boolean toggled = false;
        switch (target.getId()) {

        case R.id.settings_sound_togglebutton:
            // By the time the click handler runs, isChecked already reflects the toggle's new
            // state.
            toggled = ((ToggleButton) target).isChecked();
            Game.sounds().setEffectsEnabled(toggled);
            preferences.putBoolean("soundFX", !toggled); // this preference holds
                                                         // the opposite sense of
                                                         // the "sounds enabled"
                                                         // flag
            break;

        case R.id.settings_music_togglebutton:
            toggled = ((ToggleButton) target).isChecked();
            if (toggled) {
                CCMediaService.sIsBGMusicDisabled = false;
                CCMediaService.playBackgroundMusic();
            } else {
                CCMediaService.sIsBGMusicDisabled = true;
                CCMediaService.pauseBackgroundMusic();
            }
            // This stores the disabled flag, so "bgMusic" is true when music is off; it has the
            // same inverted sense as "soundFX".
            preferences.putBoolean("bgMusic", CCMediaService.sIsBGMusicDisabled);
            break;

        case R.id.settings_level_togglebutton:
            toggled = ((ToggleButton) target).isChecked();
            if (toggled) {
                preferences.putBoolean("levelToggle", true);
            } else {
                preferences.putBoolean("levelToggle", false);
            }
            break;

        case R.id.settings_one_click_togglebutton:
            toggled = ((ToggleButton) target).isChecked();
            if (toggled) {
                preferences.putBoolean("oneClickJobs", true);
            } else {
                preferences.putBoolean("oneClickJobs", false);
            }
            break;
        case R.id.settings_notifications_togglebutton:
            toggled = ((ToggleButton) target).isChecked();
            if (toggled) {
                preferences.putBoolean("showNotifications", true);
            } else {
                preferences.putBoolean("showNotifications", false);
            }
            break;

        // Starts the transfer-game screen; no preference changes in this branch, so the commit
        // below saves an empty edit.
        case R.id.settings_transfer_game_button:
            Intent intent = new Intent();
            intent.setClass(this, CCTransferGameActivity.class);
            startActivityForResult(intent, 1337);

            break;
        }
        preferences.commit();
    }

    public void closeButtonOnClick(final View view) {
        // Both this activity's close button and the help dialog's close button arrive here. Only
        // the dialog's id dismisses the dialog, and any other view finishes the activity. The
        // dialog branch relies on mLevelToggleHelpDialog already existing, which holds because
        // that button exists only inside the dialog.
        if (view.getId() == R.id.close_dialog_button) {
            mLevelToggleHelpDialog.dismiss();
        } else {
            finish();
        }
    }
}
