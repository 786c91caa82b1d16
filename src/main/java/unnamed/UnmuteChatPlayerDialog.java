/*
 * Modal dialog that confirms unmuting a chat user. The constructor fills in the question text with
 * the user's name and wires the close and no buttons to one close listener. The yes button starts
 * an UnmuteChatUserCommand with the user's id and a progress controller, then disables itself. The
 * command's protocol shows a toast and dismisses the dialog on success. On error it enables the
 * yes button again and passes the error on to the base handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.chat.command.UnmuteChatUserCommand;
import jp.talveren.rpgplus.chat.data.MutedChatUser;

/**
 * Dialog asking the player to confirm unmuting a muted chat user.
 */
public final class UnmuteChatPlayerDialog extends BaseDialog {

    private final MutedChatUser mutedUser;
    
    /**
     * The same controller goes to both the command and its protocol.
     */
    private BossAlertController progressHelper = null;
    
    public UnmuteChatPlayerDialog(Context context, MutedChatUser user) {
        super(R.layout.chat_unmute_player, R.style.Theme_Translucent_Dim, context, WindowFlag.MODAL);
        
        mutedUser = user;
        
        ((TextView) findViewById(R.id.confirmation_question)).setText(getContext().getString(R.string.are_you_sure_you_want_to_unmute_player, mutedUser.name));
        
        View closeButton = findViewById(R.id.close_button);
        // One listener instance serves both the close button and the no button.
        CloseClickListener closeClickListener = new CloseClickListener(this);
        closeButton.setOnClickListener(closeClickListener);
        
        View progressBar = findViewById(R.id.progress_bar);
        progressHelper = new BossAlertController(progressBar, getContext());
        
        View yesButton = findViewById(R.id.yes);
        yesButton.setOnClickListener(new UnmuteClickListener(progressHelper, mutedUser, this, yesButton));
        
        View noButton = findViewById(R.id.no);
        noButton.setOnClickListener(closeClickListener);
    }
    
    final class UnmuteClickListener implements View.OnClickListener {
        private final MutedChatUser mutedUser;
        private final BossAlertController progressHelper;
        private final Dialog dialog;
        private final View yesButton;
        
        public UnmuteClickListener(BossAlertController progressHelper, MutedChatUser mutedUser, Dialog dialog, View yesButton) {
            this.progressHelper = progressHelper;
            this.mutedUser = mutedUser;
            this.dialog = dialog;
            this.yesButton = yesButton;
        }

        @Override
        public final void onClick(View v) {
            Context context = v.getContext();
            // The protocol is an inner class of this listener, hence the this.new form.
            UnmuteProtocol protocol = this.new UnmuteProtocol(new WeakReference<Context>(context), progressHelper, mutedUser, dialog, yesButton);
            
            new UnmuteChatUserCommand(
                    new WeakReference<Context>(context), 
                    protocol, 
                    progressHelper, 
                    mutedUser.id).execute();
            
            // Disabling yes blocks a second unmute request while one is pending; only onError
            // enables it again, since success dismisses the dialog.
            ViewUtils.setViewEnabled(yesButton, false);
        }
        
        final class UnmuteProtocol extends UnmuteChatUserCommand.UnmuteChatUserCommandProtocol {
            private final MutedChatUser mutedUser;
            private final Dialog dialog;
            private final View yesButtonView;
            
            public UnmuteProtocol(WeakReference<Context> contextRef, BossAlertController pBossAlert, MutedChatUser mutedUser, Dialog dialog, View yesButtonView) {
                super(contextRef, pBossAlert);
                
                this.mutedUser = mutedUser;
                this.dialog = dialog;
                this.yesButtonView = yesButtonView;
            }
            
            /* (non-Javadoc)
             * @see jp.talveren.rpgplus.chat.command.UnmuteChatUserCommand.UnmuteChatUserCommandProtocol#onSuccess()
             */
            @Override
            protected final void onSuccess() {
                String username = mutedUser.name;
                // This reads the context from the weak reference taken at click time.
                Context context = contextRef.get();
                String message = context.getString(R.string.player_successfully_unmuted, username);
                
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            
            /* (non-Javadoc)
             * @see jp.talveren.rpgplus.chat.command.UnmuteChatUserCommand.UnmuteChatUserCommandProtocol#onError(java.lang.Object)
             */
            @Override
            public final boolean onError(String errorMessage) {
                String message = errorMessage;
                // The button is enabled again before the base handler runs, and the handler's
                // return value is passed through unchanged.
                ViewUtils.setViewEnabled(yesButtonView, true);
                return super.onError(message);
            }
        }
    }

}
