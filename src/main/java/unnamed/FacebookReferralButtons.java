/*
 * Handles three recruit buttons: one invites friends through a Facebook requests dialog, and the
 * other two hand a referral message to an email or SMS app. That message holds the player's
 * formatted friend code and both store URLs. The invite path opens or reopens the active Facebook
 * session, and the shared SessionStatusCallback shows the requests dialog once the session is
 * open. When that dialog reports a sent request, the player's Facebook id is fetched and passed to
 * a server command that registers it for a reward, with progress and result dialogs around the
 * call. The email and SMS paths build an Intent and launch it through a chooser.
 */
package unnamed;

import com.lorsarix.crimecity.util.MafiaCodeUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.activities.referrals.FacebookReferralCCActivity;

@SuppressLint("NewApi")
public final class FacebookReferralButtons implements OnClickListener {

    /**
     * The host activity serves as the Context for strings, intents, dialogs and the Facebook
     * session.
     */
    final FacebookReferralCCActivity activity;
    final View inviteButton;
    final View emailButton;
    final View smsButton;
    /**
     * One callback instance is shared by both ways of opening the session in onClick.
     */
    private final Session.StatusCallback sessionCallback = new SessionStatusCallback();

    /**
     * All three views get this same listener, so onClick tells them apart by comparing the clicked
     * view with the stored fields.
     */
    public FacebookReferralButtons(final FacebookReferralCCActivity activity, final View inviteButton, final View emailButton,
        final View smsButton) {
        super();
        this.activity = activity;
        this.inviteButton = inviteButton;
        this.emailButton = emailButton;
        this.smsButton = smsButton;

        // Listen for clicks
        inviteButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(final View view) {
        // The invite button returns early; every other view falls through to build an Intent.
        if (view.equals(inviteButton)) {
            final Session session = Session.getActiveSession();
            // When there is no session, or it is already opened or closed, openActiveSession
            // starts a fresh one and may show the login UI. A session in any other state is opened
            // for reading with the basic_info permission.
            if ((session == null) || session.isOpened() || session.isClosed()) {
                Session.openActiveSession(activity, true, sessionCallback);
            } else {
                final Session.OpenRequest op = new Session.OpenRequest(activity).setPermissions(
                    Arrays.asList("basic_info")).setCallback(sessionCallback);
                session.openForRead(op);
            }
            return;
        }

        Intent intent = null;
        if (view.equals(emailButton)) {
            // Stores PREVENT_FINISHING_APP as true and commits it before an external app is
            // started.
            Game.getPrefsService().getEditor().putBoolean(PrefKeys.PREVENT_FINISHING_APP, true).commit();
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.recruit_email_subject));
            final String friendCode = MafiaCodeUtil.formatCode(GameState.getInstance().player.player.mFriendID);
            final String appleUrl = getAppleStoreUrl();
            // The HTML snippet is filled once per store, with the same URL as both of its
            // arguments, and both snippets go into the email body.
            final String appleMessage = String.format(activity.getString(R.string.recruit_email_html), appleUrl, appleUrl);
            final String androidUrl = getAndroidStoreUrl();
            final String androidMessage = String.format(activity.getString(R.string.recruit_email_html), androidUrl, androidUrl);
            // Html.fromHtml turns the formatted body into styled text, so EXTRA_TEXT carries a
            // Spanned rather than raw markup.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(activity.getString(R.string.recruit_email),
                friendCode, appleMessage, androidMessage)));
        } else {
            // Any view other than the invite and email buttons takes this SMS path.
            Game.getPrefsService().getEditor().putBoolean(PrefKeys.PREVENT_FINISHING_APP, true).commit();
            final String friendCode = MafiaCodeUtil.formatCode(GameState.getInstance().player.player.mFriendID);
            final String message = String.format(activity.getString(R.string.recruit_sms), friendCode,
                getAppleStoreUrl(), getAndroidStoreUrl());

            // From API 19 the default SMS app is looked up and targeted directly. If none is set,
            // the package stays unset and the chooser lists every text/plain handler.
            if (Build.VERSION.SDK_INT >= 19) {
                final String packageName = Telephony.Sms.getDefaultSmsPackage(activity);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                if (packageName != null) {
                    intent.setPackage(packageName);
                }
            } else {
                // Older versions open an sms: URI and put the text under both EXTRA_TEXT and the
                // sms_body extra, so an app reading either key finds the message.
                intent = new Intent(Intent.ACTION_VIEW); // Use the SMS application to send
                intent.setData(Uri.parse("sms:"));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.putExtra("sms_body", message);
            }
        }

        startChooser(intent);
    }

    /**
     * The store URLs are read from the shared game properties on each call, so the next message
     * picks up whatever GameState holds then.
     */
    private static String getAppleStoreUrl() {
        return GameState.getInstance().sharedGameProperties.appleStoreUrl;
    }

    private static String getAndroidStoreUrl() {
        return GameState.getInstance().sharedGameProperties.androidStoreUrl;
    }

    /**
     * resolveActivity returns null when no installed activity can handle the intent; in that case
     * a toast is shown instead of a chooser.
     */
    private void startChooser(final Intent intent) {
        // Check for intent resolution
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, "Send Message"));
        } else {
            Toast.makeText(activity, R.string.app_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs for each session state change reported to the shared callback. Only an opened session
     * leads to the requests dialog; other states and any exception are ignored.
     */
    final class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public final void call(final Session session, final SessionState state, final Exception exception) {
            if (session.isOpened()) {
                final Bundle params = new Bundle();
                final String friendCode = MafiaCodeUtil.formatCode(GameState.getInstance().player.player.mFriendID);
                final String message = String.format(activity.getString(R.string.recruit_facebook), friendCode);
                // The requests dialog's message is the recruit_facebook text filled with the
                // player's formatted friend code.
                params.putString("message", message);

                final WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session
                    .getActiveSession(), params)).build();
                requestsDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public final void onComplete(final Bundle values, final FacebookException error) {
                        // A cancellation by the user ends silently; any other error shows the
                        // send-failed dialog.
                        if (error != null) {
                            if (!(error instanceof FacebookOperationCanceledException)) {
                                new YesNoDialogBuilder(activity).setTitleRes(R.string.dialog_error_title)
                                    .setMessageRes(R.string.facebook_send_failed).showDialog();
                            }
                        } else {
                            // With no error, a null request id means no request was sent, and
                            // nothing further happens.
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                // Successful request.
                                // Register the invitation so the player gets a reward.
                                final Session activeSession = Session.getActiveSession();
                                // Fetches the current user to learn their Facebook id. The session
                                // was captured just before, so the callback can tell whether it
                                // changed in the meantime.
                                Request.executeBatchAsync(Request.newMeRequest(activeSession, new Request.GraphUserCallback() {

                                    @Override
                                    public void onCompleted(final GraphUser user, final Response response) {

                                        // The response is ignored if another session became active
                                        // while the request ran, and also when no user came back.
                                        if (activeSession == Session.getActiveSession()) {
                                            if (user != null) {
                                                // The progress dialog stays up until the command
                                                // reports success or error.
                                                WaitProgressDialog.showDialog(activity);

                                                final ArrayList<Object> arguments = new ArrayList<Object>();
                                                // The user's Facebook id is the command's only
                                                // argument.
                                                arguments.add(user.getId());

                                                // Builds the register_facebook_id_to_get_reward
                                                // command for the invitations.invitations target,
                                                // holding the activity only weakly; its protocol
                                                // receives the outcome.
                                                new Command(new WeakReference(
                                                    activity), "register_facebook_id_to_get_reward", "invitations.invitations",
                                                    arguments, new CommandProtocol() {
                                                        @Override
                                                        public void onCommandSuccess(final CommandResponse commandResponse) {
                                                            // Both outcomes call hideDialog before
                                                            // showing their dialog, so the progress state is
                                                            // cleared on success and on error alike.
                                                            WaitProgressDialog.hideDialog();
                                                            new YesNoDialogBuilder(activity)
                                                                .setTitleRes(R.string.dialog_success_title)
                                                                .setMessageRes(R.string.facebook_sent_successfully).showDialog();
                                                        }

                                                        @Override
                                                        public void onCommandError(final CommandResponse commandResponse,
                                                            final String errorMessage, final String title) {
                                                            WaitProgressDialog.hideDialog();
                                                            new YesNoDialogBuilder(activity).setTitleRes(R.string.dialog_error_title)
                                                                .setMessageRes(R.string.facebook_send_failed).showDialog();
                                                        }
                                                    });
                                            }
                                        }
                                    }
                                }));
                            }
                        }
                    }
                });
                requestsDialog.show();
            }
        }
    }

}
