/*
 * Fetches cross-promotion data in the background, may grant an inventory item reward, downloads a
 * promo image and hands it to the main thread for display. All of this starts from the
 * constructor. A database thread runs the ad-tracking check, the POST request, JSON parsing, the
 * reward and the image download, in that order. The thread stores its results in the public bitmap
 * and link fields, then sends message 0 to a main-looper handler. That handler passes those fields
 * to the subclass's showDialog. Advertising-ID lookups use reflection, so the Google Play services
 * classes are optional at runtime.
 */
package jp.talveren.xpromo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseThread;
import jp.talveren.rpgplus.RPGPlusApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GameState;
import unnamed.IoUtils;
import unnamed.PlayerStats;
import unnamed.RewardItem;
import unnamed.StreamCopier;

public abstract class XPromo {
    private static final String TAG = XPromo.class.getCanonicalName();

    public static boolean DEBUG = true;

    private final boolean highRes;
    private final String gameId;
    private final String playerId;
    private final String udid;

    /**
     * Written by the background thread before message 0 is sent, so the handler reads the values
     * set for this promo; they stay null when any step fails.
     */
    public Bitmap bitmap = null;
    public String link = null;

    private final Handler handler;

    public abstract void showDialog(Bitmap bitmap, String link);

    // We'll request the data when the object here is created
    public XPromo(final Context context, final boolean highRes, final String gameId, final String playerId, final String udid) {
        this.highRes = highRes;
        this.gameId = gameId;
        this.playerId = playerId;
        this.udid = udid;

        // Bound to the main looper so showDialog always runs on the UI thread. Only message code 0
        // triggers it, and only the background thread sends that code.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    showDialog(bitmap, link);
                }
            }
        };

        // Do this in the background
        new DatabaseThread(RPGPlusApplication.getDatabaseAgent()) {
            @Override
            public final void run(final DatabaseAdapter databaseAdapter) {

                // Don't perform ad tracking request if the user has limited Ad tracking enabled.
                if (isAdTrackingLimited(context)) {
                    return;
                }

                String jsonResponse = requestPromoData(context);
                if (jsonResponse == null) {
                    return; // This means an error occurred, will not download
                            // any promo data this session
                }

                // Stays null when parsing fails. getString throws on a missing image key before
                // link and reward are read, which leaves rewardType null too. The opt calls
                // instead yield "" and 0 for missing keys.
                String imageUrl = null;

                String rewardType = null;
                int rewardId = 0;

                try {
                    JSONObject jsonObject = JSONObjectInstrumentation.init(jsonResponse);

                    if (highRes) {
                        imageUrl = jsonObject.getString("img_hires");
                    } else {
                        imageUrl = jsonObject.getString("img_lowres");
                    }

                    link = jsonObject.optString("img_link");

                    rewardType = jsonObject.optString("reward_type");
                    rewardId = jsonObject.optInt("reward_value");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Execute the reward if its from an inventory item
                if ("Item".equals(rewardType) && rewardId != 0) {
                    PlayerStats playerStats = GameState.getInstance().player;
                    RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseAdapter, rewardId);
                    if (item != null) {
                        // Adds exactly one to the current count, e.g. 3 held becomes a quantity of
                        // 4. Nothing here checks whether this promo was already rewarded.
                        long currentCount = playerStats.getItemCount(rewardId);
                        playerStats.setItemQuantity(item, ++currentCount);
                    }
                }

                if (imageUrl == null) {
                    return; // This means an error occurred, will not download
                            // any promo data this session
                }

                // The field is assigned before the message is sent, so the handler sees the
                // decoded image. A null result means no dialog this session.
                bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    // Display the dialog
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Returns the response body as a string whenever an entity exists, whatever the HTTP status.
     * Returns null if the URL is missing or empty, on any caught exception, or when the response
     * or its entity is null.
     */
    private String requestPromoData(final Context context) {
        HttpClient client = new DefaultHttpClient();

        String xpromoQaUrl = GameState.getInstance().sharedGameProperties.xpromoQAUrl;
        if (xpromoQaUrl == null || "".equals(xpromoQaUrl)) { // Make sure we have a url to hit
            return null;
        }

        HttpPost httppostreq = new HttpPost(xpromoQaUrl);

        // Retrieve Google Advertising id, if it is not available use the udid
        final String advertisingId = getAdvertisingId(context);

        try {
            JSONObject job = new JSONObject();
            job.put("game", gameId); // actually the gameId
            job.put("player_id", playerId);
            job.put("other_id", udid);
            // Falls back to the device udid when no advertising ID can be read, so extra_id is
            // never left out of the request.
            job.put("extra_id", (advertisingId == null) ? udid : advertisingId);

            StringEntity se = new StringEntity(JSONObjectInstrumentation.toString(job));
            httppostreq.setEntity(se);
            httppostreq.setHeader("Accept", "application/json");
            httppostreq.setHeader("Content-type", "application/json");

            // Goes through the instrumentation wrapper, which executes the POST on the given
            // client; this blocks the database thread until a response or an exception.
            HttpResponse res = HttpInstrumentation.execute(client, httppostreq);

            if (res != null) {
                HttpEntity entity = res.getEntity();

                if (entity != null) {
                    return EntityUtils.toString(entity);
                }
            }

        } catch (ClientProtocolException e) {
            // ignored
        } catch (IOException e) {
            // ignored
        } catch (ParseException e) {
            // ignored
        } catch (JSONException e) {
            // ignored
        } finally {
            // Releases the client's connections on every path after the request is built,
            // including the success return inside the try.
            client.getConnectionManager().shutdown();
            client = null;
        }

        return null;
    }

    /**
     * Reads the whole response into memory before decoding. Returns null on IOException or when
     * BitmapFactory cannot decode the bytes.
     */
    private static Bitmap downloadBitmap(final String url) {
        Bitmap bm = null;

        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(new URL(url).openStream());

            // Create a buffer to hold the downloaded data.
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            outputStream = new BufferedOutputStream(bytes);

            // Lets copy!
            StreamCopier.copy(inputStream, outputStream);
            // Without this flush, bytes still held in the buffered stream would not reach the byte
            // array, and the decode could see truncated data.
            outputStream.flush();

            final byte[] data = bytes.toByteArray();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            bm = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, options);

        } catch (IOException e) {
            // Could not load the bitmap; return null
        } finally {
            // Both streams are closed here whether copying succeeded or not; closeQuietly is
            // relied on to tolerate the null stream left when opening the URL fails.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }

        return bm;
    }

    /**
     * Request Google Play Service Advertising identifier.
     * 
     * @param context
     *            Application context
     * @return Google Ads identifier
     */
    private static String getAdvertisingId(Context context) {
        // Returns null when the Play services class is absent or any reflective step fails, which
        // makes the caller use the udid.
        String result = null;
        Class<?> klazz = null;

        try {
            klazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            // Google Play Service SDK is not include in the project, return
            // null.
            return result;
        }

        Object advertisingIdInfo = null;
        try {
            // getAdvertisingIdInfo is static, so it is invoked with a null receiver below. Any
            // exception it throws arrives wrapped in InvocationTargetException and is swallowed.
            Method method = klazz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);

            // Request the advertising id info
            advertisingIdInfo = method.invoke(null, context);

            // Retrieve the advertising id
            method = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info").getDeclaredMethod("getId");

            Object valueObj = method.invoke(advertisingIdInfo);

            // The instanceof test alone already rejects null; only a String result is accepted.
            if (valueObj != null && valueObj instanceof String) {
                result = (String) valueObj;
            }

        } catch (ClassNotFoundException e) {
            // ignored
        } catch (NoSuchMethodException e) {
            // ignored
        } catch (IllegalAccessException e) {
            // ignored
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (InvocationTargetException e) {
            // ignored
        } catch (NullPointerException e) {
            // ignored
        }

        return result;
    }

    /**
     * Get the Google Play Service Advertising Tracking value.
     * 
     * @param context
     *            Application context
     * @return True if ad tracking is limited.
     */
    private static boolean isAdTrackingLimited(Context context) {

        // Defaults to false, so any failure to read the setting lets the promo request go ahead.
        boolean result = false;
        Class<?> klazz = null;

        try {
            klazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            // Google Play Service SDK is not include in the project.
            // Return false to proceed
            return false;
        }

        Object advertisingIdInfo = null;
        try {
            Method method = klazz.getDeclaredMethod("getAdvertisingIdInfo", Context.class);

            // Get the Advertising Id object
            advertisingIdInfo = method.invoke(null, context);

            // Check ad tracking limit
            method = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info").getDeclaredMethod("isLimitAdTrackingEnabled");

            Object valueObj = method.invoke(advertisingIdInfo);

            // A Boolean result is unboxed into the answer; any other type leaves the false
            // default.
            if (valueObj != null && valueObj instanceof Boolean) {
                result = (Boolean) valueObj;
            }

        } catch (ClassNotFoundException e) {
            // ignored
        } catch (NoSuchMethodException e) {
            // ignored
        } catch (IllegalAccessException e) {
            // ignored
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (InvocationTargetException e) {
            // ignored
        } catch (NullPointerException e) {
            // ignored
        }

        return result;
    }

}
