/*
 * Shows the guild or war channel's messages in a list, sends what the player types, and records in
 * the preferences how many messages of each channel have been read. onCreateView wires the
 * buttons: the two channel buttons set the shared currentChannel on the ChatManager singleton and
 * redraw, and the send button calls sendMessage. From onStart to onStop the panel is registered
 * for both channels and requests the channel history. Every listener callback posts the same
 * Runnable to the list, which runs showMessages. showMessages copies the chosen channel's messages
 * into the adapter and, when that channel is unread, saves the count and marks it read.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.command.ChannelHistoryCommand;
import jp.talveren.rpgplus.chat.command.ChatPublishMessageCommand;
import jp.talveren.rpgplus.chat.data.ChatMessage;

/**
 * Chat tab of King of the Hill: the guild channel or, while a war runs, the war channel. The
 * shown channel is marked read, and the number of messages read per channel is kept in the
 * preferences ("kothChatCounts", e.g. "GUILD:12,WAR:3"), which the channel history compares
 * against to mark a channel unread.
 */
public class ChatPanel extends BaseFragment implements ChatManager.ChatMessageListener {
    /**
     * Set in onCreateView; the listener callbacks post through it, and they are only registered in
     * onStart, which comes after the view exists.
     */
    private ListView listView;
    private EditText inputView;
    private View warButton;
    private final MessageAdapter adapter = new MessageAdapter();

    /**
     * One shared Runnable for every callback; showMessages reads the manager afresh each time, so
     * every run shows the latest state.
     */
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            showMessages();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every layout, view and string id in this panel is looked up by name through
        // ResourceLookup.
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_chat_panel"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_chat_list"));
        listView.setAdapter(adapter);
        inputView = (EditText) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_chat_input"));

        final TextView guildButton = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_chat_guild"));
        // setText with an int takes a string resource id, so the label comes from the resources.
        guildButton.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_chat_guild"));
        guildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice lives on the ChatManager singleton, where showMessages and
                // sendMessage both read it.
                ChatManager.getInstance().currentChannel = ChatMessage.Channel.GUILD;
                showMessages();
            }
        });
        warButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_chat_war"));
        ((TextView) warButton).setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_chat_war"));
        warButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no war runs, showMessages resets the channel to GUILD straight away.
                ChatManager.getInstance().currentChannel = ChatMessage.Channel.WAR;
                showMessages();
            }
        });

        final TextView sendButton = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_chat_send"));
        sendButton.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_chat_send"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final ChatManager chatManager = ChatManager.getInstance();
        chatManager.addListener(ChatMessage.Channel.GUILD, this);
        chatManager.addListener(ChatMessage.Channel.WAR, this);
        // The history is requested on every start; the context is passed through a WeakReference,
        // so the command does not hold the activity strongly.
        new ChannelHistoryCommand(new WeakReference<Context>(getActivity())).execute();
        // Draws what the manager already holds, without waiting for the history to arrive.
        showMessages();
    }

    @Override
    public void onStop() {
        super.onStop();
        final ChatManager chatManager = ChatManager.getInstance();
        // Undoes both registrations from onStart, so a stopped panel gets no more callbacks.
        chatManager.removeListener(ChatMessage.Channel.GUILD, this);
        chatManager.removeListener(ChatMessage.Channel.WAR, this);
    }

    /**
     * Shows the current channel and marks it read. The war channel is offered only while a war
     * runs; without one the guild channel is shown.
     */
    final void showMessages() {
        // Posted redraws can run after the fragment is detached (getActivity() is null) or before
        // the view exists; both cases are skipped.
        if (getActivity() == null || listView == null) {
            return;
        }
        final ChatManager chatManager = ChatManager.getInstance();
        final boolean warRunning = KingHillState.getInstance().isWarInProgress();
        warButton.setEnabled(warRunning);
        if (!warRunning) {
            chatManager.currentChannel = ChatMessage.Channel.GUILD;
        }
        final ChatMessage.Channel channel = chatManager.currentChannel;
        // A channel with no list yet (null) shows as empty.
        final List<ChatMessage> messages = channel == ChatMessage.Channel.WAR ? chatManager.getWarMessages() : chatManager.getGuildMessages();
        // The adapter gets its own copy, so messages the manager adds later do not change the list
        // under the ListView until the next redraw.
        adapter.messages = messages != null ? new ArrayList<ChatMessage>(messages) : new ArrayList<ChatMessage>();
        adapter.notifyDataSetChanged();

        // Saves only when the channel is marked unread. The saved count is the size of the copy
        // just shown.
        if (chatManager.isUnread(channel)) {
            saveReadCount(channel, adapter.messages.size());
            chatManager.markRead(channel);
        }
    }

    /**
     * Rebuilds the preference with this channel's entry first and the other entries after it. For
     * example, with "GUILD:12,WAR:3" saved, saving WAR with 5 gives "WAR:5,GUILD:12": the old WAR
     * entry is dropped.
     */
    private static void saveReadCount(ChatMessage.Channel channel, int count) {
        final UserPreferences preferences = Game.getPrefsService();
        final StringBuilder counts = new StringBuilder(channel.name()).append(':').append(count);
        final String saved = preferences.readString(PrefKeys.KOTH_CHAT_COUNTS, "");
        // Splitting an empty string gives one empty element, which would add a stray comma, so
        // nothing saved means nothing to copy.
        if (!saved.equals("")) {
            for (String element : saved.split(",")) {
                // The colon is included so that only an entry for exactly this channel name
                // matches.
                if (!element.startsWith(channel.name() + ":")) {
                    counts.append(',').append(element);
                }
            }
        }
        // The whole string is replaced each time; there is no per-channel key.
        preferences.edit().putString(PrefKeys.KOTH_CHAT_COUNTS, counts.toString()).commit();
    }

    private void sendMessage() {
        // Trimmed, so a message of only spaces counts as empty and is not sent.
        final String text = inputView.getText().toString().trim();
        final ChatManager chatManager = ChatManager.getInstance();
        // The manager's key for the chosen channel; while it is null, nothing is sent and the
        // input is kept.
        final String channelKey = chatManager.currentChannel == ChatMessage.Channel.WAR ? chatManager.warChannelKey : chatManager.guildChannelKey;
        if (TextUtils.isEmpty(text) || channelKey == null) {
            return;
        }
        new ChatPublishMessageCommand(new WeakReference<Context>(getActivity()), channelKey, text).execute();
        // Cleared as soon as the command is started, without waiting for the server's answer.
        inputView.setText("");
    }

    @Override
    public void onLoadMessages(List<ChatMessage> messages) {
        // The passed messages are not used; the redraw reads them from the manager.
        listView.post(redraw);
    }

    /**
     * Messages arrive on the connection's thread, so the list is redrawn on the UI thread.
     */
    @Override
    public void onAddMessage(ChatMessage message) {
        listView.post(redraw);
    }

    /**
     * Nothing to do here: showMessages marks channels read itself.
     */
    @Override
    public void onMessagesRead(ChatMessage.Channel channel) {
    }

    @Override
    public void onClear() {
        listView.post(redraw);
    }

    /**
     * Holds the copy that showMessages replaces; messages is only reassigned, never changed in
     * place.
     */
    final class MessageAdapter extends BaseAdapter {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows can be neither tapped nor selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled one to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_chat_panel_item"), parent, false);
            }
            // A message without a sender shows an empty name.
            final ChatMessage message = messages.get(position);
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "poster_name_textview")))
                    .setText(message.sender != null ? message.sender.name : "");
            ((TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "posted_message_textview")))
                    .setText(message.body);
            return convertView;
        }
    }
}
