/*
 * Submits a device transfer. It reads the account ID (stored or typed) and the password, then
 * sends make_transfer_to_device or make_transfer_from_device according to the device extra.
 * Sending to the new device takes two presses: the first shows a confirmation layout and the
 * second sends the command. One CommandProtocol handles both commands. On success it swaps
 * layouts, and on failure it maps the server's reason to a dialog. After a successful transfer to
 * this device, the credentials are saved to preferences and a back press returns a result to the
 * caller instead of a plain back.
 */
package com.lorsarix.crimecity.activities.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;
import java.util.HashMap;

public class CCTransferGameSubmitActivity extends CCActivity {

    public static final String INTENT_EXTRA_DEVICE = "com.lorsarix.crimecity.extras.device";
    /**
     * transferStatus is compared against these values, so they must match
     * CCTransferGameActivity's.
     */
    public static int OLD_DEVICE = 0;
    public static int NEW_DEVICE = 1;
    /**
     * Dialog ids passed to showDialog and turned into messages in onCreateDialog.
     */
    private final int TRANSFER_FAIL = 0;
    private final int TRANSFER_SAME_DEVICE = 1;
    private final int INVALID_ID_PASSWORD = 2;
    private final int NO_OLD_ID = 3;
    /**
     * Counts presses in transferTo and is never reset, so every press after the first sends the
     * command again.
     */
    private int ARE_YOU_SURE = 0;
    private String mLorsarixId;
    private String mPassword;
    private String mEmail;
    private int transferStatus;
    /**
     * Set only by successTo. It switches onBackPressed to returning a result.
     */
    private boolean mCloseApp;
    private AlertDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_game_submit);

        final TextView tv = (TextView) findViewById(R.id.transfer_submit_id_textview);
        final EditText etv = (EditText) findViewById(R.id.transfer_game_id_edittext);

        // A stored ID is shown read-only and the edit field is hidden. Otherwise mLorsarixId stays
        // null until checkIdPassword reads the typed value.
        if (Game.preferences().contains("lorsarixId")) {
            mLorsarixId = Game.preferences().getString("lorsarixId", "");
            tv.setText(mLorsarixId);
            tv.setVisibility(View.VISIBLE);
            etv.setVisibility(View.GONE);

        } else {
            tv.setVisibility(View.GONE);
            etv.setVisibility(View.VISIBLE);
        }

        // The default of 3 matches neither OLD_DEVICE nor NEW_DEVICE, so a missing extra makes
        // transferDeviceOnClick show the generic failure dialog built below.
        transferStatus = getIntent().getIntExtra(INTENT_EXTRA_DEVICE, 3);

        mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert)).create();
        mDialog.setMessage(getString(R.string.transfer_game_failed));
        mDialog.setButton(getString(R.string.ok), new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();

            }

        });

        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((Button) findViewById(R.id.close_button), parent);
            }
        });

    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void transferDeviceOnClick(View v) {
        if (transferStatus == NEW_DEVICE)
            transferTo();
        else if (transferStatus == OLD_DEVICE)
            transferFrom();
        else
            mDialog.show();
    }

    public void transferTo() {
        // Credentials are read on every press, before counting, so the second press sends whatever
        // password the field holds at that moment.
        checkIdPassword();
        // First press shows the confirmation layout, the second one sends the transfer
        ARE_YOU_SURE++;
        if (ARE_YOU_SURE == 1) {
            final LinearLayout transferGameSubmitLinearLayout = (LinearLayout) findViewById(R.id.transfer_game_submit_linearlayout);
            transferGameSubmitLinearLayout.setVisibility(View.GONE);
            final LinearLayout transferAreYouSureLayout = (LinearLayout) findViewById(R.id.transfer_are_you_sure_layout);
            transferAreYouSureLayout.setVisibility(View.VISIBLE);

        } else {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mLorsarixId);
            params.add(mPassword);
            // The command is created only for its effect. The server's answer arrives through
            // mTransferCommand.
            new CCCommand("make_transfer_to_device", "lorsarix.funziousers", params, true, "", mTransferCommand, true);
        }
    }

    public void checkIdPassword() {
        // The ID is taken from the field only while it is still unknown. For example, after a
        // first press stores a typed "abc", later edits to the field are ignored, but the password
        // is re-read on every call.
        if (mLorsarixId == null || mLorsarixId.equals("")) {
            final EditText etv = (EditText) findViewById(R.id.transfer_game_id_edittext);
            mLorsarixId = etv.getText().toString();
        }
        final EditText etv = (EditText) findViewById(R.id.transfer_game_password_edittext);
        mPassword = etv.getText().toString();
    }

    public void transferFrom() {
        // The old-device path sends at once, with no confirmation step.
        checkIdPassword();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mLorsarixId);
        params.add(mPassword);
        new CCCommand("make_transfer_from_device", "lorsarix.funziousers", params, true, "", mTransferCommand, true);

    }

    private CommandProtocol mTransferCommand = new CommandProtocol() {

        @SuppressWarnings("unchecked")
        public void onCommandError(final CCCommandResponse response, final String message, final String name) {

            if (!"".equals(message)) {
                ErrorAlert.displayGenericError(message, CCTransferGameSubmitActivity.this);
            } else if (response != null && !isFinishing()) {

                // mReturnValue must be a map with a String under "reason". A missing key gives
                // null, which falls through to TRANSFER_FAIL.
                String mReturn = (String) ((HashMap<String, Object>) response.mReturnValue).get("reason");

                // The non-short-circuit | evaluates both comparisons. Either match selects the
                // invalid ID or password dialog.
                if ("INVALID_LORSARIX_ID".equals(mReturn) | "INVALID_PASSWORD".equals(mReturn)) {
                    showDialog(INVALID_ID_PASSWORD);
                } else if ("OLD_UDID_IS_SAME".equals(mReturn)) {
                    showDialog(TRANSFER_SAME_DEVICE);
                } else if ("NO_OLD_UDID".equals(mReturn)) {
                    showDialog(NO_OLD_ID);
                } else {
                    showDialog(TRANSFER_FAIL);
                }

            } else if (!isFinishing()) {
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), CCTransferGameSubmitActivity.this);
            }
        }

        @SuppressWarnings("unchecked")
        public void onCommandSuccess(CCCommandResponse response) {
            // The reply is passed on only for the new-device case. Any other transferStatus
            // ignores a success.
            HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
            if (transferStatus == NEW_DEVICE) {
                successTo(returnValue);
            } else if (transferStatus == OLD_DEVICE) {
                successFrom();
            }
        }
    };

    public void successTo(final HashMap<String, Object> response) {
        mCloseApp = true;

        // Saving the ID here makes the next onCreate show it read-only instead of asking for it.
        Game.preferences().startEdit().putString("lorsarixId", mLorsarixId).putString("lorsarixIdPassword", mPassword).putString("lorsarixIdEmail", mEmail).commit();

        final LinearLayout transferAreYouSureLayout = (LinearLayout) findViewById(R.id.transfer_are_you_sure_layout);
        transferAreYouSureLayout.setVisibility(View.GONE);

        final LinearLayout allSetLayout = (LinearLayout) findViewById(R.id.transfer_complete_layout);
        allSetLayout.setVisibility(View.VISIBLE);

        final Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setVisibility(View.GONE);

        final Button transferSubmitButton = (Button) findViewById(R.id.transfer_submit_button);
        transferSubmitButton.setVisibility(View.GONE);

        final Button transferBackButton = (Button) findViewById(R.id.transfer_back_button);
        transferBackButton.setVisibility(View.GONE);

        // The close button is hidden too, so back press, which now returns the result, is the way
        // out.
        final Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setVisibility(View.GONE);

    }

    /**
     * The old-device success only swaps to the all-set layout and leaves transfer_back_button
     * visible. It stores nothing and leaves mCloseApp false.
     */
    public void successFrom() {
        final LinearLayout transferGameSubmitLinearLayout = (LinearLayout) findViewById(R.id.transfer_game_submit_linearlayout);
        transferGameSubmitLinearLayout.setVisibility(View.GONE);

        final LinearLayout allSetLayout = (LinearLayout) findViewById(R.id.transfer_all_set_layout);
        allSetLayout.setVisibility(View.VISIBLE);

        final Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setVisibility(View.GONE);

        final Button transferSubmitButton = (Button) findViewById(R.id.transfer_submit_button);
        transferSubmitButton.setVisibility(View.GONE);

        final Button transferBackButton = (Button) findViewById(R.id.transfer_back_button);
        transferBackButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        String mMessage = "";
        switch (id) {
            case TRANSFER_FAIL:
                mMessage = getString(R.string.transfer_game_fail_message);
                break;
            case TRANSFER_SAME_DEVICE:
                mMessage = getString(R.string.transfer_game_fail_same_device);
                break;
            case INVALID_ID_PASSWORD:
                mMessage = getString(R.string.transfer_game_failed_invalid_id_password);
                break;
            case NO_OLD_ID:
                mMessage = getString(R.string.transfer_game_failed_no_old_id);
                break;
        }
        // Replaces mDialog with a dialog carrying the chosen message, in the same theme as the one
        // built in onCreate.
        mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert)).create();
        mDialog.setMessage(mMessage);
        mDialog.setButton(getString(R.string.ok), new Dialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();

            }

        });
        return mDialog;
    }

    @Override
    public void onBackPressed() {
        // After a successful transfer to this device, the caller receives result code 1005 with
        // type 22 in place of a normal back.
        if (mCloseApp) {
            Intent i = new Intent();
            i.putExtra("com.lorsarix.crimecity.extras.type", 22);
            setResult(1005, i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
