/*
 * Builds the game's dialogs from integer ids. DIALOG_EXIT returns a dedicated ExitDialog, and the
 * other listed ids build alert dialogs from a translucent themed builder. The stamina, energy,
 * health and ammo dialogs show a title and an OK button that only closes them. The
 * time-manipulation and bad-data dialogs cannot be cancelled, and their close button ends the game
 * session and finishes the activity. The Game Guardian variant also offers a support email that
 * does the same after opening a chooser.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;

import java.util.Date;

import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

public final class DialogFactory {
    // Dialog with prompt which says you can't spend energy.
    public static final int DIALOG_ENERGY = 0;

    // Dialog with prompt which says you can't spend stamina.
    public static final int DIALOG_STAMINA = 1;

    /**
     * Returns an ExitDialog instead of an alert, passing false through unchanged.
     */
    public static final int DIALOG_EXIT = 2;
    /**
     * Designates a dialog when the server time or client time is being manipulated in some way.
     */
    public static final int DIALOG_TIME_HACKING = 3;
    /**
     * Equally specific to DIALOG_TIME_HACKING, but only used when Game Guardian's bypass is being
     * exercised
     */
    public static final int DIALOG_TIME_HACKING_GAME_GUARDIAN = 4;

    /**
     * Built without cancel, and its only button ends the session and closes the activity.
     */
    public static final int DIALOG_BAD_DATA = 5;

    /**
     * Dialog that shows when the user's health runs out.
     */
    public static final int DIALOG_HEALTH = 6;

    /**
     * Dialog that shows when the user's ammo bag is full.
     */
    public static final int DIALOG_AMMO = 7;


    /**
     * An id that matches no case falls out of the switch and returns null, so callers must handle
     * null. The activity is final because the click listeners capture it.
     */
    public static Dialog createDialog(final Activity activity, int id){
        AlertDialog.Builder builder;
        AlertDialog alertDialog = null;
        ContextThemeWrapper wrapperContext;

        switch (id) {
            case DIALOG_EXIT:
                return new ExitDialog(activity, false);
            case DIALOG_STAMINA:
                // Wrapping the activity applies the translucent alert theme to this dialog alone,
                // without changing the activity's own theme.
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                // Every alert case uses UncrashableAlertDialogBuilder, not the plain
                // AlertDialog.Builder.
                builder = new UncrashableAlertDialogBuilder(wrapperContext);
                builder.setTitle(R.string.mapview_dialog_stamina);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Empty handler: an AlertDialog button closes its dialog on its own, so OK
                    // just closes it.
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        /*  User taps 'OK' in dialog for not having enough stamina  */
                    }
                });
                alertDialog = builder.create();
                break;
            case DIALOG_ENERGY:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);
                builder.setTitle(R.string.mapview_dialog_energy);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        /*  User taps 'OK' in dialog for not having enough energy  */
                    }
                });
                alertDialog = builder.create();
                break;
            case DIALOG_TIME_HACKING:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);

                builder.setTitle(R.string.mapview_dialog_time_hacking_title);
                builder.setMessage(R.string.mapview_dialog_time_hacking_message);
                // With cancel off, neither the back key nor an outside tap closes the dialog, so
                // the button below is the only way out.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.mapview_dialog_time_hacking_close_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        // Ends the session first and then finishes the activity, so the player
                        // leaves play from this dialog.
                        GameSessionManager.getInstance().endSession();
                        activity.finish();
                    }
                });

                alertDialog = builder.create();
                break;
            case DIALOG_TIME_HACKING_GAME_GUARDIAN:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);

                builder.setTitle(R.string.mapview_dialog_time_hacking_game_guardian_title);
                builder.setMessage(R.string.mapview_dialog_time_hacking_game_guardian_message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.mapview_dialog_time_hacking_close_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        GameSessionManager.getInstance().endSession();
                        activity.finish();
                    }
                });
                // Second button: prepares a support email before ending the session.
                builder.setNegativeButton(R.string.mapview_dialog_time_hacking_game_guardian_contact_support_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        // The report time comes from Game.getStore(), not from the device clock.
                        final Date now = new Date(Game.getStore().getTime());
                        final String supportEmail = "mailto:mobile@studio.example";
                        // The email is built only when the address contains mobile@. Otherwise the
                        // tap just closes the dialog, and the session is not ended.
                        if (supportEmail.contains("mobile@")) {
                            // intent to open an email app with pre-filled content
                            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // ACTION_SEND with text/plain lets any app that handles plain-text
                            // sends take the report.
                            emailIntent.setType("text/plain");
                            // The recipient comes from a replaceFirst on the address, and it is
                            // wrapped in an array because EXTRA_EMAIL expects one.
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail.replaceFirst("mailto:mobile", "support")});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Crime City Issue Report");
                            final String udid = Game.getUdid();
                            // Adds the device's Android ID to the report alongside the game's
                            // UDID.
                            final String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, HelpActivity.buildSupportReport(now.toString(), udid, androidId));
                            // A chooser lets the player pick the app. The session ends and the
                            // activity finishes right after the chooser is launched, not after the
                            // email is sent.
                            activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
                            GameSessionManager.getInstance().endSession();
                            activity.finish();
                        }
                    }
                });

                alertDialog = builder.create();
                break;
            case DIALOG_BAD_DATA:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);

                builder.setTitle(R.string.mapview_dialog_bad_data_title);
                builder.setMessage(R.string.mapview_dialog_bad_data_message);
                builder.setCancelable(false);
                // Reuses the time-manipulation close-button label for the bad-data dialog.
                builder.setPositiveButton(R.string.mapview_dialog_time_hacking_close_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        GameSessionManager.getInstance().endSession();
                        activity.finish();
                    }
                });

                alertDialog = builder.create();
                break;

            // Same OK-only pattern as the stamina and energy dialogs.
            case DIALOG_HEALTH:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);
                builder.setTitle(R.string.mapview_dialog_health);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        /*  User taps 'OK' in dialog for not having enough health  */
                    }
                });
                alertDialog = builder.create();
                break;
            case DIALOG_AMMO:
                wrapperContext = new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert);
                builder = new UncrashableAlertDialogBuilder(wrapperContext);
                // The title comes from the inventory strings rather than the map view ones.
                builder.setTitle(R.string.inventory_ammo_full);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        /*  User taps 'OK' in dialog for a full ammo bag  */
                    }
                });
                alertDialog = builder.create();
                break;
        }
        // Still null here if the id matched no alert case.
        return alertDialog;
    }
}
