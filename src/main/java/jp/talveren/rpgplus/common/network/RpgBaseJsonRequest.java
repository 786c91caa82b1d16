package jp.talveren.rpgplus.common.network;

import java.io.IOException;
import java.io.InputStream;

import jp.talveren.networksdk.messageexecutor.request.BaseRequest;

import org.json.JSONException;

/**
 * Base class for game-specific requests.
 */
public abstract class RpgBaseJsonRequest<T> extends BaseRequest<RpgBaseJsonRequest<T>, T> {
	private final String uri;
	private final String proxyUri;
	private final Object json;

	/**
	 * Constructor for a new request with a json object to send.
	 * 
	 * @param uri
	 *            URI for the resource we want.
	 * @param proxyUri
	 *            proxy URI for the resource.
	 * @param json
	 *            json object we want to send
	 */
	public RpgBaseJsonRequest(String uri, String proxyUri, Object json) {
		// No value is passed to the base class; uri, proxyUri and json are held here instead.
		super(null);
		this.uri = uri;
		this.proxyUri = proxyUri;
		this.json = json;
        // Each request of this kind is recorded in the request history.
        this.setRecordHistory(true);
	}

	@Override
	public String getUri() {
		return this.uri;
	}

	@Override
	public String getProxyUri() {
		return this.proxyUri;
	}

	/**
	 * Returns request body.
	 */
	@Override
	protected String serializeRequest() {
		// A null json body is sent as an empty string rather than "null".
		return (this.json == null) ? "" : this.json.toString();
	}

	/**
	 * Calls the parseInputStream defined by descendants.
	 * Closes input stream.
	 */
	@Override
	protected T deserializeResponse(InputStream inputStream) {
		// Returns null on any parse failure; callers must handle a null response.
		T response = null;
		try {
		    response = this.parseInputStream(inputStream);
		}
		catch (JSONException e) {
            // JSON and I/O errors are both recorded on the request.
            this.recordError(e);
		    response = null;
		}
		catch (IOException e) {
            e.printStackTrace();
            this.recordError(e);
		    response = null;
		}
		finally {
			// The stream is closed on every path, including after a parse failure; a failure to
			// close is only printed.
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException e) {
                    e.printStackTrace();
				}
			}
		}
		return response;
	}
	
	protected abstract T parseInputStream(InputStream inputStream) throws IOException, JSONException;
}
