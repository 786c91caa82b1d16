/*
 * Runs one HTTP GET against the interceptor's postbackUrl on a background thread and reads the
 * body to the end. Errors are swallowed, and the connection manager is always shut down.
 */
package jp.talveren.rpgplus.game.broadcastreceivers;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A simple thread that goes to a given postback url.
 */
class PostbackThread extends Thread {
    final ReferrerInterceptor interceptor;

    PostbackThread(ReferrerInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            // The URL is read when the thread runs, not when it is built, so the interceptor must
            // set postbackUrl before calling start().
            HttpResponse response = client.execute(new HttpGet(interceptor.postbackUrl));
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
