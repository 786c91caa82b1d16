/*
 * Drives a home-screen widget that shows player level, money, energy, stamina, an event countdown
 * and one rotating news item, all read from shared preferences. onUpdate redraws at once and, once
 * "widgetHasGameData" is true, starts UpdateNetworkDataService. That service fetches widget data
 * off the main thread, stores regeneration rates, event details, a server clock offset and the
 * "widgetHasNetworkData" flag, and replaces the static news list. It then starts
 * UpdateViewService, which calls updateViews. Whenever both flags are set, updateViews schedules a
 * one-shot alarm that starts UpdateViewService again, so the redraws keep repeating while the data
 * stays present. The static news list and counter are shared by both services within one process.
 */
package com.lorsarix.crimecity.widget;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.newsfeed.CCFeed;
import com.lorsarix.crimecity.util.UserKeyGenerator;
import com.lorsarix.framework.util.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.map.ObjectMapper;

import unnamed.IoUtils;

public class CrimeCityWidgetProvider extends AppWidgetProvider {

    /**
     * News items shown by the widget, one per redraw; the network service replaces the whole list
     * and updateViews only reads it, and it lasts only as long as the process.
     */
    static ArrayList<CCFeed> mNewsFeed = new ArrayList<CCFeed>();
    /**
     * Index of the next news item to show; it grows by one per redraw and is reduced modulo the
     * list size when read.
     */
    static int mNewsCounter = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        UserKeyGenerator.generateUserKey(context);

