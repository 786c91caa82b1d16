/*
 * Shows a referred player a countdown and, while the player is still inside the invite window and
 * has reached the required level, two ways to claim a referral reward: typing a three-part code or
 * signing in with Facebook. Both claim paths send a Command to "invitations.invitations" with the
 * shared commandProtocol. On success, that protocol marks the invite flag, loads the reward in a
 * background database task and shows a reward dialog that finishes the activity when dismissed.
 * Players outside the window or below the level only see an explanation of the level needed. The
 * countdown is configured in onCreate, ticks between onStart and onStop, and finishes the activity
 * when it reaches its end time.
 */
package jp.talveren.rpgplus.game.activities.referrals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.TieredInvitationReward;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.CloseClickListener;
import unnamed.Game;
import unnamed.GameState;
import unnamed.PhoneNumberInput;
import unnamed.ReferralRewardTracker;
import unnamed.RecruitRewardDialog;
import unnamed.PlayerStatus;
import unnamed.WaitProgressDialog;
import unnamed.ErrorDialogs;
import unnamed.ReferralReward;
import unnamed.UncrashableAlertDialogBuilder;

/**
 * Screen shown to a referred player. It lets the player enter a syndicate code
 * or connect with Facebook to claim the referral reward.
 *
 */

public class ReferralRecruitedPromptActivity extends FacebookReferralCCActivity {
    /**
     * Counts down to the account creation time plus the referral time limit. onStart calls it
     * without a null check, so it must be assigned in onCreate before the activity starts.
     */
    private FormattingTimerTextView countdownTimer;

    /**
     * The three code fields are read together by PhoneNumberInput as one number. They are cleared
     * after every server reply, whether it succeeds or fails.
     */
    EditText codeInput1;
    EditText codeInput2;
    EditText codeInput3;

    /**
     * Passed to both session-opening calls behind the Facebook button. Once a session is open, it
     * fetches the Facebook user and sends the Facebook claim command.
     */
    final Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Shared handler for both claim paths, the syndicate code and Facebook. On either outcome it
     * closes the wait dialog and clears the three code fields, so a failed code must be typed
     * again.
     */
    final CommandProtocol commandProtocol = new CommandProtocol() {
        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();

            PhoneNumberInput.clearFields(codeInput1, codeInput2, codeInput3);

            // After this flag is set, a later onCreate computes inviteWindow as false, so the
            // claim buttons are not offered again.
            GameState.getInstance().eventState.rewardsTier.playerInviteFlag = true;

            Map returnValue = (Map)commandResponse.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            // The "invitation_rewards" entry of the reply is converted with the shared Jackson
            // mapper and wrapped in a ReferralReward for display.
            final ReferralReward referralReward = new ReferralReward(mapper.convertValue(returnValue.get("invitation_rewards"), TieredInvitationReward.class));
            // loadItem reads from the database off the UI thread. The dialog is only built in
            // onPostExecute, after that load has finished, so it is shown with the loaded item.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                    referralReward.loadItem(databaseAdapter);
                }

