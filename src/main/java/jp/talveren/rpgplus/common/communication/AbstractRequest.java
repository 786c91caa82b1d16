/*
 * Builds the common base for requests that carry one or more Command objects and turn the server's
 * JSON reply into a ServerResponse. The constructor rejects an empty command list and takes the
 * request's sequence number from the last command. It then turns on HMAC signing and host pinning
 * when the ServerConfig flags ask for them, and turns on history recording. When the base class
 * hands back the reply body, deserializeResponse sends it to parseResponse. That method fills a
 * ServerResponse and adopts the reply's session id when it differs from the stored one. Subclasses
 * supply only the endpoint.
 */
package jp.talveren.rpgplus.common.communication;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.talveren.networksdk.messageexecutor.request.BaseRequest;
import jp.talveren.networksdk.messageexecutor.response.ResponseListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.Downloadables;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.SessionObject;
import jp.talveren.rpgplus.data.StatsObject;

import unnamed.Game;
import unnamed.HmacSignedRequest;
import unnamed.ServerConfig;

public abstract class AbstractRequest extends BaseRequest {

    public AbstractRequest(ResponseListener<AbstractRequest, ServerResponse> listener, Command... commands) {
        super(listener);
        this.commands = commands;
        // A call with no commands passes a zero-length varargs array, so it fails here, after
        // super(listener) has already run.
        if (this.commands.length == 0) {
            throw new IllegalArgumentException("Attempting to send RPGPlusRequest with no Commands!");
        }

        // Only the last command's number is used; for commands numbered 5, 6 and 7 the request
        // gets 7.
        lastCommand = this.commands[this.commands.length - 1];

        sequenceNumber = lastCommand.mSequenceNumber;

        // The config is read once, when the request is built, so a later change to hmacEnabled or
        // sslOnProdServer does not affect requests that already exist.
        ServerConfig config = RPGPlusApplication.getDataManager();
        if (config.hmacEnabled) {
            // getEndpoint is called while the object is still being built, before any subclass
            // constructor body has run.
            setHmac(new HmacSignedRequest(this.getEndpoint()));
        }
        if (config.sslOnProdServer) {
            setPinnedHost(ServerConfig.getSslPublicKey());
        }

        initPreferences(RPGPlusApplication.getAppContext());
        setRecordHistory(true);
    }

    private static final String TAG = AbstractRequest.class.getSimpleName();
    /**
     * Static, so one Downloadables instance is shared by every request and is never reset once
     * created.
     */
    private static Downloadables downloadables;
    protected StatsObject stats;
    protected Command[] commands;
    private final Command lastCommand;
    /**
     * The -1 initializer runs right after super(listener), and the constructor body then
     * overwrites it with the last command's number.
     */
    public int sequenceNumber = -1;

    @Override
    public Object deserializeResponse(InputStream content) throws Exception {
        return parseResponse(content);
    }

    public abstract String getEndpoint();

    /**
     * Parsing and session adoption happen in this order, so the session id only changes once the
     * whole reply has been parsed; a parse exception propagates and leaves the session untouched.
     */
    public ServerResponse parseResponse(InputStream responseContent) throws Exception {
        ServerResponse serverResponse = null;
        JsonParser parser = null;
        try {
            JsonFactory jsonFactory = RPGPlusApplication.getJsonFactory();
            parser = jsonFactory.createParser(responseContent);
            // Moves the parser onto the reply's first token before JsonParserSupport.parseObject
            // fills the new ServerResponse.
            parser.nextToken();
            serverResponse = new ServerResponse();
            JsonParserSupport.parseObject(parser, serverResponse);
        } catch (Exception e) {
            throw e;
        } finally {
            // The parser is closed on both success and failure; an IOException from close is only
            // printed, so it can neither replace nor hide the parse result.
            try {
                if (parser != null) {
                    parser.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Get the session ID from the accepted response and verify it against our current session ID
        if (serverResponse != null && serverResponse.mSession != null && serverResponse.mSession.mSessionId != null) {
            String newSessionId = serverResponse.mSession.mSessionId;

            if (!SessionObject.getSessionId().equals(newSessionId)) {
                SessionObject.setSessionId(newSessionId);
            }
        }

        return serverResponse;
    }

    @Override
    public String getProxyUri() {
        String proxyUri;
        ServerConfig config = RPGPlusApplication.getDataManager();
        // When the proxy is disabled the method returns null rather than a URL.
        if (config.proxyEnabled) {
            proxyUri = config.proxyUrl;
        } else {
            proxyUri = null;
        }
        return proxyUri;
    }

    /**
     * @return the time of this request on the server's clock, in seconds
     */
    protected static long getRequestTime() {
        return Game.getStore().currentTimeSeconds();
    }

    /**
     * @return the shared Downloadables, created empty on first use
     */
    protected static Downloadables getDownloadables() {
        // Created lazily on first call with an empty list and preset strings; later calls return
        // the same object, including any changes callers made to it.
        if (downloadables == null) {
            downloadables = new Downloadables();

            downloadables.mDownloadables = new ArrayList<>();
            downloadables.mActive = "";
            downloadables.mStartTime = "0";
            downloadables.mUsing = "";
        }
        return downloadables;
    }
} // end AbstractRequest
