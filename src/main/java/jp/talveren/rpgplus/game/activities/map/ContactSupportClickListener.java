package jp.talveren.rpgplus.game.activities.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.Date;

import jp.talveren.rpgplus.game.activities.more.HelpActivity;

import unnamed.Game;

public final class ContactSupportClickListener implements DialogInterface.OnClickListener {
    final AlertDialogsHelper helper;

    public ContactSupportClickListener(AlertDialogsHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // No report is started from an activity that is gone or already finishing.
        if (helper.activityRef.get() != null && !helper.activityRef.get().isFinishing()) {
            // The report time is taken from the game store's clock.
            Date crashDate = new Date(Game.getStore().getCurrentTime());

            // Record the device's identifiers.
            String deviceIdentifier = Game.getUdid();
            String androidId = Settings.Secure.getString(
                    helper.activityRef.get().getContentResolver(), Settings.Secure.ANDROID_ID);

            // Let the user send the report by e-mail.
            String recipient = "mailto:mobile@studio.example";
            if (recipient.contains("mobile@")) {
                // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped in
                // one.
                String[] email = {recipient.replaceFirst("mailto:mobile", "support")};
                String subject = "Crime City Issue Report";
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");

                emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The body combines the report time, the game's device id and the Android ID.
                String text = HelpActivity.buildSupportReport(crashDate.toString(), deviceIdentifier, androidId);
                emailIntent.putExtra(Intent.EXTRA_TEXT, text);

                // The chooser lets the user pick which app sends the mail.
                helper.activityRef.get().startActivity(Intent.createChooser(emailIntent,
                        "Send Email"));
            }
        }
    }
}
