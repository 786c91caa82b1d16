package jp.talveren.rpgplus.chat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.chat.command.ChatReportPlayerCommand;
import jp.talveren.rpgplus.chat.data.ChatMessage;
import jp.talveren.rpgplus.chat.data.ChatUser;
import jp.talveren.rpgplus.chat.data.MutedChatUser;

import unnamed.BaseDialog;

/**
 * ChatManager stores chat message objects obtained from remote sources and
 * maintains references to objects interested in these messages. It also keeps
 * track of which messages have been read.
 */
public class ChatManager {

    /**
     * Singleton instance creation
     */
    private static final ChatManager instance = new ChatManager();
    public String warChannelKey;
    public String guildChannelKey;

    /**
     * Retrieve singleton instance of this class
     */
    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * Interface for objects who desire to be notified of incoming messages
     */
    public interface ChatMessageListener {
        /**
         * Called when the messages of a channel are loaded
         */
        public void onLoadMessages(List<ChatMessage> messages);

        /**
         * Called when a new message is received
         */
        public void onAddMessage(ChatMessage msg);

        /**
         * Callback method for when messages are marked as read
         *
         * @param channel which channel has been read
         */
        public void onMessagesRead(ChatMessage.Channel channel);

        public void onClear();
    }

    public final List<MutedChatUser> mutedChatUsers = new ArrayList<MutedChatUser>();

    /**
     * Stores all received messages keyed by channel type
     */
    public final Map<ChatMessage.Channel, List<ChatMessage>> messagesByChannel = new HashMap<ChatMessage.Channel, List<ChatMessage>>();

    /**
     * Stores the receivers of messages keyed by channel type
     */
    public final Map<ChatMessage.Channel, LinkedList<ChatMessageListener>> listenersByChannel = new HashMap<ChatMessage.Channel, LinkedList<ChatMessageListener>>();

    /**
     * Stores the channels in which an unread message has been received
     */
    private final Set<ChatMessage.Channel> unreadChannels = new HashSet<ChatMessage.Channel>();

    /**
     * The channel currently being displayed in the view
     */
    public ChatMessage.Channel currentChannel = ChatMessage.Channel.GUILD;

    /**
     * Only the GUILD and WAR listener lists exist; addListener, removeListener and markRead with
     * any other channel throw a NullPointerException.
     */
    private ChatManager() {
        // listeners are kept for the guild and war channels
        listenersByChannel.put(ChatMessage.Channel.GUILD, new LinkedList<ChatMessageListener>());
        listenersByChannel.put(ChatMessage.Channel.WAR, new LinkedList<ChatMessageListener>());
    }

    /**
     * "battle" is checked first, so a key containing both words maps to WAR; a key with neither
     * word returns null, and a null key throws.
     */
    public static ChatMessage.Channel parseChannel(String channelKeyOrType) {
        // keys containing "battle" belong to the war channel, keys containing "guild" to the guild channel
        if (channelKeyOrType.contains("battle")) {
            return ChatMessage.Channel.WAR;
        } else if (channelKeyOrType.contains("guild")) {
            return ChatMessage.Channel.GUILD;
        }
        return null;
    }

    public final List<ChatMessage> getGuildMessages() {
        // Returns a fresh empty list when no guild key is set, so changes to it are not stored;
        // otherwise it may be null if no history arrived yet.
        return guildChannelKey == null ? new ArrayList<ChatMessage>() : messagesByChannel.get(ChatMessage.Channel.GUILD);
    }

    public final void clearWarMessages() {
        // The war list must already be loaded when a war key is set, or this throws; with no key
        // only a throwaway list is cleared.
        getWarMessages().clear();
        markRead(ChatMessage.Channel.WAR);
    }

    public final List<ChatMessage> getWarMessages() {
        return warChannelKey == null ? new ArrayList<ChatMessage>() : messagesByChannel.get(ChatMessage.Channel.WAR);
    }

    /**
     * Attach a new receiver to watch messages on a channel
     *
     * @param channel  constant indicating the channel id
     * @param listener the receiver of the message traffic
     */
    public final void addListener(ChatMessage.Channel channel, ChatMessageListener listener) {
        // New listeners go to the front, so the most recently added listener is notified first.
        listenersByChannel.get(channel).addFirst(listener);
    }

    /**
     * Remove a receiver of incoming messages on a channel
     *
     * @param channel  constant indicating the channel id
     * @param listener the receiver to expunge
     */
    public final void removeListener(ChatMessage.Channel channel, ChatMessageListener listener) {
        listenersByChannel.get(channel).remove(listener);
    }

    /**
     * Mark a channel as unread
     *
     * @param channel constant that represents the channel to mark unread
     */
    public void markUnread(ChatMessage.Channel channel) {
        this.unreadChannels.add(channel);
    }

    /**
     * Check if a channel is unread
     *
     * @param channel constant that represents the channel to check if is unread
     */
    public final boolean isUnread(ChatMessage.Channel channel) {
        return this.unreadChannels.contains(channel);
    }

    /**
     * Marks all the listeners for a channel as read.
     *
     * @param channel which channel has been read
     */
    public final void markRead(ChatMessage.Channel channel) {
        // The channel is cleared from the unread set before listeners are told, so isUnread
        // returns false inside onMessagesRead.
        this.unreadChannels.remove(channel); // mark channel as read

        // fire a read event
        for (ChatMessageListener listener : listenersByChannel.get(channel)) {
            listener.onMessagesRead(channel);
        }
    }

    /**
     * Orders messages oldest first; createdOnDate must not be null.
     */
    public final class MessageDateComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            ChatMessage firstMessage = (ChatMessage) first;
            ChatMessage secondMessage = (ChatMessage) second;

            // The difference is reduced to its sign instead of being cast to int, which could
            // overflow for dates far apart.
            long difference = firstMessage.createdOnDate.getTime() - secondMessage.createdOnDate.getTime();

            if (difference < 0) {
                return -1;
            } else if (difference == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public static void reportPlayer(BaseDialog dialogView, ChatUser chatUser, String channelID) {
        ChatReportPlayerCommand reportPlayerCommand = new ChatReportPlayerCommand(dialogView, chatUser, channelID);
        reportPlayerCommand.execute();
    }

    /**
     * Returns a new list; messages that are null or lack a sender id are dropped along with muted
     * ones.
     */
    public List<ChatMessage> filterMutedMessages(final List<ChatMessage> messages) {
        final List<ChatMessage> filteredMessages = new ArrayList<ChatMessage>();

        // remove messages sent by muted chat users
        for (ChatMessage message : messages) {

            if (message != null && message.sender != null && message.sender.id != null) {
                boolean hasBeenMuted = false;

                for (MutedChatUser mutedChatUser : mutedChatUsers) {
                    if (mutedChatUser != null && mutedChatUser.id != null) {
                        String senderID = message.sender.id;
                        // Muted ids are compared as strings, so an id of 42 matches sender id
                        // "42".
                        String mutedChatUserID = mutedChatUser.id.toString();

                        if (mutedChatUserID.equals(senderID)) {
                            hasBeenMuted = true;
                            break;
                        }
                    }
                }

                if (!hasBeenMuted) {
                    filteredMessages.add(message);
                }
            }
        }

        return filteredMessages;
    }
}
