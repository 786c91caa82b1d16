/*
 * Exercises GoalEvents through its static java.util.Observable. One listener appends every
 * GoalEvent it receives to a list, and subscriptions are checked through isActive and hasObserver.
 * All observers are deleted after each test, so the shared observable starts empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Goal events: completions are only delivered (and not kept back) once someone listens, and the
 * goal screen's observer is the one in charge until it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoalEventsTest {

    private final List<GoalEvent> received = new ArrayList<GoalEvent>();
    private final Observer listener = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            received.add((GoalEvent) data);
        }
    };

    @After
    public void tearDown() {
        // The observable is static and outlives the test instance. Without clearing it, a listener
        // from one test would still be active in the next.
        GoalEvents.mGoalObserverable.deleteObservers();
    }

    @Test
    public void completionReachesSubscribersOnlyWhileActive() {
        // No listener is registered yet, which tearDown guarantees for every later test.
        assertFalse(GoalEvents.isActive());

        GoalEvents.subscribe(listener);
        assertTrue(GoalEvents.isActive());

        GoalEvent event = new GoalEvent();
        event.source = GoalEvents.GOAL_COMPLETE_FROM_STARTUP;
        event.completed = true;
        // notifyObservers clears the changed flag, so only this first notify delivers and the
        // following one finds the flag already cleared.
        GoalEvents.mGoalObserverable.setChanged();
        GoalEvents.mGoalObserverable.notifyObservers(event);
        // without setChanged nothing is sent
        GoalEvents.mGoalObserverable.notifyObservers(new GoalEvent());

        assertEquals(1, received.size());
        assertSame(event, received.get(0));
        // A new GoalEvent's targetId is -1 when nothing sets it.
        assertEquals(-1, received.get(0).targetId);

        GoalEvents.removeObserver(listener);
        assertFalse(GoalEvents.isActive());
    }

    @Test
    public void goalScreenObserverIsInChargeUntilRemoved() {
        assertFalse(GoalEvents.hasObserver());
        GoalEvents.setObserver(listener);
        assertTrue(GoalEvents.hasObserver());
        assertTrue(GoalEvents.isActive());

        // Removing an observer that was never added leaves the goal screen's observer in place.
        GoalEvents.removeObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
            }
        });
        assertTrue(GoalEvents.hasObserver());

        GoalEvents.removeObserver(listener);
        assertFalse(GoalEvents.hasObserver());
        assertFalse(GoalEvents.isActive());
    }
}
