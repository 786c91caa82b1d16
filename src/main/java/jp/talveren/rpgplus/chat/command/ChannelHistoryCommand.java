package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.ChatManager;
import jp.talveren.rpgplus.chat.commandprotocol.ChatCommandProtocol;
import jp.talveren.rpgplus.chat.data.ChatMessage;

import unnamed.BossAlertController;
import unnamed.Game;
import unnamed.KingHillState;
import unnamed.Logger3;

public class ChannelHistoryCommand extends ChatCommand {
    private static final String TAG = ChannelHistoryCommand.class.getSimpleName();
    /**
     * The command name sent to the chat service.
     */
    private static final String CHAT_METHOD_CHANNEL_HISTORY = "channels_history";
    private static final int MAX_NUM_MESSAGES = 200; // maximum number of messages requested

    public ChannelHistoryCommand(WeakReference<Context> contextRef) {
        super(contextRef, new ChannelHistoryCommandProtocol());
    }

    public ChannelHistoryCommand(WeakReference<Context> contextRef, ChannelHistoryCommandProtocol channelHistoryCommandProtocol) {
        super(contextRef, channelHistoryCommandProtocol);
    }

    @Override
    protected String getCommandName() {
        return CHAT_METHOD_CHANNEL_HISTORY;
    }

    @Override
    protected ArrayList<Object> getParameters() {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(MAX_NUM_MESSAGES);
        long endTime = new Date().getTime();
        // The window is 24 * 3600 = 86400 subtracted from a millisecond timestamp, which is 86.4
        // seconds rather than a day.
        long startTime = endTime - 24 * 3600;
        params.add(startTime);
        params.add(endTime);
        return params;
    }

    public static class ChannelHistoryResult {
        @JsonIgnore
        public Map<String, List<ChatMessage>> channelChatMessageHistory;

        @JsonSetter("channels_history")
        public void setChannelsHistory(Object channelsHistory) {
            try {
                // convertValue throws IllegalArgumentException on mismatched data; the history
                // then stays null and onSuccess does nothing.
                channelChatMessageHistory = RPGPlusApplication.getObjectMapper().convertValue(channelsHistory, new TypeReference<Map<String, List<ChatMessage>>>() {
                });
            } catch (IllegalArgumentException e) {
                // an invalid channels_history value is ignored
            }
        }
    }

    public static final class ChannelHistoryCommandProtocol extends ChatCommandProtocol<ChannelHistoryResult> {

        public ChannelHistoryCommandProtocol() {
            super();
        }

        public ChannelHistoryCommandProtocol(WeakReference<Context> contextRef, BossAlertController progressBarManager) {
            super(contextRef, progressBarManager);
        }

        @Override
        protected final void onSuccess(ChannelHistoryResult channelHistoryCommandResponse) {
            ChatManager chatManager = ChatManager.getInstance();

            Map<String, List<ChatMessage>> channelChatMessageHistory = channelHistoryCommandResponse.channelChatMessageHistory;
            if (channelChatMessageHistory != null) {

                // get the read message counts in each channel so we know what is unread or not
                // stored as a string of the form CHANNEL:count,CHANNEL:count

                Map<ChatMessage.Channel, Integer> myMessageCount = new HashMap<ChatMessage.Channel, Integer>();
                // Stored as "GUILD:12,WAR:3"; every entry must have a colon, a numeric count and a
                // valid enum name, or the parse throws.
                String messageCountString = Game.getPrefsService().getString("kothChatCounts", "");
                if (!messageCountString.equals("")) {
                    String rawMessageCount[] = messageCountString.split(",");
                    for (String element : rawMessageCount) {
                        String tmpString[] = element.split(":");
                        String chunkName = tmpString[0];
                        int messageCount = Integer.valueOf(tmpString[1]);

                        // cache value in map keyed by channel
                        ChatMessage.Channel channel = ChatMessage.Channel.valueOf(chunkName);
                        myMessageCount.put(channel, messageCount);
                    }
                }

                // ignore the stored war channel count when no war is in progress
                if (!KingHillState.getInstance().isWarInProgress()) {
                    // Without a war in progress the WAR count falls back to 0, so any war message
                    // marks the channel unread.
                    myMessageCount.remove(ChatMessage.Channel.WAR);
                }

                // update all of your curated message lists
                for (String channelKeyOrType : channelChatMessageHistory.keySet()) {
                    List<ChatMessage> messageList = null;

                    // client uses ChatMessage.Channel enum as key for message list hashmap... parse key to identify...
                    ChatMessage.Channel channel = ChatManager.parseChannel(channelKeyOrType);

                    if (channel == null) {
                        // error
                        Logger3.log(ChatManager.class.getSimpleName(), "Unknown channel key received when updating messages: " + channelKeyOrType);
                        continue;
                    }

                    messageList = channelChatMessageHistory.get(channelKeyOrType);

                    // error checking...
                    if (messageList == null) {
                        // notify an error
                        Logger3.log(ChatManager.class.getSimpleName(), "Received a null message list for channel key: " + channelKeyOrType);
                        continue;
                    }

                    List<ChatMessage> filteredMessages = chatManager.filterMutedMessages(messageList);

                    // sort based on date
                    Collections.sort(filteredMessages, chatManager.new MessageDateComparator());
                    // cache in our map
                    chatManager.messagesByChannel.put(channel, filteredMessages);

                    // count of messages seen the last time this channel was read
                    Integer unReadCount = myMessageCount.get(channel);
                    if (unReadCount == null) {
                        unReadCount = 0;
                    }

                    // compare to last time we read this channel, see if there are new messages!
                    if (messageList.size() > unReadCount) {
                        chatManager.markUnread(channel);
                    }

                    // tell the channel's listeners its messages are loaded
                    for (ChatManager.ChatMessageListener listener : chatManager.listenersByChannel.get(channel)) {
                        listener.onLoadMessages(filteredMessages);
                    }
                }
            }
        }

        @Override
        protected final Class<ChannelHistoryResult> parseTo() {
            return ChannelHistoryResult.class;
        }

        @Override
        protected final void onSuccess() {
        }
    }

}
