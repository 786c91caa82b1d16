/*
 * Screen for adding another player by code. It shows the player's own formatted code and can copy
 * it to the clipboard. The code to add is typed into three fields that PhoneNumberInput links and
 * combines into one number, which is sent with the "send_neighbor_request" command. The success
 * and error callbacks close the progress dialog, clear the fields and map the server's reason
 * strings to messages. A long press on any field offers a single Paste item that refills all three
 * from the clipboard, and helper objects wire the Facebook, email and SMS referral buttons.
 */
package jp.talveren.rpgplus.game.activities.referrals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.FacebookReferralButtons;
import com.lorsarix.crimecity.util.MafiaCodeUtil;
import unnamed.GameState;
import unnamed.PhoneNumberInput;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.WaitProgressDialog;

public class ReferralAddMafiaActivity extends FacebookReferralCCActivity {
    /**
     * The three parts of the code being entered, read together by PhoneNumberInput.
     */
    EditText faction1Edit;
    EditText faction2Edit;
    EditText faction3Edit;
    /**
     * Holds the number most recently sent in a neighbor request.
     */
    long neighborPlayerId;

    /**
     * Built in onCreate with this activity, so there the explicit activity field and the outer
     * instance are the same object.
     */
    class AddFriendClickListener implements View.OnClickListener {
        final ReferralAddMafiaActivity activity;

        AddFriendClickListener(ReferralAddMafiaActivity referralAddMafiaActivity) {
            this.activity = referralAddMafiaActivity;
        }

