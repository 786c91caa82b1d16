/*
 * Lists the chat users the player has muted and lets each one be unmuted through a dialog. The
 * adapter is built on ChatManager's mutedChatUsers list. It redraws when the fetch command
 * succeeds, on every resume, and whenever an unmute dialog is dismissed. The command and its
 * callback receive weak references to this activity and share one progress-bar controller.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.command.MutedChatUsersCommand;
import jp.talveren.rpgplus.chat.data.MutedChatUser;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.CloseClickListener;
import unnamed.BossAlertController;
import unnamed.UnmuteChatPlayerDialog;

public class MutedChatUsersActivity extends CCActivity {

    /**
     * Null until onCreate sets it; onResume uses it, which is safe because onCreate always runs
     * first.
     */
    private MutedChatAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.muted_player_list);

        // ArrayAdapter keeps this list object itself rather than a copy, so changes made to
        // ChatManager's list show up once notifyDataSetChanged runs.
        List<MutedChatUser> usersToDisplay= ChatManager.getInstance().mutedChatUsers;

        ListView list = (ListView) findViewById(android.R.id.list);
        adapter = new MutedChatAdapter(this, usersToDisplay);
        list.setAdapter(adapter);

        // One controller is handed to both the callback and the command, so both drive the same
        // progress view.
        BossAlertController progressBarController = new BossAlertController(this.findViewById(R.id.progress_bar), this);
        // Weak references do not keep the activity from being garbage-collected while the command
        // is still pending.
        MutedChatUsersCallback callback = new MutedChatUsersCallback(new WeakReference<Context>(this),
                progressBarController,
                adapter);
        MutedChatUsersCommand command = new MutedChatUsersCommand(new WeakReference<Context>(this),
                callback,
                progressBarController);
        // Starts the fetch right after the list is shown; the callback's onSuccess redraws the
        // rows when it completes.
        command.execute();
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return to the screen so changes made while it was hidden are shown.
        adapter.notifyDataSetChanged();
    }

    final class MutedChatAdapter extends ArrayAdapter<MutedChatUser> {
        public MutedChatAdapter(Context context, List<MutedChatUser> ignoredConversations) {
            // getView is overridden and inflates its own row layout, so the -1 resource id is
            // never used to build rows.
            super(context, -1, ignoredConversations);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only inflated when the list has none to give.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.muted_player_list_item, parent, false);
            }
            MutedChatUser chatUser = getItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(chatUser.name);
            ((TextView) convertView.findViewById(R.id.guild_name)).setText(chatUser.guildName);

            // A new listener is attached on every bind, so a recycled row's unmute button always
            // targets the user currently shown in it.
            convertView.findViewById(R.id.unmute).setOnClickListener(new UnmuteClickListener(chatUser, this));
            return convertView;
        }

        final class UnmuteClickListener implements View.OnClickListener {
            private final MutedChatUser chatUser;
            private final MutedChatAdapter adapter;

            public UnmuteClickListener(MutedChatUser chatUser, MutedChatAdapter adapter) {
                this.chatUser = chatUser;
                this.adapter = adapter;
            }

            @Override
            public final void onClick(View view) {
                Context context = view.getContext();
                UnmuteChatPlayerDialog unmuteDialog = new UnmuteChatPlayerDialog(context, chatUser);

                // The list is redrawn whenever the dialog closes, whether or not the user was
                // actually unmuted.
                unmuteDialog.setOnDismissListener(new RefreshOnDismissListener(adapter));
                unmuteDialog.show();
            }

            final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
                private final MutedChatAdapter adapter;

                public RefreshOnDismissListener(MutedChatAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public final void onDismiss(DialogInterface dialog) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Receives the result of MutedChatUsersCommand; the superclass gets the context and progress
     * controller, and this class only adds the list refresh.
     */
    final class MutedChatUsersCallback extends MutedChatUsersCommand.MutedChatUsersCommandProtocol {
        private final MutedChatAdapter adapter;

        public MutedChatUsersCallback(WeakReference<Context> context,
                                      BossAlertController progressBarController,
                                      MutedChatAdapter adapter) {
            super(context, progressBarController);
            this.adapter = adapter;
        }

        @Override
        protected final void onSuccess() {
            // Redraws the rows from the shared list once the command reports success.
            adapter.notifyDataSetChanged();
        }
    }
}
