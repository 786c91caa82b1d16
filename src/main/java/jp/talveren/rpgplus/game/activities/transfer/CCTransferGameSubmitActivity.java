/*
 * Collects a lorsarix id and password, asks for confirmation, and sends one of two transfer
 * commands depending on the device type in the intent. The id comes from AppStorage when one is
 * stored, otherwise from the edit field. The submit button opens a yes/no dialog whose listener
 * routes to the new-device or old-device submit. The shared commandProtocol then calls the
 * matching success method or turns the server's reason into one of four managed dialogs. A
 * completed new-device transfer stores the id and makes the back key return RESULT_FINISH.
 */
package jp.talveren.rpgplus.game.activities.transfer;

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

import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.AppStorage;
import unnamed.ErrorDialogs;
import unnamed.GenericYesNoDialog;

public class CCTransferGameSubmitActivity extends CCActivity {
    public static final String INTENT_EXTRA_DEVICE = "jp.talveren.rpgplus.extras.device";
    public static int OLD_DEVICE = 0;
    public static int NEW_DEVICE = 1;
    /**
     * Null until it is filled from AppStorage in onCreate or from the edit field by
     * loadTransferCredentials; once it is non-empty, the field is not read again.
     */
    private String lorsarixId;
    private String password;
    private int deviceType;
    /**
     * Set only by onTransferToNewDeviceSuccess; onBackPressed reads it to decide whether to return
     * a result.
     */
    private boolean transferComplete;
    /**
     * Dialog ids passed to showDialog; onCreateDialog maps each one to a failure message.
     */
    private final int statusZero = 0;
    private final int statusOne = 1;
    private final int statusTwo = 2;
    private final int statusThree = 3;
    /**
     * Counts submits on the new-device path and is never reset, so after the first confirmation
     * step every later submit sends the command.
     */
    private int stepCount = 0;
    private AlertDialog alertDialog = null;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_game_submit);
        // Unchangeable lorsarix id
        TextView id = (TextView) findViewById(R.id.transfer_submit_id_textview);
        EditText idEdit = (EditText) findViewById(R.id.transfer_game_id_edittext);
        // With a stored id, the read-only text shows it and the edit field is hidden, so the user
        // cannot change it.
        if (AppStorage.getInstance().contains("lorsarixId")){
            lorsarixId = AppStorage.getInstance().getString("lorsarixId", "");
            id.setText(lorsarixId);
            id.setVisibility(View.VISIBLE);
            idEdit.setVisibility(View.GONE);
        } else {
            id.setVisibility(View.GONE);
            idEdit.setVisibility(View.VISIBLE);
        }

        // Defaults to 3 when the extra is missing, which matches neither device constant, so
        // transferDeviceOnClick then shows the failure dialog instead of the confirmation.
        deviceType = getIntent().getIntExtra(INTENT_EXTRA_DEVICE, 3);
        // Built here for the unknown-device case; onCreateDialog later replaces this field with
        // each dialog it creates.
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper( this, R.style.Theme_Translucent_Alert)).create();
        alertDialog.setMessage(getString(R.string.transfer_game_failed));
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        final View parentLayout = findViewById(R.id.parent_layout);
        // Deferred with post so the lookup runs after the content view has been attached and laid
        // out.
        parentLayout.post(new Runnable() {
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button));
            }
        });
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void transferDeviceOnClick(View v){
        if (deviceType == NEW_DEVICE || deviceType == OLD_DEVICE){
            GenericYesNoDialog.Builder confirmation = new GenericYesNoDialog.Builder(this);
            confirmation.title = getString(R.string.lorsarix_id_transfer_game);
            confirmation.message = getString(R.string.transfer_confirm);
            confirmation.okayListener = confirmClickListener;
            confirmation.build().show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * Runs when the user accepts the confirmation; a device type other than the two constants does
     * nothing here.
     */
    private final View.OnClickListener confirmClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (deviceType == NEW_DEVICE){
                submitTransferToNewDevice();
            } else if (deviceType == OLD_DEVICE){
                submitTransferFromDevice();
            }
        }
    };

    public final void submitTransferToNewDevice() {
        loadTransferCredentials();

        // The first submit only shows the confirmation step; the second one sends the transfer
        stepCount++;
        // Example: the first submit takes stepCount from 0 to 1 and only swaps the entry layout
        // for the are-you-sure layout; the second makes it 2 and sends make_transfer_to_device
        // with the id and password.
        if (stepCount==1){
            LinearLayout entered = (LinearLayout) findViewById(R.id.transfer_game_submit_linearlayout);
            entered.setVisibility(View.GONE);
            LinearLayout confirm = (LinearLayout) findViewById(R.id.transfer_are_you_sure_layout);
            confirm.setVisibility(View.VISIBLE);
        } else {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(lorsarixId);
            params.add(password);
            // The Command is created and not kept; its outcome comes back through commandProtocol,
            // which checks deviceType again to pick the success handler.
            new Command(null, "make_transfer_to_device", "lorsarix.funziousers", params, true, "", commandProtocol, true);
        }
    }

    private void loadTransferCredentials() {
        // Only an empty id is taken from the edit field, so a stored id wins over anything typed;
        // the password is read fresh on every call.
        if (lorsarixId == null || lorsarixId.equals("")){
            TextView textView = (TextView) findViewById(R.id.transfer_game_id_edittext);
            lorsarixId = textView.getText().toString();
        }
        TextView textView = (TextView) findViewById(R.id.transfer_game_password_edittext);
        password = textView.getText().toString();
    }

    /**
     * The old-device path has no extra confirmation step and sends on the first accepted dialog.
     */
    public final void submitTransferFromDevice(){
        loadTransferCredentials();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(lorsarixId);
        params.add(password);
        new Command(null, "make_transfer_from_device", "lorsarix.funziousers", params, true, "", commandProtocol, true);
    }

    public final void onTransferToNewDeviceSuccess() {
        transferComplete = true;
        //Save the ID no matter what it was
        AppStorage.getInstance().edit().putString("lorsarixId", lorsarixId).commit();
        LinearLayout confirm = (LinearLayout) findViewById(R.id.transfer_are_you_sure_layout);
        confirm.setVisibility(View.GONE);
        LinearLayout complete = (LinearLayout) findViewById(R.id.transfer_complete_layout);
        complete.setVisibility(View.VISIBLE);
        //hide all buttons
        Button back = (Button) findViewById(R.id.back_button);
        back.setVisibility(View.GONE);
        Button submit = (Button) findViewById(R.id.transfer_submit_button);
        submit.setVisibility(View.GONE);
        Button transferBack = (Button) findViewById(R.id.transfer_back_button);
        transferBack.setVisibility(View.GONE);
        Button close = (Button) findViewById(R.id.close_button);
        close.setVisibility(View.GONE);
    }

    /**
     * Unlike the new-device path, this leaves transferComplete false, so back just closes the
     * screen; only the transfer back button stays visible.
     */
    public final void onTransferFromDeviceSuccess() {
        LinearLayout entered = (LinearLayout) findViewById(R.id.transfer_game_submit_linearlayout);
        entered.setVisibility(View.GONE);
        LinearLayout confirm = (LinearLayout) findViewById(R.id.transfer_all_set_layout);
        confirm.setVisibility(View.VISIBLE);
        //hide all buttons except transfer back button
        Button back = (Button) findViewById(R.id.back_button);
        back.setVisibility(View.GONE);
        Button submit = (Button) findViewById(R.id.transfer_submit_button);
        submit.setVisibility(View.GONE);
        Button transferBack = (Button) findViewById(R.id.transfer_back_button);
        transferBack.setVisibility(View.VISIBLE);
    }

    private final CommandProtocol commandProtocol = new CommandProtocol() {
        public void onCommandSuccess ( CommandResponse response ) {
            Object retValue = response.mReturnValue;
            if (deviceType == NEW_DEVICE){
                onTransferToNewDeviceSuccess();
            } else if (deviceType == OLD_DEVICE){
                onTransferFromDeviceSuccess();
            }
        }

        public void onCommandError ( CommandResponse response, String errorMessage, String errorCode ) {
            // A null errorMessage also fails this equals test and so takes this branch.
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showErrorWithListener(errorMessage, CCTransferGameSubmitActivity.this, null);
            }
            else if (response != null) {
                // Skipped while finishing, when no dialog should be shown. The reason picks the
                // dialog: INVALID_LORSARIX_ID or INVALID_PASSWORD give statusTwo, OLD_UDID_IS_SAME
                // gives statusOne, NO_OLD_UDID gives statusThree, and anything else gives
                // statusZero.
                if (!isFinishing()) {
                    // The return value is expected to be a map; any other shape throws here. A
                    // missing "reason" gets the generic failure dialog.
                    HashMap<?, ?> retValue = (HashMap<?, ?>) response.mReturnValue;
                    String rv = (String) retValue.get("reason");
                    if (("INVALID_LORSARIX_ID".equals(rv)) | ("INVALID_PASSWORD".equals(rv))) {
                        showDialog(statusTwo);
                        return;
                    } else if ("OLD_UDID_IS_SAME".equals(rv)) {
                        showDialog(statusOne);
                        return;
                    } else if ("NO_OLD_UDID".equals(rv)) {
                        showDialog(statusThree);
                        return;
                    } else {
                        showDialog(statusZero);
                        return;
                    }
                }
            }
            else {
                // A missing response with an empty message gets the generic server error.
                if (!isFinishing()) {
                    ErrorDialogs.showErrorWithListener(getString(R.string.generic_server_error), CCTransferGameSubmitActivity.this, null);
                }
            }
        }
    };

    @Override
    protected Dialog onCreateDialog ( int id ) {
        // Activity-managed dialogs call this once per id and reuse the result on later showDialog
        // calls with that id; an id outside the four cases gets an empty message.
        String message="";
        switch ( id ) {
            case statusZero:
                message = getString(R.string.transfer_game_fail_message);
                break;
            case statusOne:
                message = getString(R.string.transfer_game_fail_same_device);
                break;
            case statusTwo:
                message = getString(R.string.transfer_game_failed_invalid_id_password);
                break;
            case statusThree:
                message = getString(R.string.transfer_game_failed_no_old_id);
                break;
        }
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper( this, R.style.Theme_Translucent_Alert)).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener(){
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    @Override
    public void onBackPressed() {
        if (transferComplete){
            Intent intent = new Intent();
            // The caller started this screen for a result, so it receives RESULT_FINISH with this
            // type extra once the new-device transfer has completed.
            intent.putExtra("jp.talveren.rpgplus.extras.type", 22);
            setResult(RESULT_FINISH, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