        public final void onClick(View v) {
            // If the fields are incomplete, control skips to the invalid-code dialog at the end of
            // this method.
            if (PhoneNumberInput.isComplete(ReferralAddMafiaActivity.this.faction1Edit, ReferralAddMafiaActivity.this.faction2Edit, ReferralAddMafiaActivity.this.faction3Edit)) {
                // Combines the three fields into the single number sent as the command's only
                // argument.
                long number = PhoneNumberInput.getNumber(ReferralAddMafiaActivity.this.faction1Edit, ReferralAddMafiaActivity.this.faction2Edit, ReferralAddMafiaActivity.this.faction3Edit);
                Resources resources = this.activity.getResources();
                if (PhoneNumberInput.isComplete(this.activity.faction1Edit, this.activity.faction2Edit, this.activity.faction3Edit)) {
                    this.activity.neighborPlayerId = number;
                    ArrayList<Object> args = new ArrayList<>();
                    args.add(Long.valueOf(this.activity.neighborPlayerId));
                    // The dialog shown here is hidden at the start of both callbacks.
                    WaitProgressDialog.showDialog(this.activity);
                    new Command(new WeakReference(this.activity), "send_neighbor_request", "neighbors.neighbors", args, true, null, new CommandProtocol() {
                        public final void onCommandSuccess(CommandResponse response) {
                            WaitProgressDialog.hideDialog();
                            // Fields are cleared after every response, so the user re-enters a
                            // code for each attempt.
                            PhoneNumberInput.clearFields(activity.faction1Edit, activity.faction2Edit, activity.faction3Edit);
                            HashMap result = (HashMap) response.mReturnValue;
                            Resources resources = activity.getResources();
                            // Nothing beyond the clearing happens when success is true. On
                            // failure, two known reasons get localized messages, and any other
                            // reason text is shown as it stands.
                            if (!(Boolean) result.get("success")) {
                                AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert));
                                builder.setTitle(resources.getString(R.string.mafia_friend_request_failed));
                                builder.setPositiveButton(resources.getString(R.string.mafia_ok), null);
                                String reason = (String) result.get("reason");
                                if ("INVALID_INVITE_CODE".equals(reason)) {
                                    builder.setMessage(resources.getString(R.string.mafia_cannot_find_anyone_with_that_mafia_code));
                                } else if ("ALREADY_NEIGHBORS".equals(reason)) {
                                    builder.setMessage(resources.getString(R.string.mafia_already_neighbors));
                                } else {
                                    builder.setMessage(reason);
                                }
                                builder.show();
                            }
                        }

                        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
                            WaitProgressDialog.hideDialog();
                            PhoneNumberInput.clearFields(activity.faction1Edit, activity.faction2Edit, activity.faction3Edit);
                            // A non-empty first string argument is shown directly. Otherwise the
                            // reason from the response is mapped to a message; for example,
                            // "CANT_ADD_SELF" shows the same cannot-find text as an unknown code,
                            // and an unlisted reason falls back to the generic error string.
                            if (!"".equals(errorMessage)) {
                                ErrorDialogs.showError(errorMessage, activity);
                            } else if (response != null) {
                                HashMap result = (HashMap) response.mReturnValue;
                                // Converted through the shared object mapper instead of cast, so a
                                // non-string reason value becomes a String.
                                String reason = RPGPlusApplication.getObjectMapper().convertValue(result.get("reason"), String.class);
                                String defaultMessage = activity.getString(R.string.mafia_error);
                                ErrorDialogs.showError("INVALID_FRIEND_ID".equals(reason) ? activity.getString(R.string.mafia_invalid_friend_id)
                                        : "ALREADY_NEIGHBORS".equals(reason) ? activity.getString(R.string.mafia_already_neighbors)
                                        : "CANT_ADD_SELF".equals(reason)
                                        ? activity.getString(R.string.mafia_cannot_find_anyone_with_that_mafia_code)
                                        : "INVALID_INVITE_CODE".equals(reason) ? activity.getString(R.string.mafia_invalid_invite_code) : defaultMessage,
                                        activity);
                            } else {
                                // With an empty message and no response, a fixed title and message
                                // are shown.
                                ErrorDialogs.showErrorResources(R.string.friend_request_error_title, R.string.mafia_cannot_find_anyone_with_that_mafia_code, activity);
                            }
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(this.activity, R.style.Theme_Translucent_Alert));
                    builder.setTitle(resources.getString(R.string.mafia_invalid_title)).setMessage(resources.getString(R.string.mafia_invalid_descript)).setPositiveButton(this.activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return;
            }
            // Dialog for an incomplete code; the OK button only dismisses it.
            Resources resources = ReferralAddMafiaActivity.this.getResources();
            AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(ReferralAddMafiaActivity.this, R.style.Theme_Translucent_Alert));
            builder.setTitle(resources.getString(R.string.mafia_invalid_title)).setMessage(resources.getString(R.string.mafia_invalid_descript)).setPositiveButton(ReferralAddMafiaActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Left empty, so Facebook session changes do not alter this screen.
     */
    public void updateView(Session session, SessionState state, Exception exception) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_add_mafia);
        View facebook_button_layout = findViewById(R.id.facebook_button);
        View email_button = findViewById(R.id.email_button);
        View sms_button = findViewById(R.id.sms_button);
        this.faction1Edit = (EditText) findViewById(R.id.faction_1_edit);
        this.faction2Edit = (EditText) findViewById(R.id.faction_2_edit);
        this.faction3Edit = (EditText) findViewById(R.id.faction_3_edit);
        // The referral button helper is constructed for its effect on the three views and is not
        // kept.
        new FacebookReferralButtons(this, facebook_button_layout, email_button, sms_button);
        // Copies the same formatted code that is displayed in my_mafia_code.
        findViewById(R.id.copy_button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ((ClipboardManager) ReferralAddMafiaActivity.this.getSystemService(Context.CLIPBOARD_SERVICE)).setText(MafiaCodeUtil.formatCode(GameState.getInstance().player.player.mFriendID));
            }
        });
        ((TextView) findViewById(R.id.my_mafia_code)).setText(String.format(getString(R.string.my_mafia_code), new Object[]{MafiaCodeUtil.formatCode(GameState.getInstance().player.player.mFriendID)}));
        findViewById(R.id.add_friend_bottom).setOnClickListener(new AddFriendClickListener(this));
        // Links the three fields so input moves on from one field to the next.
        PhoneNumberInput.linkAutoAdvance(this.faction1Edit, this.faction2Edit, this.faction3Edit);
        // Registers each field so a long press opens the menu built in onCreateContextMenu.
        registerForContextMenu(this.faction1Edit);
        registerForContextMenu(this.faction2Edit);
        registerForContextMenu(this.faction3Edit);
    }

    /**
     * Clears focus on all three fields each time the screen resumes.
     */
    protected void onResume() {
        super.onResume();
        this.faction1Edit.clearFocus();
        this.faction2Edit.clearFocus();
        this.faction3Edit.clearFocus();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Clears the default entries so Paste, with id 0, is the only item.
        menu.clear();
        menu.add(0, 0, 0, "Paste");
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Fills all three fields whichever field opened the menu; true is returned for every item,
        // so selection is always treated as handled.
        if (item.getItemId() == 0) {
            PhoneNumberInput.fillFromClipboard(this, this.faction1Edit, this.faction2Edit, this.faction3Edit);
        }
        return true;
    }
}
