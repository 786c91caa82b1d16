/*
 * Downloads one asset by key from the ASSET_NETWORK_CDN base and streams a successful response
 * body into a file opened by AssetStorage.createOutput, returning that file's CacheEntry. Any
 * other status or any exception yields null, and an exception after the file was opened deletes
 * the partial file. Thread priority is raised for the copy and set back to default on every exit.
 */
package unnamed;

import android.util.Pair;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.OutputStream;

import jp.talveren.rpgplus.services.assets.impl.RequestWrapper;

import okhttp3.Response;

public class AssetDownloader {
    private String tag = AssetDownloader.class.getSimpleName();
    private final AssetStorage assetStorage;
    private final ConfigKey cdnSource = ConfigKey.ASSET_NETWORK_CDN;

    public AssetDownloader(AssetStorage assetStorage) {
        this.assetStorage = assetStorage;
    }

    public final CacheEntry download(String key) {
        boolean cacheFileCreated = false;

        new StringBuilder("Download started for:- ").append(cdnSource.getString()).append(key);

        Response httpResponse = null;
        OutputStream output = null;

        try {
            // Create and execute the http request
            httpResponse = RequestWrapper.createCall(cdnSource.getString(), key).execute();
            // Only 2xx codes are stored; a 304 or 404, for example, falls through to the final
            // null.
            if (httpResponse.code() >= 200 && httpResponse.code() < 300) {
                Pair<CacheEntry, OutputStream> pair = assetStorage.createOutput(key);
                CacheEntry entry = pair.first;
                output = pair.second;
                // Set only after createOutput returned, so the catch deletes a file only when this
                // call opened one.
                cacheFileCreated = true;
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                ByteStreams.copy(httpResponse.body().byteStream(), output);
                output.flush();
                output.close();
                // Nulling the stream keeps the finally block from flushing and closing it a second
                // time.
                output = null;
                return entry;
            }

        } catch (Exception e) {
            if (cacheFileCreated) {
                assetStorage.deleteFile(key);
            }
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException ioe) {
                }
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        return null;
    }
}