        updateViews(context);

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                SharedPrefsConfig.getSharedPrefsMode());
        // Without game data no network fetch happens, so "widgetHasNetworkData" never gets set by
        // this path.
        if (sharedPrefs.getBoolean("widgetHasGameData", false)) {
            context.startService(new Intent(context, UpdateNetworkDataService.class));
        }
    }

    /**
     * Builds a new RemoteViews on every call and pushes it to every instance of this provider
     * through the ComponentName; when either data flag is false only the click handler is set, the
     * layout keeps its default content and no alarm is scheduled, so the refresh loop stops.
     */
    private static void updateViews(Context context) {
        // Get the layout for the App Widget
        RemoteViews views;
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, CrimeCityWidgetProvider.class);

        SharedPreferences sharedPrefs = context.getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                SharedPrefsConfig.getSharedPrefsMode());

        views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // Attach an on-click listener to the widget
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // A tap anywhere on the root view opens the map activity.
        views.setOnClickPendingIntent(R.id.widget, pendingIntent);

        // load data if we have any
        if (sharedPrefs.getBoolean("widgetHasGameData", false)
                && sharedPrefs.getBoolean("widgetHasNetworkData", false)) {

            int level = sharedPrefs.getInt("widgetLevel", -1);
            int expCurrent = sharedPrefs.getInt("widgetExp", -1);
            // The level bar's maximum is the sum of two stored values; for example a total of 1000
            // and an increment of 500 give a maximum of 1500.
            int maxLevelExp = sharedPrefs.getInt("widgetExpTotal", -1)
                    + sharedPrefs.getInt("widgetExpIncrement", -1);

            // Device time shifted by the stored server offset, so every stored server timestamp
            // below is compared on the server's clock; a device running 10 s behind has a delta of
            // +10000.
            long now = System.currentTimeMillis() + sharedPrefs.getLong("widgetServerTimeDelta", 0);

            int energyMax = sharedPrefs.getInt("widgetEnergyMax", 0);
            int energyCurrent = sharedPrefs.getInt("widgetEnergyCurrent", -1);
            int energyTimeSeconds = (int)((now - sharedPrefs.getLong("widgetEnergyLastUpdate", 0)) / 1000);
            // Integer division counts only whole regeneration intervals, and each adds the stored
            // amount; for example 95 s elapsed with a 30 s interval and a delta of 2 gives 3 * 2 =
            // 6.
            int energyRegen = (energyTimeSeconds / sharedPrefs.getInt("widgetEnergyTime", 1)) * sharedPrefs.getInt("widgetEnergyDelta", 1);
            // Capped at the maximum, so a current value of 10 plus 6 with a maximum of 20 shows
            // 16, while a long absence shows exactly the maximum.
            energyCurrent = Math.min(energyCurrent + energyRegen, energyMax);

            int staminaMax = sharedPrefs.getInt("widgetStaminaMax", 0);
            int staminaCurrent = sharedPrefs.getInt("widgetStaminaCurrent", -1);
            int staminaTimeSeconds = (int)((now - sharedPrefs.getLong("widgetStaminaLastUpdate", 0)) / 1000);
            // Same projection as energy, using the stamina keys; missing interval and delta keys
            // default to 1.
            int staminaRegen = (staminaTimeSeconds / sharedPrefs.getInt("widgetStaminaTime", 1)) * sharedPrefs.getInt("widgetStaminaDelta", 1);
            staminaCurrent = Math.min(staminaCurrent + staminaRegen, staminaMax);

            views.setTextViewText(R.id.hud_energy_textview, String.format("%d/%d", energyCurrent,
                    energyMax));
            views.setProgressBar(R.id.hud_energy_progressbar, energyMax, energyCurrent,
                    false);
            views.setTextViewText(R.id.hud_stamina_textview, String.format("%d/%d", staminaCurrent,
                    staminaMax));
            views.setProgressBar(R.id.hud_stamina_progressbar, staminaMax, staminaCurrent,
                            false);
            views.setTextViewText(R.id.hud_level_level_textview, String.format("%d", level));
            views.setTextViewText(R.id.hud_money_textview,
                    String.valueOf(sharedPrefs.getLong("widgetMoney", -1)));
            views.setProgressBar(R.id.hud_level_progressbar, maxLevelExp, expCurrent, false);
            views.setTextViewText(R.id.hud_level_experience_textview,
                    String.valueOf(expCurrent));

            // minutes until the event ends; negative when there is no running event
            int eventStartTime = (int)((sharedPrefs.getLong("widgetEventTime", 0) - now) / 60000);

            if (eventStartTime < 0) {
                views.setTextViewText(R.id.hud_promo_text,
                        context.getString(R.string.widget_tv_play_crime_city));
                views.setTextViewText(R.id.hud_promo_countdown, "");
                views.setViewVisibility(R.id.hud_promo_countdown, View.GONE);
            } else {
                views.setViewVisibility(R.id.hud_promo_countdown, View.VISIBLE);

                String timeUntil;
                // The unit is picked by size with truncation at each step; for example 1500
                // minutes becomes 25 hours and then 1 day.
                if (eventStartTime < 60) {
                    timeUntil = context.getResources().getQuantityString(
                            R.plurals.widget_event_time_minute, eventStartTime, eventStartTime);
                } else {
                    eventStartTime = eventStartTime / 60;

                    if (eventStartTime < 24) {
                        timeUntil = context.getResources().getQuantityString(
                                R.plurals.widget_event_time_hour, eventStartTime, eventStartTime);
                    } else {
                        eventStartTime = eventStartTime / 24;

                        timeUntil = context.getResources().getQuantityString(
                                R.plurals.widget_event_time_day, eventStartTime, eventStartTime);
                    }
                }

                views.setTextViewText(R.id.hud_promo_text,
                        sharedPrefs.getString("widgetEventMessage", ""));
                views.setTextViewText(R.id.hud_promo_countdown, timeUntil);
            }

            // news
            if (!mNewsFeed.isEmpty()) {
                // The modulo makes the items cycle; with three items the counter values 0, 1, 2, 3
                // show items 0, 1, 2 and then 0 again.
                CCFeed curNews = mNewsFeed.get(mNewsCounter % mNewsFeed.size());
                // Plain string replacement removes the font tag's pieces, and the middle step
                // removes every '>' in the body, not only the one closing the tag.
                String newsText = curNews.getBody().replace("<font color=#E9DA86", "")
                        .replace(">", "")
                        .replace("</font", "");
                // Measured against the server-adjusted time so the age matches the server's clock.
                String timeAgo = DateUtils.formatTimeAgo(context, now, curNews.mDate.getTime());

                views.setTextViewText(R.id.hud_news_body, newsText);
                views.setTextViewText(R.id.hud_news_time, timeAgo);
                mNewsCounter++;
            } else {
                // Resetting here makes the rotation start at the first item once a list arrives.
                mNewsCounter = 0;

                views.setTextViewText(R.id.hud_news_body, "Nothing to report");
                views.setTextViewText(R.id.hud_news_time, "");
            }

            // set alarm for next update
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device, so the next redraw waits until it is awake; because
            // the PendingIntent is the same on each call, setting it again replaces any earlier
            // pending alarm rather than adding one.
            am.set(AlarmManager.RTC,
                    System.currentTimeMillis() + (UpdateViewService.UPDATE_EVERY_N_SECONDS * 1000),
                    PendingIntent.getService(context, 0, new Intent(context,
                            UpdateViewService.class), 0));
        }

        // Push update for this widget to the home screen
        manager.updateAppWidget(thisWidget, views);
    }

    /**
     * Started from onUpdate; it does one fetch per start and ends by starting UpdateViewService.
     */
    public static class UpdateNetworkDataService extends Service {
        /**
         * The three slots take the server base URL, the udid and the md5 value, which is passed as
         * an empty string.
         */
        private static final String WIDGET_SERVER_URL = "%sindex.php/widget/get_player_widget?udid=%s&md5=%s";

        @TargetApi(11)
        @Override
        public void onStart(Intent intent, int startId) {

            // The request runs in doInBackground off the main thread; onPostExecute runs on the
            // main thread and is the only place here that writes preferences and the news list.
            AsyncTask<Void, Void, WidgetData> asyncTask = new AsyncTask<Void, Void, WidgetData>() {

                @Override
                protected WidgetData doInBackground(Void... params) {
                    WidgetData result = null;
                    SharedPreferences sharedPrefs = getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                            SharedPrefsConfig.getSharedPrefsMode());

                    // hit server
                    HttpParams httpParams = new BasicHttpParams();
                    // Connecting and each socket read may each wait up to 30 seconds before
                    // throwing.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);

                    // When the proxy resource flag is set, traffic goes through the host from the
                    // proxy_url resource on port 8888.
                    if (CrimeCityApplication.getContext().getResources()
                            .getBoolean(R.bool.proxy)) {
                        // route through the configured proxy
                        HttpHost myproxy = new HttpHost(CrimeCityApplication
                                .getContext()
                                .getString(R.string.proxy_url), 8888);
                        httpClient.getParams().setParameter(
                                ConnRoutePNames.DEFAULT_PROXY, myproxy);
                    }
                    // An absent "udidOld" leaves an empty udid in the query.
                    final String udid = sharedPrefs.getString("udidOld", "");
                    final String urlRequest = String.format(WIDGET_SERVER_URL,
                            Config.SERVER_URL.getString(),
                            udid,
                            "");
                    HttpGet httpReq = new HttpGet(urlRequest);

                    try {
                        httpReq.setHeader("Accept", "application/json");
                        httpReq.setHeader("Content-type",
                                "application/json; charset=UTF-8;");
                        final HttpResponse response = httpClient.execute(httpReq);

                        // Returning here still passes through the finally block, so the connection
                        // manager is shut down on this path too.
                        if (response == null) {
                            return null;
                        }

                        // only a 200 response is parsed
                        final StatusLine statusLine = response.getStatusLine();
                        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                            final ObjectMapper objectMapper = CrimeCityApplication.getObjectMapper();

                            // An empty body gives null, which leaves result null and skips
                            // parsing.
                            final String responseBody = getContent(response);
                            if (responseBody != null) {
                                result = objectMapper.readValue(
                                        responseBody, WidgetData.class);
                            }

                        }

                    } catch (SocketTimeoutException e) {
                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    } catch (NullPointerException e) {

                    }

                    catch (Throwable exception) {
                    } finally {
                        // Runs on every path out of the try, including the early return and every
                        // caught failure.
                        httpClient.getConnectionManager().shutdown();
                    }

                    // Null whenever the request, status check, read or parse fails, since every
                    // exception is caught above.
                    return result;
                }

                @Override
                protected void onPostExecute(WidgetData result) {
                    // Only a parsed response changes stored data; the view refresh further down
                    // runs in either case.
                    if (result != null) {
                        SharedPreferences sharedPrefs = getSharedPreferences(
                                "com.lorsarix.crimecity.sharedprefs",
                                SharedPrefsConfig.getSharedPrefsMode());
                        SharedPreferences.Editor editor = sharedPrefs.edit();

                        // These intervals and amounts are the divisor and multiplier that
                        // updateViews uses to project energy and stamina.
                        editor.putInt("widgetEnergyTime", result.mEnergyRegenTime).putInt(
                                "widgetEnergyDelta",
                                result.mEnergyRegenAmount);

                        editor.putInt("widgetStaminaTime", result.mStaminaRegenTime).putInt(
                                "widgetStaminaDelta",
                                result.mStaminaRegenAmount);

                        editor.putString("widgetEventMessage", result.mEventMessage)
                        .putLong("widgetEventTime", result.mEventEndTimestamp);

                        editor.putLong("widgetServerTimeDelta", result.mServerTimeDelta);

                        // A response without a newspaper is treated as an empty feed.
                        ArrayList<CCFeed> feeds = result.mNews != null ? result.mNews.mFeed
                                : new ArrayList<CCFeed>();

                        // A new list is assigned instead of clearing the old one, and the counter
                        // is reset so the rotation starts with the first item.
                        mNewsFeed = new ArrayList<CCFeed>();
                        mNewsCounter = 0;
                        if (feeds.size() > 0) {
                            for (CCFeed curFeed : feeds) {
                                // Only items reporting themselves as new are kept; if none
                                // qualify, the first item of the response is shown so a non-empty
                                // response never leaves the widget without news.
                                if (curFeed.isNew()) {
                                    mNewsFeed.add(curFeed);
                                }
                            }

                            // add at least one feed item when none of them is new
                            if (mNewsFeed.isEmpty()) {
                                mNewsFeed.add(feeds.get(0));
                            }
                        }

                        // Set only after a successful parse, which is what lets updateViews draw
                        // data and schedule alarms.
                        editor.putBoolean("widgetHasNetworkData", true);
                        // commit writes synchronously, so the values are stored before
                        // UpdateViewService is started below.
                        editor.commit();
                    }

                    // The view service is started unless the "widgetUpdatingViews" preference is
                    // true.
                    if (!getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                            SharedPrefsConfig.getSharedPrefsMode()).getBoolean("widgetUpdatingViews", false)) {
                        // refresh the views unless they are already being updated
                        startService(new Intent(UpdateNetworkDataService.this, UpdateViewService.class));
                    }

                }

            };

            // On API levels above 11 the thread pool executor is chosen explicitly; older versions
            // use execute().
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncTask.execute();
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Started only through startService and never bound, so no binder is returned.
            return null;
        }

        /**
         * Joins the lines without separators. It returns null on an empty body or a read error,
         * and the reader is closed before returning.
         */
        final String getContent(HttpResponse httpResponse) {
            BufferedReader buffer = null;
            StringBuilder total = null;
            try {
                buffer = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
                        .getContent(), "UTF-8"));
                total = new StringBuilder();
                String line;

                while ((line = buffer.readLine()) != null) {
                    total.append(line);
                }

                return total != null && total.length() != 0 ? total.toString() : null;
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(buffer);
            }
            return null;
        }
    }

    public static class UpdateViewService extends Service {
        /**
         * Seconds between scheduled redraws; updateViews converts it to milliseconds for the
         * alarm.
         */
        final static int UPDATE_EVERY_N_SECONDS = 30;

        @Override
        public void onStart(Intent intent, int startId) {
            try {
                // Any exception from the redraw is caught so the service start does not fail; if
                // it is thrown before updateViews sets the alarm, no further redraw is scheduled.
                updateViews(this);
            } catch (Exception e) {}
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
