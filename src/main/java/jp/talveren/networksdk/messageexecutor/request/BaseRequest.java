package jp.talveren.networksdk.messageexecutor.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import jp.talveren.networksdk.messageexecutor.response.ResponseListener;

import unnamed.ConnectionHistory;
import unnamed.HistoryEntry;
import unnamed.Logger3;
import unnamed.PinnedTrustManager;

/**
 * This class should be used to perform requests for this library. All uses of it need to parameterize it.
 *
 * @param <RequestType> The Request subclass
 * @param <ResponseType> The Response subclass returned by the sub class.
 */
public abstract class BaseRequest<RequestType extends Request<RequestType, ResponseType>, ResponseType>
        extends Request<RequestType, ResponseType> {
	private static final String logTag = BaseRequest.class.getSimpleName();
    private static final Logger logger = Logger.getLogger(BaseRequest.class.getName());
    private static final String PREF_CONN_HISTORY = "CONNECTION_HISTORY";

    public BaseRequest(ResponseListener<RequestType, ResponseType> listener) {
        super(listener);
    }

    /**
     * Returns the latest HistoryEntry for this Request.
     */
    public final HistoryEntry getLatestHistoryEntry() {
        return connectionHistory.entries.get(connectionHistory.entries.size() - 1);
    }

    /**
     * Sets the Hmac for this Request
     */
    public final void setHmac(Hmac hmac){
        this.hmac = hmac;
    }

    /**
     * Sets the value handed to the trust manager that verifies HTTPS connections.
     */
    public final void setPinnedHost(String hash) {
    	pinnedHost = hash;
    }

    public final void initPreferences(Context context) {
        preferences = context.getSharedPreferences("jp.talveren.networksdk.sharedpreferences",
	         Context.MODE_PRIVATE);
    }

    /**
     * If this is true, record the connection history,
     */
    public final void setRecordHistory(boolean recordHistory){
        this.recordHistory = recordHistory;
    }

    @Override
    protected ResponseType execute() {
        final String currentUri = getUri();
        ResponseType response = executeWithRetry(currentUri);
        if (allowHttpFallback && !getLatestHistoryEntry().isSuccessful() && currentUri.startsWith("https://")) {
            String newUri = currentUri.replace("https://", "http://");
            response = executeWithRetry(newUri);
            if (getLatestHistoryEntry().isSuccessful()) {
                connectionHistory.note = "Failed with HTTPS but succeeded with HTTP";
            }
        }
        if (recordHistory) {
            if (getLatestHistoryEntry().isSuccessful()) {
                if(preferences != null){
                    String string = preferences.getString(PREF_CONN_HISTORY, null);
                    if(string != null){
                        Logger3.log(logTag, string);
                        // Clear preference because we dumped it
                        if(preferences != null){
                            preferences.edit().putString(PREF_CONN_HISTORY, null).commit();
                        }
                    }
                }
                if(connectionHistory.entries.size() > 1){
                    Logger3.log(logTag, connectionHistory.toString());
                }
            }
            else{
                if(preferences != null){
                    SharedPreferences.Editor editor = preferences.edit();
                    Calendar calendar = Calendar.getInstance();
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US);
                    editor.putString(PREF_CONN_HISTORY, "ConnectionHistory saved from " +
                                formatter.format(calendar.getTime()) + ":\n" + connectionHistory)
                            .commit();
                }
            }
        }
        return response;
    }

    /**
     * Execute this Request, and retry it if necessary, up to maxRetries, as long as the request
     * lasts for less than timeoutMs.
     * @return The response from the server, or null
     */
    private ResponseType executeWithRetry(String uri){
        long startMs = SystemClock.elapsedRealtime();
        ResponseType response;
        int i = 0;
        do{
            response = performRequest(uri);

            // Break as soon as the request completes successfully.
            // Also stop if the attempts so far have taken longer than timeoutMs.
            if(getLatestHistoryEntry().isSuccessful() ||
                    SystemClock.elapsedRealtime() - startMs > timeoutMs){
                break;
            }
        }while(++i < maxRetries);
        return response;
    }
    private static String stackTraceToString(StackTraceElement[] trace){
        if(trace == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(StackTraceElement element : trace){
            builder.append(element.toString()).append("\n");
        }
        return builder.toString();
    }
    // Attempts to perform the request.
    private ResponseType performRequest(String uri){
        HttpURLConnection urlConnection = null;
        ResponseType response = null;
        InputStream in = null;
        requestBody = serializeRequest();
        connectionHistory.entries.add(new HistoryEntry(uri));
        startTime = currentTimeSeconds();
        if(timingEnabled) {
            requestSentTime = currentTimeSeconds();
        }
            try {
                String proxyUri = getProxyUri();
                String host = this.pinnedHost;
                URL url = new URL(uri);
                Proxy proxy = null;
                if (proxyUri != null) {
                    // Use the unresolved address so no DNS lookup happens here
                    proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyUri, 8888));
                }

                if (uri.startsWith("https://")) {
                	if (proxy == null) {
                		urlConnection = (HttpsURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                	} else {
                		urlConnection = (HttpsURLConnection) HttpInstrumentation.openConnectionWithProxy(url.openConnection(proxy));
                	}
                    // SSL Pinning
                    TrustManager[] trustManagers = { new PinnedTrustManager(host) };
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, trustManagers, null);
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(ctx.getSocketFactory());
                } else {
                	if (proxy == null) {
                		urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                	} else {
                		urlConnection = (HttpURLConnection) HttpInstrumentation.openConnectionWithProxy(url.openConnection(proxy));
                	}
                }

                urlConnection.setConnectTimeout(timeoutMs);
                urlConnection.setReadTimeout(timeoutMs);
                urlConnection.setDoOutput(true);

                addRequestHeaders(urlConnection);

                // Write the serialized request body
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(requestBody);
                writer.flush();
                writer.close();
                out.close();

                getLatestHistoryEntry().responseCode = urlConnection.getResponseCode();
                getLatestHistoryEntry().responseMessage = urlConnection.getResponseMessage();

                if(timingEnabled) {
                    responseTime = currentTimeSeconds();
                }
                if (getLatestHistoryEntry().isSuccessful()) {
                    in = urlConnection.getInputStream();

                    if (in != null) {
                        response = deserializeResponse(in);
                        if(timingEnabled) {
                            parseTime = currentTimeSeconds();
                        }
                    }
                }
            }
            catch (JsonParseException e){
                e.printStackTrace();
                String s = stackTraceToString(e.getStackTrace());
                String message = e.getMessage() + "\n" + s;
                Logger3.log(this.getClass().getSimpleName(), message);
                recordError(e);
            }
            catch (JsonMappingException e) {
                recordError(e);
            }
            catch (MalformedURLException e) {
                recordError(e);
            }
            catch (IOException e) {
                recordError(e);
            }
            catch (NoSuchAlgorithmException e) {
                recordError(e);
            }
            catch (KeyManagementException e) {
                recordError(e);
            }
            catch (GeneralSecurityException e) {
                recordError(e);
            }
            catch (Exception e) {
                recordError(e);
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        return response;
    }

    public void addRequestHeaders(HttpURLConnection urlConnection) throws GeneralSecurityException {
        // Add headers to request
        urlConnection.addRequestProperty("Accept", "application/json");
        urlConnection.addRequestProperty("Content-type", "application/json; charset=UTF-8;");

        // Add HMAC headers, if applicable
        if(hmac != null){
            hmac.addHmacProperties(urlConnection, requestBody);
        }
    }

    /**
     * If an exception gets thrown, log it to the connection history.
     * @param e The exception that was thrown.
     */
    protected final void recordError(Exception e){
	    getLatestHistoryEntry().error = e;
    }

    /**
     * The timeout time for the Request, in ms. Default value is 30 seconds.
     */
    protected int timeoutMs = 30000;

    /**
     * The maximum number of times to retry a request. Default 3.
     */
    protected int maxRetries = 3;

    public abstract String getUri();

    public abstract String getProxyUri();

    /**
     * Converts the context of the Request obbject into an HTTP POST body.
     * @return The String containing the contents of the POST body.
     */
    protected abstract String serializeRequest();

    /**
     * Converts the InputStream containing the HTTP response to the API response object.
     * @param is The InputStream containing the HTTP response
     * @return The ResponseType object after decoding the response
     */
    protected abstract ResponseType deserializeResponse(InputStream is) throws Exception;

    public static long startTime = 0L;
    private boolean timingEnabled = false;

    private Long requestSentTime = 0L;
    private Long responseTime = 0L;
    private Long parseTime = 0L;


    /**
     * Returns true if this request should fall back to an HTTP request if an HTTPS request fails.
     */
    protected boolean allowHttpFallback = false;

    private static Long currentTimeSeconds() {
        return System.currentTimeMillis()/1000L;
    }

    /**
     * The value handed to the trust manager for HTTPS connections.
     */
    protected String pinnedHost;

    /**
     * The serialized form of the Request object.
     */
    protected String requestBody;

    /**
     * The way this Request will be authorized, if any.
     */
    protected Hmac hmac;

    /**
     * This contains the history of this request's attempts to connect to the server. If a request
     * is just failing often, this can contain many HistoryEntries.
     */
    protected final ConnectionHistory connectionHistory = new ConnectionHistory();

    /**
     * If this is true, the connection history will be logged
     */
    protected boolean recordHistory;

    /**
     * The SharedPreferences object that store the history data.
     */
    protected SharedPreferences preferences;
}
