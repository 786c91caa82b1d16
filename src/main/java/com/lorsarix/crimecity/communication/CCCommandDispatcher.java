package com.lorsarix.crimecity.communication;

import android.os.AsyncTask;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.datamodel.communication.AbstractJsonCall;
import com.lorsarix.crimecity.datamodel.communication.AuthenticateDeviceMessage;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCServerResponse;
import com.lorsarix.crimecity.datamodel.communication.CommandErrorInfo;
import com.lorsarix.crimecity.datamodel.communication.JsonRemotingCall;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class CCCommandDispatcher extends AsyncTask<Void, Void, Integer> {

	private static final String LOG_TAG = "CCCommandDispatcher";

	private static HttpClient sHttpClient;
	public CCServerResponse mServerResponse;
	private String mBgThreadError;

	// stats
	private static CCStatsObject mStatsObject;

	// whether the start-up sequence had completed when this dispatch began
	private boolean mIsStartupCompleteBeforeExecution;

	private long mTimeReceivedCommandResponse;
	public CCCommand[] mCommandArray;
	private int mHttpStatusCode;

	private String mCommandService;

	private String mCommandMethod;

	/**
	 * Should we be using SSL for this request
	 */
	private boolean mUseHttps = false;

	/**
	 * Set to TRUE once the start-up sequence has completed
	 */
	public static boolean sIsStartupComplete = false;

	private static final boolean sUseProxy = CrimeCityApplication.getContext().getResources()
			.getBoolean(R.bool.proxy);

	/**
	 * Static method to call so that the HttpClient that this object uses is properly initialized<br>
	 */
	public synchronized static void initialize() {
		if (sHttpClient != null) {
			try {
				sHttpClient.getConnectionManager().shutdown();
			} catch (Throwable t) {
				// IGNORE this if it blows up-most likely just an old terminated connection stuck
				// around in the pool
			}
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new CCSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			// ignored; https simply won't be registered
		}

		HttpParams params = new BasicHttpParams();

		int socketConnTimeout = 30 * 1000; // 30 seconds
		HttpConnectionParams.setConnectionTimeout(params, socketConnTimeout);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpConnectionParams.setSoTimeout(params, 30000);
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		sHttpClient = new DefaultHttpClient(cm, params);

		if (sUseProxy) {
			String url = CrimeCityApplication.getContext().getString(R.string.proxy_url);
			HttpHost proxy = new HttpHost(url, 8888);
			sHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

	}

	/**
	 * Call this when to completely shutdown the HttpClient
	 */
	public static void shutdown() {
		if (sHttpClient != null) {
			sHttpClient.getConnectionManager().shutdown();
			sHttpClient = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		CommandErrorInfo.reset();

		if (sHttpClient == null) {
			initialize();
		}

		mBgThreadError = null;
		mServerResponse = null;

		// detect if the start-up sequence has already completed
		mIsStartupCompleteBeforeExecution = sIsStartupComplete;

		// we prepared and validated commands for this thread
		mCommandArray = CommandQueue.getInstance().prepareCommandsForDispatch();

		// it's possible that everything in queue was not sent for one reason or another
		if (mCommandArray.length == 0) {
			cancel(false);

			// we have to reset the in-flight state at this point
			CommandQueue.getInstance().setCommandRequestActiveStatus(false);

			// clear the sync-command-while-in-flight state as well
			CommandQueue.getInstance().setSyncCommandWhileInFlight(false);
		}

		// DETERMINE if we should be using HTTPS on this request
		mUseHttps = false;
		for (CCCommand command : mCommandArray) {
			if (command.mIsSecureCommand) {
				mUseHttps = true;
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {

		// construct a vanilla JSON string (JSON OBJECT here)
		String commandString = constructJsonCommandString();

		// SEND http command to server
		HttpResponse httpResponse = sendCommands(commandString);

		// HANDLE server response--in place or after this is complete
		handleResponse(httpResponse);

		return 1;
	}

	/**
	 * Wraps the prepared commands in the matching message type and serializes them.
	 * @return the JSON message string
	 */
	private String constructJsonCommandString() {
		AbstractJsonCall messageWrapper = null;
		String jsonMessageString = null;
		if (mIsStartupCompleteBeforeExecution) {
			messageWrapper = new JsonRemotingCall(mCommandArray);
			messageWrapper.setStatsObject(mStatsObject);

			jsonMessageString = messageWrapper.toJsonArray();
			mMaxSequenceNumberSent = messageWrapper.mMaxSequenceNumberSent;
		} else {
			messageWrapper = new AuthenticateDeviceMessage(mCommandArray);

			jsonMessageString = messageWrapper.toJsonArray();
			mMaxSequenceNumberSent = messageWrapper.mMaxSequenceNumberSent;
		}

		// populate session object
		prepopulateSessionObject(messageWrapper);

		return jsonMessageString;
	}

	/**
	 * Creates a fresh stats object from the last command of the message.
	 * @param messageWrapper
	 */
	private void prepopulateSessionObject(AbstractJsonCall messageWrapper) {
		mStatsObject = new CCStatsObject();
		mStatsObject.mTransactionStartTimeInMillis = messageWrapper
				.getLastCommandTransactionTimeInMillis();
		mStatsObject.mTransactionStartTime = String.valueOf(messageWrapper
				.getLastCommandTransactionTimeInMillis() / 1000);
		mStatsObject.mNumCommands = messageWrapper.getNumCommands();
		mStatsObject.mService = messageWrapper.getLastCommandService();
		mStatsObject.mMethod = messageWrapper.getLastCommandMethod();
		mCommandMethod = mStatsObject.mMethod;
		mCommandService = mStatsObject.mService;
	}

	protected HttpResponse sendCommands(String jsonMessageString) {

		long timeStartNetwork = System.currentTimeMillis();

		HttpResponse response = null;

		String requestTypeBaseUrl = "call";

		// TEST whether we're AUTHENTICATING or loading new game
		// TODO: this is the LAST COMMAND in batch of commands so we could just have it set up that
		// way (and cache constants for svc & method
		if ((!mIsStartupCompleteBeforeExecution) || (mCommandMethod.equals("load") && mCommandService.equals("start.game"))) {
			requestTypeBaseUrl = "authenticate_device";
		}

		String serverUrl = Config.SERVER_URL.getString();
		if (mUseHttps) {
			serverUrl = serverUrl.replace("http", "https");
		}

		HttpPost httppost = new HttpPost(serverUrl + "index.php/json_gateway?svc=BatchController." + requestTypeBaseUrl);

		try {
			StringEntity se = new StringEntity(jsonMessageString, "UTF8");
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json; charset=UTF-8;");
			response = sHttpClient.execute(httppost);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			mBgThreadError = CommandErrorInfo.ERROR_SOCKET_TIMEOUT;
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			mBgThreadError = CommandErrorInfo.ERROR_NETWORK;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			mBgThreadError = CommandErrorInfo.ERROR_HTTP;
		} catch (NullPointerException e) {
			e.printStackTrace();
			mBgThreadError = CommandErrorInfo.ERROR_HTTP;
		} catch (Throwable t) {
			mBgThreadError = CommandErrorInfo.ERROR_UNKNOWN;
			t.printStackTrace();
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			final PrintStream pr = new PrintStream(bStream);
			t.printStackTrace(pr);
			String exceptionLog = "Command Error with Exception: " + bStream.toString();
			Logger.logError(exceptionLog);
		}

		// no response and no error recorded: treat it as an HTTP error
		if ((response == null && (mBgThreadError == null))) {
			mBgThreadError = CommandErrorInfo.ERROR_HTTP;
		}

		// null out response to maintain one-error-one-handle paradigm
		if (mBgThreadError != null) {
			response = null;
		}

		return response;
	}

	private void handleResponse(HttpResponse httpResponse) {

		long timeEndNetwork = System.currentTimeMillis();

		mTimeReceivedCommandResponse = Game.time().inMillis();

		if (httpResponse != null) {
			String responseString = null;

			StatusLine statusLine = httpResponse.getStatusLine();

			mHttpStatusCode = statusLine.getStatusCode();

			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {

				if (mBgThreadError == null) {
					mBgThreadError = CommandErrorInfo.ERROR_HTTP;
				}
			}

			try {
				BufferedReader bf = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

				StringBuilder builder = new StringBuilder();
				for (String line = bf.readLine(); line != null; line = bf.readLine()) {
					builder.append(line);
				}

				responseString = builder.toString();

				if (responseString.length() <= 0) {
					if (mBgThreadError == null) {
						mBgThreadError = CommandErrorInfo.ERROR_SERVER_DATA_CORRUPTED;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// the body could not be read and no error was recorded yet
			if (responseString == null && (mBgThreadError == null)) {
				mBgThreadError = CommandErrorInfo.ERROR_UNKNOWN;
			}

			// get working JSON object in there
			mServerResponse = null;
			if (mBgThreadError == null) {
				try {
					mServerResponse = CrimeCityApplication.getObjectMapper().readValue(
							responseString, CCServerResponse.class);

				} catch (JsonParseException e) {
					// response stays null, handled below
				} catch (JsonMappingException e) {
					// response stays null, handled below
				} catch (IOException e) {
					// response stays null, handled below
				} catch (Throwable t) {
					// IGNORE THIS if it blows--just means that we didn't get the JSON object we
					// expected in the response.
				}
			}
		}

		// no parsed response and no error recorded yet: report an unknown error
		if (mServerResponse == null && (mBgThreadError == null)) {
			mBgThreadError = CommandErrorInfo.ERROR_UNKNOWN;
		}
	}

	private Integer mMaxSequenceNumberSent = 0;

	@Override
	protected void onPostExecute(Integer result) {

		// ABORT processing of networking results
		// ONLY if the GAME IS NOT RUNNING anymore
		if (!CCGameController.isGameRunning()) {
			CommandQueue.getInstance().setCommandRequestActiveStatus(false);
		} else {

			// check for network error conditions based off of thread error
			if (mBgThreadError != null) {
				CommandErrorInfo.setNetworkRelatedError(mBgThreadError);
				initialize();
			}

			CommandQueue instance = CommandQueue.getInstance();

			if (CommandErrorInfo.isErrorCondition()) {
				instance.onCommandError(mMaxSequenceNumberSent);
			} else {
				instance.remotingCallDidFinishLoading(mServerResponse);
			}

			// SET the http status code
			mStatsObject.mHttpResponseStatus = String.valueOf(mHttpStatusCode);
			if (CommandErrorInfo.ERROR_SOCKET_TIMEOUT.equals(CommandErrorInfo.getError())) {
				mStatsObject.mIsTimeout = true;
			} else {
				mStatsObject.mIsTimeout = false;
			}

			// setting all transaction information needed for logging purposes
			long totalTransactionTime = mTimeReceivedCommandResponse
					- mStatsObject.mTransactionStartTimeInMillis;
			mStatsObject.mTransactionTime = String.valueOf(totalTransactionTime);
			mStatsObject.mStatus = instance.getStatusOfLastCommandBatchSent();

			// determine error condition of last command sent from CLIENT
			mStatsObject.mIsError = instance.isErrorCondition();

			// flush out (i.e. execute or undo) pending sync commands
			instance.flushPendingSyncCommands();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
