/*
 * Turns connectivity broadcasts into messages on the download service's handler. A connection
 * posts code 1310, carrying the current network type, after one second, and a loss posts code 1300
 * at the front of the queue. Broadcasts without extras or network info are ignored. The first
 * broadcast that carries network info is also dropped, which the skipFirst flag tracks.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.fyber.cache.CacheVideoDownloadService;

/**
 * Checks every network connection change and sends the appropriate update to the {@link CacheVideoDownloadService}
 */
public final class NetworkChangeReceiver extends BroadcastReceiver
{
    final CacheVideoDownloadService service;
    /**
     * Cleared by the first broadcast with network info, which is otherwise dropped.
     */
    private boolean skipFirst = true;

    public NetworkChangeReceiver(CacheVideoDownloadService service)
    {
        this.service = service;
    }


    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getExtras() != null)
        {
            NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (netInfo != null)
            {
                if (this.skipFirst)
                {
                    this.skipFirst = false;
                }
                else
                {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        // If this returns null, a connection posts nothing.
                        CacheRule.NetworkType t = CacheVideoDownloadService.h(this.service);

                        if (t != null)
                        {
                            // Removing any pending 1310 first collapses quick successive connects
                            // into one message with the latest type, sent 1000 ms after the last
                            // one.
                            CacheVideoDownloadService.d(this.service).removeMessages(1310);
                            Logger2.logInfo("CacheVideoDownloadService", "Network connection changed to " + t.name());
                            Message m = CacheVideoDownloadService.d(this.service).obtainMessage(1310, t);
                            CacheVideoDownloadService.d(this.service).sendMessageDelayed(m, 1000);
                        }
                    }
                    else
                    {
                        Logger2.logInfo("CacheVideoDownloadService", "Connectivity lost");
                        // The hasMessages check keeps at most one 1300 pending, and placing it at
                        // the front means it runs before other queued messages.
                        if (!CacheVideoDownloadService.d(this.service).hasMessages(1300))
                        {
                            Message m = CacheVideoDownloadService.d(this.service).obtainMessage(1300);
                            CacheVideoDownloadService.d(this.service).sendMessageAtFrontOfQueue(m);
                        }
                    }
                }
            }
        }
    }
}
