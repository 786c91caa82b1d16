/*
 * Reports engagement actions to a remote server, keyed by this device and app. initialize must run
 * first: it keeps the context, reads the device ID (or "na" when none is available) and stores an
 * MD5 of the package name plus a hash of the device ID and a fixed constant. registerEngagement
 * then starts a background thread that sends one HTTP GET carrying these values, the action id and
 * a hash of the action id. It logs only when the response status is 200. md5 returns 32 lowercase
 * hex digits, which the URL uppercases.
 */
package com.evdavex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EvdaVexSDK {
     private static String UUID;
     private static String APP_ID;
     private static String SDK_VERSION = "2";
     private static String HASHED_ID_SECRET;
     private static Context context;
     
     public static void initialize(Context applicationContext) {                  	 
    	 context = applicationContext;
    	 TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 		if(tMgr != null) {
 			UUID = tMgr.getDeviceId();
 		}            		
 		// Both a null and an empty ID become "na", so the URL and the hashes always get a
 		// non-empty device part.
 		if(UUID == null || UUID.equals("")){
 			UUID = "na";
 		}
 		
 		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		APP_ID = md5(ai.packageName);
		// This must come after UUID is set, because the hash reads UUID.
		HASHED_ID_SECRET = hashedUUIDandAppSecret();
     }	
     
     public static void registerEngagement(final int actionId) {
    	 Thread t = new Thread(new Runnable() {
    	        public void run() {
                	// Every static value here is filled by initialize, which must have run first,
                	// since HASHED_ID_SECRET is dereferenced.
                	String httpGetString = "http://d1.evdavex.com/redeem_android.php?uuid="+UUID+"&v="+SDK_VERSION+"&appid="+APP_ID+"&k="+HASHED_ID_SECRET.toUpperCase()+"&actionid="+actionId+"&actionidk="+hashedActionIdAndSecret(actionId).toUpperCase();            	
                	HttpResponse rp = null;
        			HttpClient client = new DefaultHttpClient();
        			HttpGet get = new HttpGet(httpGetString);
        			
        			try {
        				// On failure the exception is only printed, rp stays null, and nothing is
        				// logged.
        				rp = client.execute(get);
        				
        			} catch (ClientProtocolException e) {
        				e.printStackTrace();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}            		
            		
        			if (rp != null && rp.getStatusLine().getStatusCode() == 200) {
        				Log.i("EvdaVex", "Engagement Registered");
        			}
        			// Called whether or not the request succeeded, so the client's connections are
        			// released each time.
        			client.getConnectionManager().shutdown();
        	        
    	 }
    	 });
    	 t.start(); 
     } 
     
     private static String hashedUUIDandAppSecret() {
    	 int appSecret = 1019624;
    	 String idAndSecret = UUID+appSecret;
    	 String hashedIdAndSecret =  md5(idAndSecret);
    	 return hashedIdAndSecret;
     }
     
     private static String hashedActionIdAndSecret(int actionId) {
    	 int appSecret = 1019624;
    	 // For example, UUID "na" and actionId 7 hash the string "na7" followed by the constant's
    	 // decimal digits.
    	 String idAndSecret = String.valueOf(UUID)+actionId+appSecret;
    	 String hashedIdAndSecret =  md5(idAndSecret);
    	 return hashedIdAndSecret;
     }
     
     public static String md5(final String s) {
        	final String MD5 = "MD5";
          String digestString = "";
	         try {
	              // Create MD5 Hash
	              MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
	              digest.update(s.getBytes(),0,s.length());
	              // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so a
	              // digest starting with byte 0x0a gives 31 characters, and the loop prepends one
	              // "0".
	              digestString = new BigInteger(1, digest.digest()).toString(16);
	             	//pad string to 32 length
	             	while(digestString.length() < 32) {
	             		digestString = "0"+digestString;
	             	}
	            } catch (NoSuchAlgorithmException e) {
	              e.printStackTrace();
	         }
	      // Returns "" if the MD5 algorithm is unavailable.
	      return digestString;
     }
 
}
