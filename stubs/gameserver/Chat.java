/*
 * STAND-IN GAME SERVER, its chat uplink (not the game's real chat server): a websocket endpoint on
 * the loopback at /websocket, where the client subscribes with the uplink id and token that the
 * login named, gets back its channel keys, and receives each message that is published to one of
 * its channels. A connection whose channels change (a guild joined or left, or an uplink subscribe) is
 * sent its new channel keys in the same form, and a player's open connections are told the events
 * Events sends them (king of the hill's war declared, started and ended). It keeps each channel's messages
 * in memory for the history the client asks for.
 */
package gameserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Chat extends WebSocketServer {
    private final ObjectMapper mapper = new ObjectMapper();
    /** The channel keys of each uplink token, as the login handed them out. */
    private final Map<String, List<String>> channelsByToken = new HashMap<String, List<String>>();
    /** The channel keys each connection subscribed to, and the token it subscribed with. */
    private final Map<WebSocket, List<String>> channelsByConnection = new HashMap<WebSocket, List<String>>();
    private final Map<WebSocket, String> tokenByConnection = new HashMap<WebSocket, String>();
    private final Map<String, ArrayNode> historyByChannel = new HashMap<String, ArrayNode>();
    /** Guards the maps above (the server's own lock is left to Java-WebSocket). */
    private final Object lock = new Object();
    /** Open once the endpoint listens (its port is known from then on). */
    final CountDownLatch listening = new CountDownLatch(1);

    Chat() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    /**
     * Lets the holder of the token subscribe to these channels; a connection open with the token
     * whose channels changed (a guild joined or left) is told its new channels as on subscribing.
     */
    void allow(String token, List<String> channels) {
        synchronized (lock) {
            channelsByToken.put(token, channels);
            for (Map.Entry<WebSocket, String> subscriber : tokenByConnection.entrySet()) {
                if (token.equals(subscriber.getValue()) && !channels.equals(channelsByConnection.get(subscriber.getKey()))
                        && subscriber.getKey().isOpen()) {
                    subscribe(subscriber.getKey(), token);
                }
            }
        }
    }

    /** Keeps the message (a ChatMessage as the client reads it) and sends it to the channel's subscribers. */
    void publish(String channel, ObjectNode message) {
        synchronized (lock) {
            ArrayNode history = historyByChannel.get(channel);
            if (history == null) {
                history = mapper.createArrayNode();
                historyByChannel.put(channel, history);
            }
            history.add(message);
            ObjectNode event = mapper.createObjectNode();
            event.put("type", "loqui.message");
            event.set("payload", message);
            String text = event.toString();
            for (Map.Entry<WebSocket, List<String>> subscriber : channelsByConnection.entrySet()) {
                if (subscriber.getValue().contains(channel) && subscriber.getKey().isOpen()) {
                    subscriber.getKey().send(text);
                }
            }
        }
    }

    /** Sends the payload, as an uplink event_with_payload, to the connections open with the token. */
    void tell(String token, ObjectNode payload) {
        synchronized (lock) {
            ObjectNode event = mapper.createObjectNode();
            event.put("type", "event_with_payload");
            event.set("payload", payload);
            for (Map.Entry<WebSocket, String> subscriber : tokenByConnection.entrySet()) {
                if (subscriber.getValue().equals(token) && subscriber.getKey().isOpen()) {
                    subscriber.getKey().send(event.toString());
                }
            }
        }
    }

    /** The messages of each channel: channel key to messages, oldest first. */
    ObjectNode history(List<String> channels) {
        synchronized (lock) {
            ObjectNode result = mapper.createObjectNode();
            for (String channel : channels) {
                ArrayNode history = historyByChannel.get(channel);
                result.set(channel, history == null ? mapper.createArrayNode() : history.deepCopy());
            }
            return result;
        }
    }

    int port() {
        return getPort();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        synchronized (lock) {
            channelsByConnection.remove(connection);
            tokenByConnection.remove(connection);
        }
    }

    /** A subscribe names the token: the answer lists the channel keys it may read. Heartbeats need no answer. */
    @Override
    public void onMessage(WebSocket connection, String text) {
        synchronized (lock) {
            JsonNode message;
            try {
                message = mapper.readTree(text);
            } catch (IOException e) {
                return;
            }
            if ("subscribe".equals(message.path("type").asText())) {
                subscribe(connection, message.path("payload").path("token").asText());
            }
        }
    }

    /** Subscribes the connection to the token's channels and sends it their keys (or unauthorized). */
    private void subscribe(WebSocket connection, String token) {
        List<String> channels = channelsByToken.get(token);
        ObjectNode answer = mapper.createObjectNode();
        if (channels == null) {
            answer.put("type", "unauthorized");
            answer.putObject("payload");
        } else {
            channelsByConnection.put(connection, new ArrayList<String>(channels));
            tokenByConnection.put(connection, token);
            answer.put("type", "subscribed");
            ArrayNode keys = answer.putArray("payload");
            for (String channel : channels) {
                keys.add(channel);
            }
        }
        connection.send(answer.toString());
    }

    @Override
    public void onMessage(WebSocket connection, ByteBuffer bytes) {
    }

    @Override
    public void onError(WebSocket connection, Exception error) {
    }

    @Override
    public void onStart() {
        listening.countDown();
    }
}
