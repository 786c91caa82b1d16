package jp.talveren.networksdk.messageexecutor.request;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

/**
 * Interface that defines the necessary information needed to a Hmac that maybe attached to a
 * {@link BaseRequest}.
 *
 */
public interface Hmac {
    /**
     * Provide an instance of {@link HttpURLConnection}, which can be used to add the necessary
     * Hmac specific properties.
     *
     * @param urlConnection {@link HttpURLConnection} instance for the current request.
     * @param requestBody The serialized request.
     * @throws GeneralSecurityException Thrown if there is a problem adding the Hmac properties.
     */
    public void addHmacProperties(HttpURLConnection urlConnection, String requestBody) throws GeneralSecurityException;
}