                @Override
                protected final void onPostExecute() {
                    RecruitRewardDialog rewardDialog = new RecruitRewardDialog(ReferralRecruitedPromptActivity.this, referralReward);
                    rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the reward dialog closes this screen as well, so the
                            // player returns past the claim prompt.
                            ReferralRecruitedPromptActivity.this.finish();
                        }
                    });
                    rewardDialog.show();
                }
            }.executeFor(ReferralRecruitedPromptActivity.this);
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String text, String message) {
            WaitProgressDialog.hideDialog();

            PhoneNumberInput.clearFields(codeInput1, codeInput2, codeInput3);

            // Any text other than the empty string is shown as is. Only an empty text falls
            // through to mapping the server's reason code.
            if (!"".equals(text)) {
                ErrorDialogs.showError(text, RPGPlusApplication.getAppContext());
            } else if (commandResponse != null) {
                HashMap returnValue = (HashMap) commandResponse.mReturnValue;
                ObjectMapper mapper = RPGPlusApplication.getObjectMapper();


                // The server's "reason" value picks a localized message. A reason not listed
                // below, or a missing one, keeps the generic mafia_error text set on the next
                // line.
                String errorCode = mapper.convertValue(returnValue.get("reason"), String.class);
                String errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_error);

                // Example: a reply with reason "REWARD_ALREADY_GIVEN" skips the earlier checks,
                // matches further down and shows mafia_friend_reward_given.
                if ("INTRODUCER_NOT_EXISTS".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_id_not_found);
                } else if ("NO_FACEBOOK_INVITATIONS".equals(errorCode) || "NO_AVAILABLE_FACEBOOK_INVITATIONS".equals(errorCode))  {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_no_fb_invite);
                } else if ("INTRODUCER_AND_PLAYER_ARE_SAME".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_no_invite_yourself);
                } else if ("REWARD_ALREADY_GIVEN".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_reward_given);
                } else if ("INVITATION_PLAYER_PAIR_ALREADY_EXIST".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_pair_exist);
                } else if ("PLAYER_ALREADY_INVITED_BY_OTHERS".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_already_invited);
                } else if ("AWARD_WILL_HAPPEN_AT_LEVEL_THREE".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_friend_reward_at_level_three);
                } else if ("INVALID_FRIEND_ID".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_invalid_friend_id);
                } else if ("ALREADY_NEIGHBORS".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_already_neighbors);
                } else if ("CANT_ADD_SELF".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_cannot_find_anyone_with_that_mafia_code);
                } else if ("INVALID_INVITE_CODE".equals(errorCode)) {
                    errorMessage = RPGPlusApplication.getAppContext().getString(R.string.mafia_invalid_invite_code);
                }
                // This branch shows the message against the activity, while the other two branches
                // pass the application context.
                ErrorDialogs.showError(errorMessage, ReferralRecruitedPromptActivity.this);
            } else {
                // With no text and no response there is no reason to read, so a fixed title and
                // the "cannot find anyone" message are shown.
                ErrorDialogs.showErrorResources(R.string.friend_request_error_title,
                        R.string.mafia_cannot_find_anyone_with_that_mafia_code, RPGPlusApplication.getAppContext());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recruited_prompt_layout);

        // Set up the close button
        findViewById(R.id.button2).setOnClickListener(new CloseClickListener(this));

        // Set up the player info description
        GameState state = GameState.getInstance();
        ReferralRewardTracker tracker = state.eventState;
        // The same hour count feeds both the description text and the countdown length below.
        int numHours = tracker.getReferralTimeLimit();
        String inviteTimeFormatString = getString(R.string.invited_description);
        String inviteTimeFormatted = String.format(inviteTimeFormatString, numHours);
        TextView playerInfoDescription = (TextView) findViewById(R.id.invited_description);
        playerInfoDescription.setText(inviteTimeFormatted);

        // Link PhoneNumberInput fields
        codeInput1 = (EditText) findViewById(R.id.faction_1_edit);
        codeInput2 = (EditText) findViewById(R.id.faction_2_edit);
        codeInput3 = (EditText) findViewById(R.id.faction_3_edit);

        // Set up the countdown timer
        countdownTimer = (FormattingTimerTextView) findViewById(R.id.event_countdown_timer);
        countdownTimer.setTimeFormat("%2$02d:%3$02d:%4$02d");

        // Calculate time limit in MS
        long len = numHours * 60 * 60 * 1000L;

        // Set the time limit and the callback for when it reaches zero.
        countdownTimer.endTime = (state.player.player.mTimeCreated != null) ? state.player.player.mTimeCreated.getTime() +len : 0;
        // When the countdown reaches its end time, the prompt closes itself.
        countdownTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {

            @Override
            public void onTimeUp() {
                finish();
            }
        };

        PlayerStatus player = GameState.getInstance().player;
        // Stays false when rewardsTier or player is null, which sends the screen into the
        // below-level branch.
        boolean inviteWindow = false;
        if (tracker.rewardsTier != null && player != null) {
            // The player qualifies only when the reward has not been claimed yet and the store
            // reports the creation time is within the referral time limit.
            inviteWindow = !tracker.rewardsTier.playerInviteFlag && Game.getStore().isWithinInviteWindow(player.player.mTimeCreated, tracker.getReferralTimeLimit());
        }

        // If player should get invite prompt
        if (inviteWindow && GameState.getInstance().player.getLevel() >= tracker.getInvitationValidPlayerLevel()) {

            // Set up the facebook invite button
            findViewById(R.id.above_level_3_layout).setVisibility(View.VISIBLE);
            // If the active session is neither opened nor closed, it is opened for read with the
            // basic_info permission. Otherwise a new active session is opened with login UI
            // allowed. Both routes report back through statusCallback.
            findViewById(R.id.facebook_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Session session = Session.getActiveSession();
                    if (!session.isOpened() && !session.isClosed()) {
                        session.openForRead(new Session.OpenRequest(ReferralRecruitedPromptActivity.this)
                                .setPermissions(Arrays.asList("basic_info"))
                                .setCallback(statusCallback));
                    } else {
                        Session.openActiveSession(ReferralRecruitedPromptActivity.this, true, statusCallback);
                    }
                }
            });

            // Set up the Enter Syndicate ID Button
            findViewById(R.id.enter_syndicate_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An incomplete code never reaches the server; the else branch shows an
                    // "invalid" dialog instead.
                    if (PhoneNumberInput.isComplete(codeInput1, codeInput2, codeInput3)) {
                        // The three fields are combined into one long value, which is sent as the
                        // only parameter.
                        long syndicateTicket = PhoneNumberInput.getNumber(codeInput1, codeInput2, codeInput3);
                        // The wait dialog stays up until commandProtocol hides it in either its
                        // success or its error callback.
                        WaitProgressDialog.showDialog(ReferralRecruitedPromptActivity.this);
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(syndicateTicket);

                        // The activity is passed through a WeakReference, so the pending command
                        // does not keep it from being garbage collected.
                        new Command(new WeakReference<Activity>(ReferralRecruitedPromptActivity.this),
                                "get_invite_code_reward_tierref",
                                "invitations.invitations",
                                params,
                                commandProtocol);


                    } else {
                        Resources res = getResources();
                        AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(ReferralRecruitedPromptActivity.this, R.style.Theme_Translucent_Alert));
                        builder.setTitle(res.getString(R.string.mafia_invalid_title))
                                .setMessage(res.getString(R.string.mafia_invalid_descript))
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                }
            });

            // Set up context menu for paste functionality to any PhoneNumberInput field
            PhoneNumberInput.linkAutoAdvance(codeInput1, codeInput2, codeInput3);

            // Registering each field makes a long-press on it open the single-item menu built in
            // onCreateContextMenu.
            registerForContextMenu(codeInput1);
            registerForContextMenu(codeInput2);
            registerForContextMenu(codeInput3);

        } else { // If player should not get invite prompt

            // Set up "Reach level 3" explanation
            findViewById(R.id.below_level_3_layout).setVisibility(View.VISIBLE);
            // Example: with a valid level of 3, reach_level_x is formatted with 3 and shown in
            // place of the claim controls.
            int validLevel = tracker.getInvitationValidPlayerLevel();
            String reachLevelText = String.format(getString(R.string.reach_level_x), validLevel);
            TextView reachLevelTextView = (TextView) findViewById(R.id.reach_level_x_text);
            reachLevelTextView.setText(reachLevelText);

            findViewById(R.id.okay_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ticking restarts each time the activity becomes visible and stops again in onStop.
        countdownTimer.startTicking(1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guarded by a null check, unlike onStart, so stopping is skipped if the timer was never
        // assigned.
        if (countdownTimer != null) {
            countdownTimer.stopTicking();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.stopTicking();
        }
    }

    // Setup the context menu, specifying that only the paste action should be available.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //Remove previous items
        menu.clear();
        // Item id 0 is the value onContextItemSelected checks before pasting.
        menu.add(0, 0, 0, "Paste");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A paste fills all three fields from the clipboard at once, whichever field opened the
        // menu.
        if (item.getItemId() == 0)
        {
            PhoneNumberInput.fillFromClipboard(this, codeInput1, codeInput2, codeInput3);
        }

        // Returns true for any item, so every selection is treated as handled here.
        return true;
    }


    @Override
    public void updateView(Session session, SessionState sessionState, Exception e) {
        // Session changes are ignored here; the claim flow is driven by statusCallback instead.
        return;
    }

    /**
     * Acts only on an opened session. It requests the current Facebook user, then sends that
     * user's id and the session access token as a claim.
     */
    final class SessionStatusCallback implements Session.StatusCallback {
        public void call(Session session, SessionState sessionState, Exception e) {
            if (session.isOpened()) {
                final Session activeSession = Session.getActiveSession();
                Request.executeBatchAsync(
                        Request.newMeRequest(
                                activeSession,
                                new Request.GraphUserCallback() {
                                    @Override
                                    public void onCompleted(GraphUser graphUser, Response response) {
                                        // If the active session was replaced while the request was
                                        // in flight, or no user came back, the result is dropped
                                        // and no claim is sent.
                                        if (activeSession == Session.getActiveSession() && graphUser != null) {
                                            String facebookId = graphUser.getId();
                                            String facebookAccessCode = activeSession.getAccessToken();
                                            WaitProgressDialog.showDialog(ReferralRecruitedPromptActivity.this);
                                            ArrayList<Object> params = new ArrayList<Object>();
                                            params.add(facebookId);
                                            params.add(facebookAccessCode);

                                            new Command(new WeakReference<Activity>(ReferralRecruitedPromptActivity.this),
                                                    "get_facebook_invitation_reward_tierref",
                                                    "invitations.invitations",
                                                    params,
                                                    commandProtocol);

                                        }
                                    }
                                }
                        ));
            }
        }
    }
}
