package jp.talveren.marketing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.Endpoints;

/**
 * Utilities class for digests, random strings, connectivity checks and file sizes
 *
 */
public class Utils {

	public interface GeneralCallbackHandler {

		/**
		 * general callback handler for specified data
		 * @param dataToHandle the data to handle
		 * @param action the action name
		 */
		public void handleResponse(Object dataToHandle, String action);
	}

	//static logger
	private static final String TAG = Utils.class.getCanonicalName();

	private static Random random;

	/**
	 * Returns the hexadecimal digest for the specified algorithm and the specified string.
	 *
	 * @param algorithm the algorithm to use
	 * @param value the string to digest
	 * @return a string containing the hexadecimal digest
	 * @throws java.security.NoSuchAlgorithmException if no {@link java.security.MessageDigest MessageDigest}
	 *              implementation for the algorithm can be found
	 * @throws java.io.UnsupportedEncodingException if UTF-8 encoding is not supported
	 * @see java.security.MessageDigest
	 */
	public static String digest(String algorithm, String value)
		throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String resultDigest;
		MessageDigest digest;

		digest = MessageDigest.getInstance(algorithm);

		byte[] buffer = value.getBytes("UTF-8");
		digest.update(buffer, 0, buffer.length);

		byte[] result = digest.digest();
		resultDigest = toHex(result);

		return resultDigest;
	}

	/**
	 * Lowercase hex, two chars per byte. For example, byte 0x3A gives "3a" and byte -1 gives "ff",
	 * because the masking yields 0 to 15 for negative bytes too.
	 */
	private static String toHex(byte[] results) {
		StringBuffer md5 = new StringBuffer();
		for (byte b : results) {
			int val1 = (b >>> 4) & 0xf;
			int val2 = b & 0xf;
			// high nibble first, then low nibble
			for (int i = 0; i < 2; i++) {
				if (val1 >= 0 && val1 <= 9)
					val1 += '0';
				else
					val1 += 'a' - 10;
				md5.append((char) val1);
				val1 = val2;
			}
		}
		return md5.toString();
	}

	/**
	 * Returns stringSize hex chars taken from stringSize random bytes, using only the first half
	 * of the hex output. For example, a size of 4 gives 8 hex chars cut down to 4. Returns null if
	 * generation fails, and a negative size throws before the try.
	 */
	public static String randomString(int stringSize) {
		String output = null;
		byte[] bytes = new byte[stringSize];
		try {
			// The generator is created lazily once and shared. This is not synchronized.
			if (random == null) random = SecureRandom.getInstance("SHA1PRNG");
			random.nextBytes(bytes);
			output = toHex(bytes).substring(0, stringSize);
		} catch (Exception ex) {
			Log.e(Utils.class.getName(), ex.getMessage(), ex);
		}
		return output;
	}
	
	/**
	 * Tries the cheap local check first and returns false at once if there is no active connected
	 * network. Otherwise, including when context is null, it confirms by POSTing to the check url
	 * and needs HTTP 200. This blocks on the network, so do not call it on the main thread.
	 */
	public static boolean isConnected(Context context){
		boolean res=false;
		if(context!=null){
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
				res=activeNetworkInfo != null && activeNetworkInfo.isConnected();
				if(!res) {
					Logger.info(TAG, "Connection test, connected="+res);
					return res;
				}
			}
		}
			
		HttpPost httppost = new HttpPost(Endpoints.CHECK_CONNECTION_URL);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = HttpInstrumentation.execute(client, httppost);
			res = response !=null && response.getStatusLine()!=null
					&& response.getStatusLine().getStatusCode()==HttpStatus.SC_OK;
			
		} catch (IllegalStateException e) {
			res=false;
		} catch (UnknownHostException e) {
			res=false;
		}catch (Exception e) {
			res=false;
		}finally {
			// The entity is consumed before shutdown so the connection is released. Errors here
			// are ignored so shutdown always runs.
			try {
				if (response != null && response.getEntity()!=null) {
					response.getEntity().consumeContent();
				}
			} catch (Exception e) {
			}
			client.getConnectionManager().shutdown();
		}

		Logger.info(TAG, "Connection test, connected="+res);
		
		return res;
	}


    /**
     * Integer division rounds down, so files under 1 MiB report 0. For example, 3,500,000 bytes
     * gives 3. A null file gives 0.
     */
    public static long sizeInMb(File file) {
        long res=0;
		if(file!=null){
			res=file.length()/(1024*1024);
		}
        return res;
    }
}
