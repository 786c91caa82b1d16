/*
 * Lets a dialog fragment also work embedded: with no dialog it falls back to plain fragment
 * display, and each start and stop is reported to ApplicationStateMonitor as an activity start and
 * stop.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * 基底DialogFragment
 */
@Instrumented
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) { // onCreate not called. fragment does not have dialog
            // This has to happen before the super call, which would otherwise handle the fragment
            // as a dialog host.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /** フォアグランドの判定開始 */
    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    /** フォアグランドの判定終了 */
    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
