/*
 * Keeps one websocket to the uplink server named in UplinkInfo, subscribes on each connect, and
 * passes parsed server messages to a listener. State goes from DISCONNECTED to CONNECTING in
 * connect(), to CONNECTED in onConnect, and back to DISCONNECTED in onDisconnect or onError, and
 * setState sends a local broadcast on each change into or out of CONNECTED. Retries and heartbeats
 * are runnables posted on a main-looper handler, and a "subscribed" reply resets the retry count
 * and starts the heartbeat loop. The connectRequested flag gates retries: connect() sets it and
 * disconnect() clears it.
 */
package jp.talveren.rpgplus.uplink;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import com.codebutler.android_websockets.WebSocketClient;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.command.SubscribeCommand;
import jp.talveren.rpgplus.chat.data.ChatMessage;
import jp.talveren.rpgplus.common.model.json.UplinkInfo;
import jp.talveren.rpgplus.common.model.json.UplinkResponse;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

import unnamed.GameState;

/**
 * Keeps track of our connection to the websocket, and reconnects us when we lose connection
 */
public class UplinkManager implements CommandProtocol, WebSocketClient.Listener {
    /**
     * Broadcast actions: setState sends the first two and onMessage sends the third after a
     * subscription, so receivers register with these strings.
     */
    public static final String CONNECTED_FILTER_STRING = "jp.talveren.uplink.connected";
    public static final String DISCONNECTED_FILTER_STRING = "jp.talveren.uplink.disconnected";
    public static final String SUBSCRIBED_FILTER_STRING = "jp.talveren.uplink.subscribed";

    public enum ConnectionState {
        CONNECTED, CONNECTING, DISCONNECTED
    }

