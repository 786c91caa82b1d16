/*
 * Queues a command on the city singleton while no hood runner is set, then sets, clears and sets
 * again a counting runner, and checks that the command ran only once. Because the city is a
 * singleton, the runner is cleared before and after the test so other tests see none.
 */
package com.lorsarix.crimecity.game.model.area;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorsarix.crimecity.ui.UICommand;
import com.lorsarix.crimecity.ui.UICommandRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hood commands queued before a hood is loaded run once when it loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CCMapCityTest {

    @Test
    public void aQueuedHoodCommandRunsOnceWhenTheHoodIsLoadedAgain() {
        CCMapCity city = CCMapCity.getInstance();
        city.setHoodCommandRunner(null);
        // A one-element array lets the anonymous runner increment a count that the test can read.
        final int[] runs = {0};
        UICommandRunner hood = new UICommandRunner() {
            @Override
            public void run(UICommand command) {
                runs[0]++;
            }
        };
        city.runInHood(new UICommand() {
            @Override
            public void run(Activity host) {
            }
        });

        city.setHoodCommandRunner(hood);
        // Clearing the runner and setting it again must not hand the same queued command over a
        // second time.
        city.setHoodCommandRunner(null);
        city.setHoodCommandRunner(hood);

        assertEquals(1, runs[0]);
        city.setHoodCommandRunner(null);
    }
}
