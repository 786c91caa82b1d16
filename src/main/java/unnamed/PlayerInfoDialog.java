/*
 * Shows a modal dialog for a chat user with their name and, when their guild is in the current
 * war, that guild's points. For anyone other than the local player, it wires a report button to
 * ChatManager and a mute button that opens a BlockPlayerDialog holding the mute listener. That
 * listener runs MuteChatUserCommand with a progress controller built in the constructor. The mute
 * protocol dismisses the wait and block dialogs and shows a toast on success. On error it shows
 * its own dialog for an invalid player and hands every other error to the base handler.
 */
package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.command.MuteChatUserCommand;
import jp.talveren.rpgplus.chat.data.ChatUser;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * {@link PlayerInfoDialog} is a Dialog which displays information about a given
 * {@link ChatUser}
 */
public class PlayerInfoDialog extends BaseDialog {
    /**
     * Replaced each time the mute button is tapped, so onSuccess dismisses the most recent block
     * dialog.
     */
    private BlockPlayerDialog muteDialog;

    /**
     * Reports the user together with the message text through ChatManager, passing this dialog
     * along.
     */
    class WhisperClickListener extends ThrottleOnClickListener {
        private final ChatUser mUser;
        private final String mMessageText;

        public WhisperClickListener(ChatUser chatUser, String messageText) {
            mUser = chatUser;
            mMessageText = messageText;
        }

        @Override
        protected void doOnClick(View v) {
            ChatManager.getInstance().reportPlayer(PlayerInfoDialog.this, mUser, mMessageText);
        }
    }

    class MuteClickListener extends ThrottleOnClickListener {
        private final ChatUser mUser;
        private final BossAlertController mProgressHelper;

        public MuteClickListener(BossAlertController protocolProgressHelper, ChatUser user) {
            mProgressHelper = protocolProgressHelper;
            mUser = user;
        }

        @Override
        protected void doOnClick(View v) {
            final Context context = v.getContext();
            // The wait dialog shown here is dismissed in both onSuccess and onError.
            WaitDialogHelper.show(getOwnerActivity());
            String playerId = mUser.id;
            // Only weak context references reach the protocol and command, and onSuccess skips its
            // toast once the context is gone.
            MuteProtocol muteProtocol = new MuteProtocol(new WeakReference<>(context), mProgressHelper, mUser);
            new MuteChatUserCommand(new WeakReference<>(context), muteProtocol, mProgressHelper, playerId).execute();
        }

        class MuteProtocol extends MuteChatUserCommand.MuteChatUserCommandProtocol {
            private final ChatUser mUser;

            /**
             * @param context weak reference to the context used for feedback
             * @param protocolProgressHelper so we can stop the progress when appropriate
             * @param user the user to mute
             */
            public MuteProtocol(WeakReference<Context> context, BossAlertController protocolProgressHelper, ChatUser user) {
                super(context, protocolProgressHelper);
                mUser = user;
            }

            @Override
            protected void onSuccess() {
                // Both dialogs are closed before any feedback, and the toast with the muted
                // player's name appears only if the context is still reachable.
                WaitDialogHelper.dismiss();

                if (muteDialog != null) {
                    muteDialog.dismiss();
                }

                if (this.contextRef != null && this.contextRef.get() != null) {
                    Context context = this.contextRef.get();
                    String playerName = mUser.name;
                    Toast.makeText(context, context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "player_successfully_muted"), playerName), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public boolean onError(String payload) {
                String networkResponse = payload;
                WaitDialogHelper.dismiss();
                boolean handled;
                // Only INVALID_PLAYER gets its own dialog and counts as handled; any other error
                // goes to the base handler, whose result is returned.
                if ("INVALID_PLAYER".equals(networkResponse)) {
                    // Let the user know that the mute call failed.
                    Context context = PlayerInfoDialog.this.getContext();
                    InfoDialogBuilder builder = new InfoDialogBuilder(context);
                    builder.setTitleRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "sorry"));
                    builder.setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "we_were_unable_to_mute"));
                    builder.showDialog();
                    handled = true;
                } else {
                    handled = super.onError(payload);
                }
                return handled;
            }


        }
    }

    /**
     * The guild id in its metadata selects the war points shown, and its id decides whether report
     * and mute are offered.
     */
    private final ChatUser chatUser;
    private final String messageText;
    /**
     * Made in the constructor before the mute listener, which shows it while a mute is sent.
     */
    private BossAlertController progressHelper = null;

    /**
     * {@link PlayerInfoDialog} Constructor
     *
     * @param context
     * @param chatUser A {@link ChatUser} who's information will be displayed.
     */
    public PlayerInfoDialog(Context context, ChatUser chatUser, String messageText) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_player_info"), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"), context, BaseDialog.WindowFlag.MODAL);
        this.chatUser = chatUser;
        this.messageText = messageText;

        TextView playerNameView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        playerNameView.setText(this.chatUser.name);

        TextView playerPointsView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "points"));
        String guildId = this.chatUser.metadata.guildId;
        KingHillState kingHillState = KingHillState.getInstance();
        Guild playersGuild = null;

        // Linear search over the current war's guilds by id that stops at the first match; a null
        // guildId matches nothing.
        if (kingHillState.currentWar != null && kingHillState.currentWar.guilds != null) {
            for (Guild guild : kingHillState.currentWar.guilds) {
                if (guild.id.equals(guildId)) {
                    playersGuild = guild;
                    break;
                }
            }
        }
        // When no guild matches, the points view keeps its layout default.
        if (playersGuild != null) {
            long points = playersGuild.points;
            playerPointsView.setText(KingHillState.DECIMAL_FORMAT.format(points));
        }

        View progress = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "progress_bar"));
        Context themedContext = PlayerInfoDialog.this.getContext();
        // The progress bar is wrapped with a themed context, and the same controller goes to the
        // mute listener and its command.
        progressHelper = new BossAlertController(progress, new ContextThemeWrapper(themedContext, ResourceLookup.getResourceId(ResourceLookup.styleClass, "AppCompatProgressDialog")));

        View reportButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "report"));
        View muteButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "mute"));
        // Disabling user interaction for the current user, they can't report or mute themselves.
        if (!GameState.getInstance().player.player.mPlayerID.equals(this.chatUser.id)) {
            final WhisperClickListener whisperListener = new WhisperClickListener(this.chatUser, messageText);
            final MuteClickListener muteListener = new MuteClickListener(progressHelper, chatUser);
            reportButton.setOnClickListener(whisperListener);
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new block dialog is built on each tap and stored so the mute protocol can
                    // dismiss it.
                    muteDialog = new BlockPlayerDialog(getContext(), muteListener, chatUser.name);
                    muteDialog.show();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the space the buttons take in the layout.
            reportButton.setVisibility(View.INVISIBLE);
            muteButton.setVisibility(View.INVISIBLE);
        }

        View closeView = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeView.setOnClickListener(new CloseClickListener(this));
    }
}
