/*
 * Drives the command response filter on a worker thread. The filter first gets a queue of sent
 * commands, then a queue holding one response whose sequence number is below that of the head
 * command. The test checks that the processing returns within five seconds and that the sent
 * command stays queued. setUp and tearDown set and clear the application's static context through
 * reflection, because the filter reads resources through it.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandResponseFilterTest {

    @Before
    public void setUp() throws Exception {
        // As CrimeCityApplication.onCreate does: the filters read resources through its context.
        Field context = CrimeCityApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Field context = CrimeCityApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    @Test
    public void responseBelowTheHeadCommandKeepsTheCommandAndFinishes() throws Exception {
        final CommandResponseFilter filter = new CommandResponseFilter();
        filter.onFilterChainSetup(new CommandFilterChainManager(RuntimeEnvironment.getApplication()));

        CCCommand pending = new CCCommand("collect", "buildings.buildings", null);
        pending.mSequenceNumber = 6;
        final Queue<CCCommand> sent = new ConcurrentLinkedQueue<CCCommand>();
        sent.add(pending);
        CCCommandResponse response = new CCCommandResponse();
        response.mMethod = "load";
        response.mService = "goals.goals";
        response.mSequenceNumber = 5;
        final Queue<CCCommandResponse> responses = new ConcurrentLinkedQueue<CCCommandResponse>();
        responses.add(response);

        // The filter runs on its own thread. A processing that never returns then shows up as a
        // live thread after the join, instead of hanging the whole test run.
        Thread worker = new Thread() {
            @Override
            public void run() {
                filter.handleInputMessage(new FilterMessage(CommandResponseFilter.GET_COMMAND_DELEGATE, sent));
                filter.handleInputMessage(
                        new FilterMessage(CommandResponseFilter.PROCESS_COMMAND_RESPONSE_MSG, responses));
            }
        };
        // As a daemon, the worker cannot keep the JVM alive if it is still stuck after the
        // timeout.
        worker.setDaemon(true);
        worker.start();
        // join waits at most five seconds. If the worker is still alive after that, the processing
        // did not end.
        worker.join(5000);

        assertFalse("the response processing never ends", worker.isAlive());
        // The response has sequence 5, below the pending command's 6, so it answers no sent
        // command and the command must remain.
        assertEquals(1, sent.size());
    }
}