    /**
     * Built once and reused for every broadcast.
     */
    private static final Intent subscribedIntent = new Intent(SUBSCRIBED_FILTER_STRING);
    private static final Intent connectedIntent = new Intent(CONNECTED_FILTER_STRING);
    private static final Intent disconnectedIntent = new Intent(DISCONNECTED_FILTER_STRING);
    private static final String logTag = UplinkManager.class.getSimpleName();
    private final OnUplinkEventListener listener;
    private final Context context;
    /**
     * Counts attempts since the last connect or subscription; onConnect and a "subscribed" message
     * reset it to 0, so hitting maxRetries stops retries until one of those happens.
     */
    private int retryCount = 0;
    private final int retryIntervalMs;
    private final int maxRetries;
    /**
     * Uses the main looper, so retry and heartbeat runnables run one at a time on that thread.
     */
    public final Handler handler;
    /**
     * Posted once per drop by onDisconnect or onError and never reposts itself, so each failure
     * yields at most one attempt.
     */
    public final Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            if (state == ConnectionState.CONNECTED) { // check we're connected
                handler.removeCallbacks(retryRunnable);
            } else {
                // With maxRetries 3, a fourth queued run does nothing; after disconnect() clears
                // connectRequested, a run already queued also does nothing.
                if (connectRequested && (retryCount < maxRetries)) { // don't retry
                                                                     // constantly
                    retryCount++;
                    // The retry runs a subscribe command rather than calling webSocket.connect()
                    // itself.
                    final SubscribeCommand subCommand = new SubscribeCommand(new WeakReference<Context>(context), true);
                    subCommand.execute();
                }
            }
        }
    };

    private final int heartbeatIntervalMs;
    /**
     * Runs as a loop that posts itself again every heartbeatIntervalMs while connected; when it
     * finds the state not CONNECTED it stops and calls connect(), which also sets connectRequested
     * again.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public final void run() {
            if (state == ConnectionState.CONNECTED) {
                sendMessage("{\"payload\":{},\"type\":\"heartbeat\"}");
                handler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
            } else {
                handler.removeCallbacks(heartbeatRunnable);
                // reconnect if we're disconnected
                connect();
            }
        }
    };

    public final WebSocketClient webSocket;
    public UplinkInfo uplinkInfo;
    public ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * Only while this is true does a drop schedule a retry.
     */
    public boolean connectRequested = false;

    /**
     * @param context the app context to broadcast messages to
     * @param uplinkInfo Connection info
     * @param listener Objects to notify when events come in
     */
    public UplinkManager(final Context context, final UplinkInfo uplinkInfo, OnUplinkEventListener listener) {
        this.context = context;
        this.uplinkInfo = uplinkInfo;
        this.listener = listener;

        handler = new Handler(Looper.getMainLooper());

        // These settings are in seconds and converted to milliseconds, so uplinkHeartbeatTime 30
        // gives 30000.
        final SharedGameProperty sgp = GameState.getInstance().sharedGameProperties;
        heartbeatIntervalMs = sgp.uplinkHeartbeatTime * 1000;
        retryIntervalMs = sgp.uplinkRetryInterval * 1000;
        maxRetries = sgp.maxUplinkConnectionRetries;

        final String uplinkUri = String.format(Locale.US,
                                               "ws://%1$s:%2$d/websocket",
                                               this.uplinkInfo.stream.hostname,
                                               this.uplinkInfo.stream.port);

        URI uri = URI.create(uplinkUri);
        webSocket = new WebSocketClient(uri, this, null);

        // The socket starts connecting as soon as the manager is built.
        connect();
    }

    public final void connect() {
        connectRequested = true;
        // Only a DISCONNECTED manager opens the socket, so calls made while CONNECTING or
        // CONNECTED only record the request.
        if (state == ConnectionState.DISCONNECTED) {
            setState(ConnectionState.CONNECTING);
            webSocket.connect();
        }
    }

    /** Closes the socket and stops the retries and heartbeats until connect is called again. */
    public final void disconnect() {
        connectRequested = false;
        handler.removeCallbacks(retryRunnable);
        handler.removeCallbacks(heartbeatRunnable);
        // The flag is cleared before the socket closes, so when onDisconnect runs for this close
        // it sets DISCONNECTED but queues no retry.
        webSocket.disconnect();
    }

    /**
     * Input whose first two bytes are not the gzip magic (0x1f then 0x8b, low byte first) is
     * returned unchanged.
     */
    private static byte[] decompress(byte[] gzipData) {
        if (gzipData.length >= 2 && gzipData[0] == (byte) GZIPInputStream.GZIP_MAGIC
                    && gzipData[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8)) {
            byte[] bytes = gzipData;
            try {
                ByteArrayInputStream bytein = new ByteArrayInputStream(gzipData);
                GZIPInputStream gzein = new GZIPInputStream(bytein);
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                int res = 0;
                byte buf[] = new byte[1024];
                // read returns -1 at end of stream, which ends the loop; reads of zero bytes write
                // nothing.
                while (res >= 0) {
                    res = gzein.read(buf, 0, buf.length);
                    if (res > 0) {
                        byteout.write(buf, 0, res);
                    }
                }
                bytes = byteout.toByteArray();
                byteout.close();
                gzein.close();
            } catch (IOException e) {
                // On failure, bytes still holds the compressed input, so that is what is returned.
                e.printStackTrace();
            }
            return bytes;
        } else {
            return gzipData;
        }
    }

    public final boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public void onCommandError(final CommandResponse response, final String errorMessage, final String title) {}

    @Override
    public void onCommandSuccess(final CommandResponse response) {
        // Opens the socket without going through connect(), so state is not set to CONNECTING and
        // connectRequested is unchanged.
        webSocket.connect();
    }

    @Override
    public void onConnect() {
        setState(ConnectionState.CONNECTED);
        retryCount = 0;

        // The subscribe request is the first message on every new connection; the server's
        // "subscribed" reply is handled in onMessage.
        final String forgeMsg = String.format(Locale.US,
                                              "{\"payload\":{\"hub\":\"%1$s\",\"id\":\"%2$s\",\"token\":\"%3$s\"},\"type\":\"subscribe\"}",
                                              uplinkInfo.hub,
                                              uplinkInfo.id,
                                              uplinkInfo.token);
        sendMessage(forgeMsg);
    }

    @Override
    public void onDisconnect(int code, String reason) {
        setState(ConnectionState.DISCONNECTED);
        // Removing any queued retry first keeps at most one retry pending.
        handler.removeCallbacks(retryRunnable);
        if (connectRequested) {
            handler.postDelayed(retryRunnable, retryIntervalMs);
        }
    }

    @Override
    public void onError(final Exception error) {
        setState(ConnectionState.DISCONNECTED);
        // Same handling as onDisconnect, so a failed attempt also waits retryIntervalMs before
        // retrying.
        handler.removeCallbacks(retryRunnable);
        if (connectRequested) {
            // Try again after the retry interval.
            handler.postDelayed(retryRunnable, retryIntervalMs);
        }
    }

    @Override
    public void onMessage(final byte[] data) {
        // Binary frames are gunzipped if needed, then decoded with the platform default charset
        // and handled as text.
        onMessage(new String(decompress(data)));
    }

    @Override
    public void onMessage(String data) {
        // Reads an envelope with type and payload and handles three types; any other type is
        // dropped.
        try {
            final ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();
            final UplinkResponse uplinkResponse = objectMapper.readValue(data, UplinkResponse.class);

            final String type = uplinkResponse.type;

            if ("loqui.message".equals(type)) {
                // The payload node is turned back into JSON text and parsed again as a
                // ChatMessage.
                final String chatMessageData = uplinkResponse.payload.toString();
                final ChatMessage chatMessage = objectMapper.readValue(chatMessageData, ChatMessage.class);
                listener.onReceivedChatMessage(chatMessage);
            } else if ("subscribed".equals(type)) {
                // A "subscribed" message whose payload is missing or JSON null is ignored, so no
                // heartbeats start.
                if (uplinkResponse.payload != null && !uplinkResponse.payload.isNull()) {
                    retryCount = 0;
                    final String channelData = uplinkResponse.payload.toString();
                    final List<String> topics = objectMapper.readValue(channelData,
                                                                       new TypeReference<List<String>>() {
                                                                       });
                    listener.onSubscribed(this, topics);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(subscribedIntent);

                    // Subscription was successful, so request the event details
                    EventDetailsCommand.sendCommandIfInGuild(context);

                    // begin sending heartbeats.
                    handler.removeCallbacks(heartbeatRunnable);
                    // The remove before this post keeps a repeated subscription from starting a
                    // second heartbeat loop.
                    handler.post(heartbeatRunnable);
                }
            } else if ("event_with_payload".equals(type)) {
                final JsonNode payload = uplinkResponse.payload;
                listener.onEventWithPayload(payload);
            }

        } catch (JsonParseException e) {
            // A message that fails to parse is logged and dropped; state and retries are not
            // touched.
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void sendMessage(final String message) {
        // Opcode 1 marks a websocket text frame.
        webSocket.sendFrame(webSocket.parser.frame(message, 1, -1));
    }

    private void setState(ConnectionState state) {
        // Broadcasts only on an edge into or out of CONNECTED, so a failed attempt going
        // CONNECTING to DISCONNECTED sends nothing.
        if (this.state == ConnectionState.CONNECTED && state == ConnectionState.DISCONNECTED) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(disconnectedIntent);
        } else if (this.state != ConnectionState.CONNECTED && state == ConnectionState.CONNECTED) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(connectedIntent);
        }
        this.state = state;
    }

    /**
     * onMessage calls onReceivedChatMessage, onSubscribed and onEventWithPayload for the matching
     * message types.
     */
    public interface OnUplinkEventListener {
        void onReceivedChatMessage(final ChatMessage chatMessage);

        void onSubscribed(final UplinkManager manager, final List<String> topics);

        void onEventWithPayload(final JsonNode payload);

        void onUnauthorized(final JsonNode payload);

        void onForbidden(final JsonNode payload);

        void onDisconnected(final JsonNode payload);
    }
}
