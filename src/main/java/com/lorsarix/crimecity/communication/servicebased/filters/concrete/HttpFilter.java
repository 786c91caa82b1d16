/*
 * Sends a serialized JSON batch to the game server by HTTP POST and turns the reply into a string
 * for the next filters. For each SEND_MSG the error field is reset, then execute and
 * getResponseContent run in turn, recording failures in mBgThreadError and updating the shared
 * stats object with the timeout flag, transaction time and HTTP status. If an error is recorded,
 * it goes into a fresh CmdErrorInfo, which is sent as an error notification when it reports an
 * error condition; otherwise the body goes on under the same id. After a transport failure the
 * client is shut down and rebuilt, so the next request uses a new connection manager.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.os.Looper;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.communication.servicebased.CmdErrorInfo;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.datamodel.communication.CommandErrorInfo;
import com.lorsarix.crimecity.game.Game;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFilter extends PassiveFilter {
    private static final String LOG_TAG = HttpFilter.class.getSimpleName();

    public static final int SEND_MSG           = 0;

    /**
     * Rebuilt for every SEND_MSG so no error state carries over between requests.
     */
    private CmdErrorInfo                mErrorInfo;
    private HttpClient                  mHttpClient;
    private CommandFilterChainManager   mFilterChainManager;
    /**
     * Error code for the current request, or null while no error has occurred; the checks in
     * getResponseContent set it only when it is still null, so the earliest error found is the one
     * reported.
     */
    private String                      mBgThreadError;
    private boolean                     mUseProxy;
    /**
     * Status code of the last response received, also copied as text into the stats object.
     */
    private int                         mHttpStatusCode;

    public HttpFilter() {
        initHttpClient();
    }

    public HttpFilter(Looper looper) {
        super(looper);
        initHttpClient();
    }

    /**
     * Inititialize HTTP client
     */
    private void initHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        // The connect timeout and the socket read timeout are both 30 000 ms.
        int socketConnTimeout = 30 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParams, socketConnTimeout);
        int timeout = 30 * 1000;
        HttpConnectionParams.setSoTimeout(httpParams, timeout);

        // A boolean resource turns the proxy on; its host comes from a string resource and its
        // port is fixed at 8888.
        mUseProxy = CrimeCityApplication.getContext().getResources().getBoolean(R.bool.proxy);

        // Each call makes a new client; execute calls initHttpClient again after errors, which
        // replaces this field.
        mHttpClient = new DefaultHttpClient(httpParams);

        if (mUseProxy) {
            HttpHost proxy = new HttpHost(
                CrimeCityApplication.getContext().getString(R.string.proxy_url), 8888);
            mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    /**
     * Execute a call to the server
     * 
     * @param msg JSON message to send
     *
     * @return Response object, or null on error
     */
    public HttpResponse execute(String msg) {
        System.currentTimeMillis();

        HttpResponse response = null;
        String method = "call";

        // The endpoint depends on the authentication state: unauthenticated requests go to
        // authenticate_device and all others to call, matching the serialization filter's choice
        // of wrapper.
        if (!mFilterChainManager.getStateInfo().isAuthenticated()) {
            method = "authenticate_device";
        }

        HttpPost httppost =
            new HttpPost(Config.SERVER_URL + "index.php/json_gateway?svc=BatchController." + method);

        try {
            // An unsupported charset name here throws UnsupportedEncodingException, an
            // IOException, which is reported as ERROR_HTTP below.
            StringEntity se = new StringEntity(msg, "UTF8");
            httppost.setEntity(se);
            httppost.setHeader("Accept", "application/json");
            httppost.setHeader("Content-type", "application/json; charset=UTF-8;");

            response = mHttpClient.execute(httppost);

            // The timeout flag is cleared only after a successful execute and set when the socket
            // times out.
            mFilterChainManager.getStateInfo().getStatsObject().mIsTimeout = false;
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            mBgThreadError              = CommandErrorInfo.ERROR_SOCKET_TIMEOUT;
            mFilterChainManager.getStateInfo().getStatsObject().mIsTimeout = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            mBgThreadError              = CommandErrorInfo.ERROR_NETWORK;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            mBgThreadError              = CommandErrorInfo.ERROR_HTTP;
        } catch (java.lang.NullPointerException npe) {
            npe.printStackTrace();
            mBgThreadError              = CommandErrorInfo.ERROR_HTTP;
        } catch (Throwable t) {
            mBgThreadError              = CommandErrorInfo.ERROR_UNKNOWN;
            t.printStackTrace();
            // The stack trace is captured into a string through a PrintStream so the logger
            // receives it in full.
            ByteArrayOutputStream bStream =
                new ByteArrayOutputStream();
            PrintStream pr = new  PrintStream(bStream);
            t.printStackTrace(pr);
            Logger.logError("Command Error with Exception: " + bStream.toString());
        }

        // A null response without any exception still counts as an HTTP error.
        if (response == null && mBgThreadError == null) {
            mBgThreadError = CommandErrorInfo.ERROR_HTTP;
        }

        // On any error the response is discarded, and the old client's connection manager is shut
        // down to release its connections before a new client is built.
        if (mBgThreadError != null) {
            response = null;
            mHttpClient.getConnectionManager().shutdown();
            initHttpClient();
        }

        return response;
    }

    /**
     * Based on the response object, extract
     * out the json string response.
     *
     * @param httpResponse Response object
     *
     * @return String response from server
     */
    public String getResponseContent(HttpResponse httpResponse) {
        System.currentTimeMillis();

        CCStatsObject statsObject = mFilterChainManager.getStateInfo().getStatsObject();

        // Elapsed time in whole seconds since the start milliseconds stored by the serialization
        // filter; 5400 ms elapsed gives "5". This is computed even when the response is null.
        statsObject.mTransactionTime =
            String.valueOf((Game.time().inMillis() -
            statsObject.mTransactionStartTimeInMillis)/1000);

        String jsonString = null;
        StatusLine statusLine;

        // A null response skips all status and body handling and returns null, since execute has
        // already recorded the error.
        if (httpResponse != null) {
            statusLine = httpResponse.getStatusLine();
            mHttpStatusCode = statusLine.getStatusCode();

            mFilterChainManager.getStateInfo().getStatsObject().mHttpResponseStatus =
                String.valueOf(mHttpStatusCode);

            // A status other than 200 sets ERROR_HTTP, but the body is still read below so its
            // text is returned.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK &&
                mBgThreadError == null) {
                mBgThreadError = CommandErrorInfo.ERROR_HTTP;
            }
                BufferedReader jsonReader = null;
                try {
                    jsonReader = new BufferedReader(new InputStreamReader(
                            httpResponse.getEntity().getContent(), "UTF-8"));
                    StringBuilder jsonBuilder = new StringBuilder();
                    // readLine strips line terminators, so a body spread over several lines is
                    // joined without newlines.
                    for (String line = null; (line = jsonReader.readLine()) != null;) {
                        jsonBuilder.append(line);
                    }
                    jsonString = jsonBuilder.toString();
                    // An empty body with no earlier error is treated as corrupted server data.
                    if (jsonString.length() <= 0 && mBgThreadError == null) {
                        mBgThreadError = CommandErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }


            if (jsonString == null && mBgThreadError == null) {
                //Unknown
                mBgThreadError = CommandErrorInfo.ERROR_UNKNOWN;
            }
        }

        return jsonString;
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        HttpResponse response;
        String       content;
        String jsonMessage;

        switch(msg.getMessageId()) {
            case SEND_MSG:
                // Cleared for each message so an error from an earlier request is not reported
                // again.
                mBgThreadError = null;
                mErrorInfo = new CmdErrorInfo();
                jsonMessage = (String) msg.getData();
                response    = execute(jsonMessage);
                content     = getResponseContent(response);
                if (mBgThreadError != null) {
                    mErrorInfo.setNetworkRelatedError(mBgThreadError);
                }
                // The content, which may be null, goes on only when CmdErrorInfo reports no error
                // condition.
                if (mErrorInfo.isErrorCondition()) {
                    notifyOutputFiltersOfError(mErrorInfo);
                } else {
                    notifyOutputFilters(msg.getMessageId(), content);
                }
                break;
        }
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        notifyOutputFiltersOfError(errorInfoObject);
    }
}
