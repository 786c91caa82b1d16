/*
 * Forwards trace and lifecycle events to a monitoring library; onStart and onStop report activity
 * start and stop to the shared application state monitor after the superclass has handled them.
 */
package android.support.v7.app;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

@Deprecated
public final class ActionBarActivity extends AppCompatActivity implements TraceFieldInterface {
    /**
     * Any exception thrown while setting the current trace is caught and ignored.
     */
    public void _nr_setTrace(Trace trace) {
        try {
            TraceMachine.setCurrentTrace(trace);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called after super.onStart(), so the report happens only once the activity has started.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
