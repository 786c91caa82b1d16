package unnamed;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import jp.talveren.assetloader.Logger;
import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.Task;

/**
 * Downloads one asset from its URL into the parser's disk cache under its path. Yields true once the
 * file is there; the loader then reads it back through the parser. Progress -1: no connection,
 * -2: the data could not be stored.
 */
public class LoadTask<CallbackParams, Result> implements Callable<Boolean> {
    protected final Parser<Result> parser;
    protected final String url;
    protected final String path;
    protected final CallbackParams callbackParams;
    protected final Task<String, Integer, Result> task;
    private HttpURLConnection connection;

    public LoadTask(Parser<Result> parser, String url, String path, CallbackParams callbackParams,
            Task<String, Integer, Result> task) {
        this.parser = parser;
        this.url = url;
        this.path = path;
        this.callbackParams = callbackParams;
        this.task = task;
    }

    @Override
    public Boolean call() {
        return resolveUrl(this.url);
    }

    /** Downloads the given URL into the disk cache. */
    protected boolean resolveUrl(String url) {
        try {
            this.connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
        } catch (IOException err) {
            Logger.logException(Logger.DOWNLOAD_FILE_CALLABLE_TAG, err);
            this.connection = null;
        }
        InputStream inputStream = this.connection == null ? null : openStream();
        if (inputStream == null) {
            publish(-1);
            disconnect();
            return false;
        }
        try {
            this.parser.downloadToFile(this.path, inputStream);
            onDownloadComplete(inputStream);
            return true;
        } catch (IOException err) {
            Logger.logException(Logger.DOWNLOAD_FILE_CALLABLE_TAG, err);
            close(inputStream);
            publish(-2);
            return false;
        } finally {
            disconnect();
        }
    }

    /** The body of the response, or null when the server can't be read. */
    protected InputStream openStream() {
        try {
            return this.connection.getInputStream();
        } catch (IOException err) {
            Logger.logWarn(Logger.DOWNLOAD_FILE_CALLABLE_TAG, "Could not download " + this.url + ": " + err.getMessage());
            return null;
        }
    }

    /** Called once the whole body is stored; closes the stream. */
    protected void onDownloadComplete(InputStream inputStream) {
        close(inputStream);
    }

    private void publish(int progress) {
        if (this.task != null) {
            this.task.publishProgress(new Integer[]{progress});
        }
    }

    private static void close(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException err) {
        }
    }

    private void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
