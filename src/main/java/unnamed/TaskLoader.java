/*
 * Runs asset loads on an executor, sharing one pending task per path: load looks up or creates a
 * FutureTask around the task from createTask, waits for its Boolean outcome, then asks the parser
 * for the finished result. loadFromUrl is the direct network path: it opens the URL with fixed
 * timeouts, hands the stream to parser.read, and on failure publishes -1 (no stream) or -2 (read
 * failed) to the task before returning null.
 */
package unnamed;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.ITaskExecutor;
import jp.talveren.assetloader.concurrent.Task;

/**
 * Uses a task executor to load assets, sharing one pending task per path. Derived classes can override
 * {@link #createTask} to supply their own load task.
 */
public class TaskLoader
{
    private final ITaskExecutor executor;

    public TaskLoader(ITaskExecutor executor) {
        this.executor = executor;
        // pendingTasks maps each path to the FutureTask loading it, so load calls made for a path
        // while its task is pending share a single download.
        this.pendingTasks = new ConcurrentHashMap<String, FutureTask<?>>();
    }

    /**
     * Default task; CachingTaskLoader returns an Md5VerifyingLoader instead.
     */
    protected <CallbackParams, Result> LoadTask<CallbackParams, Result> createTask(Parser<Result> parser, String url,
            String path, CallbackParams callbackParams, Task<String, Integer, Result> task)
    {
        return new LoadTask<CallbackParams, Result>(parser, url, path, callbackParams, task);
    }

    public final <CallbackParams, Result> Result load(Parser<Result> parser, String url, String path,
            CallbackParams callbackParams, Task<String, Integer, Result> task)
    {
        // A caller that finds an existing future joins it rather than starting a second load of
        // the same path.
        FutureTask future = (FutureTask)this.pendingTasks.get(path);

        if ( future == null) {
            // The single-argument FutureTask wraps the task as a Callable whose value is later
            // cast to Boolean; only a true value leads to parser.loadResult.
            future = new FutureTask(this.createTask(parser, url, path, callbackParams, task));
            this.pendingTasks.put(path, future);
            this.executor.execute(future);
        }

        try {
            // Blocks until the task finishes. A finished future that yields no result is
            // dropped below, so later calls for this path start a fresh task.
            if ( ((Boolean)future.get()).booleanValue()) {
                Object parse = parser.loadResult(path, callbackParams, task);
                // Removed after a successful parse, so the next load of this path starts a
                // fresh task.
                this.pendingTasks.remove(path);
                return (Result) parse;
            }
        } catch (CancellationException err) {
            err.printStackTrace();
        } catch (InterruptedException err) {
            err.printStackTrace();
        } catch (ExecutionException err) {
            err.printStackTrace();
        }

        // The two-argument remove drops the mapping only if it still points at this future, so a
        // newer task registered for the path is kept; an unfinished future, such as after an
        // interrupt, stays for later callers to join.
        if (future.isDone()) {
            this.pendingTasks.remove(path, future);
        }

        return null;
    }

    /** Opens a connection and parses the incoming data stream. */
    public <CallbackParams, Result> Result loadFromUrl(Parser<Result> parser, String url, String path,
            CallbackParams callbackParams, Task<String, Integer, Result> task)
    {
        Object result;
        // A null path returns null before any connection is opened.
        if (path == null) {
            result = null;
        } else {
            URLConnection connection = null;
            InputStream inputStream;
            try {
                connection = HttpInstrumentation.openConnection(new URL(url).openConnection());
                // Timeouts are in milliseconds: 5 s to connect and 10 s to read.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                // A null content or any of the three caught exceptions leaves inputStream null and
                // takes the -1 branch below.
                inputStream = (InputStream)connection.getContent();
            } catch (MalformedURLException err) {
                inputStream = null;
            } catch (IOException err) {
                inputStream = null;
            } catch (NullPointerException err) {
                inputStream = null;
            }

            if ( inputStream == null) {
                // -1: no connection could be made
                if (task != null) {
                    task.publishProgress(new Integer[]{-1});
                }
                if (connection != null) {
                    ((HttpURLConnection)connection).disconnect();
                }
            } else {
                if (inputStream != null) {
                    try {
                        // On success the parsed result is returned directly; the finally block
                        // closes the stream and disconnects either way, and an IOException from
                        // read falls through to the -2 progress.
                        return parser.read(3, path, callbackParams, inputStream);
                    } catch (IOException err) {
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception err) {
                            }
                        }
                        if (connection != null) {
                            ((HttpURLConnection)connection).disconnect();
                        }
                    }
                } else {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception err) {
                        }
                    }
                    if (connection != null) {
                        ((HttpURLConnection)connection).disconnect();
                    }
                }

                // -2: the data could not be parsed
                if ( task != null) {
                    // Reached only when parser.read threw an IOException.
                    task.publishProgress(new Integer[]{-2});
                }
            }
            result = null;
        }
        // Every failure path returns null; callers tell the causes apart only through the
        // published progress values.
        return (Result) result;
    }

    protected ConcurrentHashMap<String, FutureTask<?>> pendingTasks;
}
