/*
 * Lets the user create or sign in to a lorsarix ID, and shows the stored one with its email.
 * onCreate inflates the create form, or the display view when AppStorage already holds the
 * "lorsarixId" key. The button handlers read the form and send create, sign-in or email-update
 * commands. Their CommandProtocol callbacks either update the views or map the server's "reason"
 * to one of the numbered dialogs built in onCreateDialog. lorsarixId, password and email are
 * shared fields: the handlers set them before sending, and the callbacks read them afterwards.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.transfer.CCTransferGameActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.AppStorage;
import unnamed.ErrorDialogs;

/**
 * Screen to create or sign in to a lorsarix ID, or to show the one already stored under the
 * "lorsarixId" key.
 */
public class LorsarixIdActivity extends CCActivity {
    /**
     * Set from the form by readAccountFields or from storage by showIdDisplay, and saved by the
     * create and sign-in success callbacks.
     */
    private String lorsarixId;
    private String password;
    /**
     * Starts empty, so a display view opened straight from onCreate shows the email input rather
     * than an email.
     */
    private String email = "";
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog. They are constant
     * initialized finals, which lets them serve as case labels, and the values 0 to 8 must stay
     * distinct.
     */
    private final int invalidLoginDialog = 0;
    private final int invalidEmailDialog = 1;
    private final int idExistsDialog = 2;
    private final int emailUpdateFailedDialog = 3;
    private final int loginFailedDialog = 4;
    private final int loadingDialog = 5;
    private final int savingDialog = 6;
    private final int emptyIdDialog = 7;
    private final int emptyPasswordDialog = 8;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lorsarix_id_layout);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout lorsarixIdSwitchLayout = (RelativeLayout) findViewById(R.id.lorsarix_id_switch_layout);

        if (AppStorage.getInstance().contains("lorsarixId")) {
            showIdDisplay();
        } else {
            layoutInflater.inflate(R.layout.lorsarix_id_create, lorsarixIdSwitchLayout);
        }

        final View parentLayout = findViewById(R.id.parent_layout);
        // Deferred with post to a later pass of the main thread, after onCreate has finished
        // setting up the layout.
        parentLayout.post(new Runnable() {
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button));
            }
        });
    }

    private void showIdDisplay() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout lorsarixSwitchLayout = (RelativeLayout) findViewById(R.id.lorsarix_id_switch_layout);
        // Falls back to an empty string when the key is absent.
        lorsarixId = AppStorage.getInstance().getString("lorsarixId", "");
        // Inflating with a root attaches the display layout inside the switch layout. The success
        // callbacks hide the create layout first rather than removing it.
        layoutInflater.inflate(R.layout.lorsarix_id_display, lorsarixSwitchLayout);
        ((TextView) findViewById(R.id.lorsarix_id_display_id)).setText(lorsarixId);
        // An empty email shows the input and hides the email text. Otherwise the update button is
        // hidden and the stored email is shown.
        if (email.equals("")) {
            ((EditText) findViewById(R.id.lorsarix_display_edittext)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lorsarix_id_display_email)).setVisibility(View.GONE);
        } else {
            ((Button) findViewById(R.id.update_account_button)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lorsarix_id_display_email)).setText(email);
        }
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void transferButtonOnClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this, CCTransferGameActivity.class);
        startActivityForResult(intent, REQUEST_FINISH);
    }

    public void createAccountButtonOnClick(View v) {
        if (readAccountFields()) {
            ArrayList<Object> parameters = new ArrayList<Object>();
            parameters.add(lorsarixId);
            parameters.add(password);
            parameters.add(email);
            // Create takes four parameters: the ID, the password, the email (which may be empty)
            // and a trailing empty string.
            parameters.add("");
            // Nothing keeps the Command object, and the outcome is handled in
            // createAccountProtocol.
            new Command(null, "create_lorsarix_user", "lorsarix.funziousers", parameters, true, "", createAccountProtocol, true);
        }
    }

    public void signInButtonOnClick(View v) {
        if (readAccountFields()) {
            ArrayList<Object> parameters = new ArrayList<Object>();
            parameters.add(lorsarixId);
            parameters.add(password);
            // Sign-in sends only the ID and password; the email that readAccountFields read is not
            // sent.
            new Command(null, "is_valid_password", "lorsarix.funziousers", parameters, true, "", signInProtocol, true);
        }
    }

    public void updateEmailButtonOnClick(View v) {
        EditText emailEditText = (EditText) findViewById(R.id.lorsarix_display_edittext);
        // Only an empty field is rejected here. Other bad addresses are left to the server, which
        // answers with the INVALID_EMAIL reason.
        if (emailEditText.getText().toString().equals("")) {
            showDialog(invalidEmailDialog);
        } else {
            // Set before the request so that updateEmailProtocol can show it on success.
            email = emailEditText.getText().toString();
            ArrayList<Object> parameters = new ArrayList<Object>();
            parameters.add(lorsarixId);
            parameters.add(email);
            new Command(null, "update_email", "lorsarix.funziousers", parameters, true, "", updateEmailProtocol, true);
        }
    }

    /**
     * Checks the ID and then the password, showing a dialog and returning false at the first empty
     * one. The fields are set as it goes, so with an ID but no password, lorsarixId is already
     * replaced. The email is optional and may be empty.
     */
    private boolean readAccountFields() {
        EditText lorsarixIdEditText = (EditText) findViewById(R.id.lorsarix_id_edittext);
        if (lorsarixIdEditText.getText().toString().equals("")) {
            showDialog(emptyIdDialog);
            return false;
        } else {
            lorsarixId = lorsarixIdEditText.getText().toString();
            EditText passwordEditText = (EditText) findViewById(R.id.lorsarix_password_edittext);
            if (passwordEditText.getText().toString().equals("")) {
                showDialog(emptyPasswordDialog);
                return false;
            } else {
                password = passwordEditText.getText().toString();
                EditText emailEditText = (EditText) findViewById(R.id.lorsarix_email_edittext);
                email = emailEditText.getText().toString();
                return true;
            }
        }
    }

    /**
     * Android calls this only the first time an id is shown and reuses the dialog after that, so
     * each message is fixed when its dialog is first built.
     */
    protected Dialog onCreateDialog(int dialogType) {
        String dialogText = "";
        switch (dialogType) {
            case invalidLoginDialog:
                dialogText = "Invalid Lorsarix ID or password, please try again";
                break;
            case invalidEmailDialog:
                dialogText = "Invalid email, please try again";
                break;
            case idExistsDialog:
                dialogText = "Lorsarix ID already exists, please choose a different id or login";
                break;
            case emailUpdateFailedDialog:
                dialogText = "Updating email failed, please try again";
                break;
            case loginFailedDialog:
                dialogText = "Login failed, please try again";
                break;
            case loadingDialog:
            case savingDialog:
                // Loading and saving share one indeterminate progress dialog with an empty title
                // and message.
                progressDialog = ProgressDialog.show(this, "", "", true);
                return progressDialog;
            case emptyIdDialog:
                dialogText = "Please enter a Lorsarix ID";
                break;
            case emptyPasswordDialog:
                dialogText = "Please enter a password";
                break;
        }
        // Reached by every message case. An id outside the switch falls through with empty text.
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert)).create();
        alertDialog.setMessage(dialogText);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                return;
            }
        });
        return alertDialog;
    }

    private final CommandProtocol createAccountProtocol = new CommandProtocol() {
        public void onCommandSuccess(CommandResponse cr) {
            // Saved under the same key onCreate checks, so the next visit opens straight onto the
            // display view.
            AppStorage.getInstance().edit().putString("lorsarixId", LorsarixIdActivity.this.lorsarixId).commit();
            LinearLayout fLayout = (LinearLayout) findViewById(R.id.lorsarix_id_create_layout);
            fLayout.setVisibility(View.GONE);
            LorsarixIdActivity.this.showIdDisplay();
        }

        public void onCommandError(CommandResponse cr, String errorMessage, String errorType) {
            // A non-empty error message takes precedence here; the server reason is read only when
            // the message is empty and a response exists.
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showErrorWithListener(errorMessage, LorsarixIdActivity.this, null);
            } else if (cr != null) {
                Map<String, String> returnValue = (HashMap<String, String>) cr.mReturnValue;
                String reason = returnValue.get("reason");
                // No dialog is shown once the activity is finishing.
                if (!LorsarixIdActivity.this.isFinishing()) {
                    if ("LORSARIX_ID_ALREADY_EXISTS".equals(reason)) {
                        showDialog(idExistsDialog);
                    } else if ("INVALID_EMAIL".equals(reason)) {
                        showDialog(invalidEmailDialog);
                    } else {
                        // Any other reason, including a missing one, shows the invalid-login
                        // dialog.
                        showDialog(invalidLoginDialog);
                    }
                }
            } else {
                ErrorDialogs.showErrorWithListener(LorsarixIdActivity.this.getString(R.string.generic_server_error), LorsarixIdActivity.this, null);
            }
        }
    };

    private final CommandProtocol signInProtocol = new CommandProtocol() {
        public void onCommandSuccess(CommandResponse cr) {
            // Same as account creation: the ID is kept only after the server accepts the password.
            AppStorage.getInstance().edit().putString("lorsarixId", LorsarixIdActivity.this.lorsarixId).commit();
            LinearLayout fLayout = (LinearLayout) findViewById(R.id.lorsarix_id_create_layout);
            fLayout.setVisibility(View.GONE);
            LorsarixIdActivity.this.showIdDisplay();
        }

        public void onCommandError(CommandResponse cr, String errorMessage, String errorType) {
            // The message, or a generic server error when it is empty, is shown when it is
            // non-empty or when there is no response at all.
            if (!"".equals(errorMessage) || cr == null) {
                ErrorDialogs.showErrorWithListener("".equals(errorMessage) ? LorsarixIdActivity.this.getString(R.string.generic_server_error) : errorMessage, LorsarixIdActivity.this, null);
            }
            // Without a response there is no reason to read
            if (cr == null) {
                return;
            }
            // Unlike account creation, a non-empty message with a response leads to two dialogs,
            // the error dialog and then a reason dialog.
            Map<String, String> returnValue = (HashMap<String, String>) cr.mReturnValue;
            // A missing "reason" key gives null, which falls through to the login-failed dialog.
            String reason = returnValue.get("reason");
            // Only INVALID_LORSARIX_ID maps to the invalid-login dialog. Every other reason shows
            // the generic login-failed dialog.
            if ("INVALID_LORSARIX_ID".equals(reason)) {
                showDialog(invalidLoginDialog);
            } else {
                showDialog(loginFailedDialog);
            }
        }
    };

    private final CommandProtocol updateEmailProtocol = new CommandProtocol() {
        public void onCommandSuccess(CommandResponse cr) {
            ((EditText) findViewById(R.id.lorsarix_display_edittext)).setVisibility(View.GONE);
            TextView emailText = (TextView) findViewById(R.id.lorsarix_id_display_email);
            emailText.setText(LorsarixIdActivity.this.email);
            emailText.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.update_account_button)).setVisibility(View.GONE);
        }

        public void onCommandError(CommandResponse cr, String errorMessage, String errorType) {
            // As in sign-in, a message and a response each produce a dialog, so both can appear.
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showErrorWithListener(errorMessage, LorsarixIdActivity.this, null);
            }
            if (cr == null) {
                // Without a response, the generic server error is shown only when no message was
                // shown above.
                if ("".equals(errorMessage)) {
                    ErrorDialogs.showErrorWithListener(LorsarixIdActivity.this.getString(R.string.generic_server_error), LorsarixIdActivity.this, null);
                }
                return;
            }
            Map<String, String> returnValue = (HashMap<String, String>) cr.mReturnValue;
            String reason = returnValue.get("reason");
            // Any reason other than INVALID_EMAIL, including a missing one, shows the
            // update-failed dialog.
            if ("INVALID_EMAIL".equals(reason)) {
                showDialog(invalidEmailDialog);
            } else {
                showDialog(emailUpdateFailedDialog);
            }
        }
    };
}
