// Stand-in for the android-websockets WebSocketClient: hands each call on to Java-WebSocket's client and its events
// back to the Listener.
package com.codebutler.android_websockets;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient {
    /** Builds the frames that sendFrame sends. */
    public final Parser parser = new Parser();
    private final URI uri;
    private final Listener listener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private org.java_websocket.client.WebSocketClient client;

    public WebSocketClient(URI uri, Listener listener, List<? extends NameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        if (extraHeaders != null) {
            for (NameValuePair header : extraHeaders) {
                headers.put(header.getName(), header.getValue());
            }
        }
    }

    public Listener getListener() {
        return listener;
    }

    public synchronized void connect() {
        if (client != null && client.isOpen()) {
            return;
        }
        client = new org.java_websocket.client.WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception ex) {
                listener.onError(ex);
            }
        };
        client.connect();
    }

    public synchronized void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    public synchronized boolean isConnected() {
        return client != null && client.isOpen();
    }

    public synchronized void send(String data) {
        client.send(data);
    }

    public synchronized void send(byte[] data) {
        client.send(data);
    }

    /** Sends a frame built by the parser: its payload goes out as text, binary data, a ping or a close. */
    public synchronized void sendFrame(byte[] frame) {
        int opcode = frame[0] & 0x0f;
        int length = frame[1] & 0x7f;
        int offset = 2;
        if (length == 126) {
            length = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
            offset = 4;
        } else if (length == 127) {
            length = 0;
            for (int i = 2; i < 10; i++) {
                length = (length << 8) | (frame[i] & 0xff);
            }
            offset = 10;
        }
        byte[] payload = new byte[length];
        System.arraycopy(frame, offset, payload, 0, length);
        switch (opcode) {
            case Parser.OP_TEXT:
                client.send(new String(payload, StandardCharsets.UTF_8));
                break;
            case Parser.OP_BINARY:
                client.send(payload);
                break;
            case Parser.OP_PING:
                client.sendPing();
                break;
            case Parser.OP_CLOSE:
                client.close();
                break;
            default:
                throw new IllegalArgumentException("Unsupported opcode: " + opcode);
        }
    }

    /** Builds unmasked WebSocket frames (RFC 6455) that sendFrame takes apart again. */
    public static final class Parser {
        static final int OP_TEXT = 1;
        static final int OP_BINARY = 2;
        static final int OP_CLOSE = 8;
        static final int OP_PING = 9;

        Parser() {
        }

        /** A final frame of the opcode holding the text; errorCode, when not -1, leads the payload of a close frame. */
        public byte[] frame(String data, int opcode, int errorCode) {
            return frame(data.getBytes(StandardCharsets.UTF_8), opcode, errorCode);
        }

        public byte[] frame(byte[] data, int opcode, int errorCode) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int length = data.length + (errorCode == -1 ? 0 : 2);
            out.write(0x80 | opcode);
            if (length <= 125) {
                out.write(length);
            } else if (length <= 0xffff) {
                out.write(126);
                out.write(length >>> 8);
                out.write(length & 0xff);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) (((long) length >>> shift) & 0xff));
                }
            }
            if (errorCode != -1) {
                out.write(errorCode >>> 8);
                out.write(errorCode & 0xff);
            }
            out.write(data, 0, data.length);
            return out.toByteArray();
        }
    }

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }
}
