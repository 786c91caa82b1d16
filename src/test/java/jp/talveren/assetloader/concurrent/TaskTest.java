/*
 * Checks that when a task's background work throws, the task still delivers onPostExecute exactly
 * once, with a null result, once the main looper has run. An inline executor runs the background
 * step on the test thread, so no waiting is needed.
 */
package jp.talveren.assetloader.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The asset loader's background task: a load whose work fails still ends, so its listener hears
 * of the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskTest {

    @Test
    public void failingBackgroundWorkStillRunsOnPostExecuteWithNoResult() {
        // Every onPostExecute argument is appended here, so the list size counts how many times
        // the result was delivered.
        final List<String> results = new ArrayList<String>();
        Task<String, Integer, String> task = new Task<String, Integer, String>() {
            @Override
            public String doInBackground(String... params) {
                // Throws on every call; params[0] is the path passed to executeOnExecutor below.
                throw new IllegalStateException("unreadable asset " + params[0]);
            }

            @Override
            public void onPostExecute(String result) {
                results.add(result);
            }
        };

        task.executeOnExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the command on the calling thread, so the background work has finished by
                // the time executeOnExecutor returns.
                command.run();
            }
        }, "images/face.png");
        // Runs every task queued on the main looper; a result posted to the main thread reaches
        // onPostExecute only here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // Null because doInBackground never returned a value.
        assertNull(results.get(0));
    }
}
