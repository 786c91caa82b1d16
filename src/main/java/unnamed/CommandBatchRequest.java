/*
 * Request that sends a batch of commands to the server's batch gateway. serializeRequest turns the
 * commands into a positional JSON array using the application's object mapper. getUri appends the
 * endpoint name as the svc parameter of the gateway URL.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.networksdk.messageexecutor.response.ResponseListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.communication.AbstractRequest;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.SessionObject;

public final class CommandBatchRequest extends AbstractRequest {

    public CommandBatchRequest(ResponseListener<AbstractRequest, ServerResponse> listener, Command... commands) {
        super(listener, commands);
    }

    @Override
    public String serializeRequest() {
        List<Object> payload = new ArrayList<Object>();

        // The session spans from the first command's sequence number to the last one's. At least
        // one command is therefore required, since an empty batch throws at commands[0].
        payload.add(new SessionObject(commands[0].mSequenceNumber, commands[commands.length -1].mSequenceNumber, commands));
        payload.add(commands);
        payload.add(GameState.getInstance().player.player.mPlayerID);
        payload.add(getRequestTime());
        // Order matters here: session, commands, player id, request time, then stats, serialized
        // together as one JSON array.
        payload.add(stats);

        // If serialization fails this stays empty, so the caller gets an empty body instead of an
        // exception; the stack trace is logged under the JSON tag.
        String data = "";
        try {
            data = RPGPlusApplication.getObjectMapper().writeValueAsString(payload);
        } catch (IOException e) {
            e.printStackTrace();
            PrintWriter pw = null;
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream(128);
                pw = new PrintWriter(b);
                e.printStackTrace(pw);
                pw.flush();
                Logger3.log("JSON", "Json Serialization Exception: " + b.toString());
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
        return data;
    }

    @Override
    public String getUri() {
        return RPGPlusApplication.getDataManager().getServerUrl() + "/index.php/json_gateway?svc=" + getEndpoint();
    }

    @Override
    public String getEndpoint() {
        return "BatchController.call";
    }
}
