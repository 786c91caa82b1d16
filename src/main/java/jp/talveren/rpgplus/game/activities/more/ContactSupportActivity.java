/*
 * Lets the player type a support message and hands it to an email app along with the diagnostic
 * report from HelpActivity.buildSupportReport. A message that is empty after trimming shows an
 * error dialog instead. The device identifiers used in the report are read once in onCreate.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.lorsarix.crimecity.R;

import java.util.Date;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.Game;
import unnamed.UncrashableAlertDialogBuilder;

public class ContactSupportActivity extends CCActivity {
    private EditText messageEditText;
    private String deviceId;
    private String androidId;
    private ProgressDialog progressDialog;
    private View postButton;

    @Override
    protected void onResume() {
        super.onResume();
        // postButton is assigned in onCreate, which always runs before the first onResume, so this
        // is never reached with a null button.
        postButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_comment_posting);

        deviceId = Game.getUdid();
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        messageEditText = (EditText) findViewById(R.id.post_message_edittext);
        postButton = findViewById(R.id.post_button);

        progressDialog = ProgressDialog.show(new ContextThemeWrapper(this, R.style.AppCompatProgressDialog),
                "",
                getResources().getString(R.string.mafia_please_wait),
                true,
                true);

        progressDialog.cancel();
    }
    
    public void onClickPost(View view) {
        // Trimmed first, so a message of only whitespace counts as empty and gets the error
        // dialog.
        String message = messageEditText.getText().toString().trim();
        if (message.length() > 0) {

            RPGPlusApplication.getPendingDatabaseVersion();
            // The report timestamp comes from Game.getStore().getTime(), not from a fresh Date().
            Date date = new Date(Game.getStore().getTime());
            String email = "mailto:mobile@games.example";

            // Start an email intent addressed to support
            if (email.contains("mobile@")) {
                // Written with commit(), which saves synchronously before the email chooser takes
                // the user out of the game.
                Game.getPrefsService().edit().putBoolean("preventFinishingApp", true).commit();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // replaceFirst swaps the "mailto:mobile" prefix for "support", so the recipient
                // keeps the same domain but uses the support mailbox and no longer has the mailto
                // scheme.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.replaceFirst("mailto:mobile", "support")});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Crime City Issue Report");
                // The user's text comes first, then blank lines and a dashed separator, then the
                // generated report.
                intent.putExtra(Intent.EXTRA_TEXT, message + "\n\n\n\n--------------------------------------------------\n" + HelpActivity.buildSupportReport(date.toString(), deviceId, androidId));
                startActivity(Intent.createChooser(intent, "Send Email"));
                // Finishes as soon as the chooser is launched, whether or not the mail is actually
                // sent.
                finish();
            }
        } else {
            // Shown only for an empty message; OK just cancels the dialog and keeps the form open.
            UncrashableAlertDialogBuilder alert = new UncrashableAlertDialogBuilder(this);
            alert.setTitle(getString(R.string.support_error_title));
            alert.setMessage(getString(R.string.support_error_message));
            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    public void onClickCancel(View view) {
        finish();
    }
}
