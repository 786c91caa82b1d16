/*
 * Drives the event bus end to end. A subscriber registered under a receiver object records each
 * event and the thread it ran on. A second thread posts, and the main looper is idled by hand to
 * release delivery.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.functions.Action1;

/**
 * The event bus that hands the map download service's progress to the map menu: what a background
 * thread posts reaches the subscriber on the main thread, until the subscriber unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    @Test
    public void eventsPostedOffTheMainThreadArriveOnItUntilUnsubscribed() throws Exception {
        final List<Object> events = new ArrayList<Object>();
        final List<Thread> threads = new ArrayList<Thread>();
        Object receiver = new Object();
        EventBus.subscribe(EventBus.DEFAULT_PIPELINE, receiver, new Action1<Object>() {
            @Override
            public void call(Object event) {
                events.add(event);
                threads.add(Thread.currentThread());
            }
        });

        final EventBus.PipelineTag loaded = new EventBus.PipelineTag("Hometown");
        Thread service = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.post(EventBus.DEFAULT_PIPELINE, loaded);
            }
        });
        service.start();
        service.join();
        // The posting thread has already finished, yet nothing has arrived, because delivery waits
        // on the main looper and Robolectric runs that looper only when told.
        assertTrue(events.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertSame(loaded, events.get(0));
        // The callback ran on the main looper's thread, not on the thread that posted.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));

        // Unsubscribing by the receiver object drops its callback. The PipelineId posted next is
        // never delivered, so the count stays at 1.
        EventBus.unsubscribe(receiver);
        EventBus.post(EventBus.DEFAULT_PIPELINE, new EventBus.PipelineId(20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }
}
