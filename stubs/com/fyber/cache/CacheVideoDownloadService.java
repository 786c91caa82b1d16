// Stand-in for the Fyber SDK's video cache service (com.fyber.cache.CacheVideoDownloadService): follows the network
// through a NetworkChangeReceiver and takes its messages on a handler. No Fyber server is reached from this host, so
// there are never videos to download and the messages change nothing.
package com.fyber.cache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import unnamed.CacheRule;
import unnamed.NetworkChangeReceiver;

public class CacheVideoDownloadService extends Service {
    private Handler handler;
    private NetworkChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        receiver = new NetworkChangeReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The handler that takes the service's messages. */
    public static Handler d(CacheVideoDownloadService service) {
        return service.handler;
    }

    /** The type of the connected network, or null when none is connected. */
    public static CacheRule.NetworkType h(CacheVideoDownloadService service) {
        ConnectivityManager manager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? CacheRule.NetworkType.WIFI : CacheRule.NetworkType.CELLULAR;
    }
}
