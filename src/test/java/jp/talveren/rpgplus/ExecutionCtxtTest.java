package jp.talveren.rpgplus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The GL context's queue, drained once a frame: a queued task that queues a follow-up on the same
 * context runs once, the tasks behind it still run, and the follow-up runs on the next drain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExecutionCtxtTest {

    @Test
    public void taskQueuingAFollowUpWhileTheQueueDrainsRunsOnce() {
        final ExecutionCtxt.GlContext gl = ExecutionCtxt.newGlContext();
        final int[] runs = new int[3];
        gl.runWithin(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
                gl.runWithin(new Runnable() {
                    @Override
                    public void run() {
                        runs[1]++;
                    }
                });
            }
        });
        gl.runWithin(new Runnable() {
            @Override
            public void run() {
                runs[2]++;
            }
        });

        gl.runPending();
        gl.runPending();

        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals(1, runs[2]);
    }
}
