package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import jp.talveren.uilib.common.CustomFragmentTabHost;

@Instrumented
public class BaseFragment extends Fragment implements TraceFieldInterface {

    protected CustomFragmentTabHost tabHost;

    public void _nr_setTrace(Trace trace) {
        try {
            TraceMachine.setCurrentTrace(trace);
        } catch (Exception e) {
        }
    }

    /**
     * Call this in onCreateView to initialize the tab host in preparation for adding fragments to it.
     * 
     * @param view
     *            The view returned by onCreateView.
     */
    protected final void setupTabHost(View view) {
        // The layout must contain a CustomFragmentTabHost with id android.R.id.tabhost, or this
        // cast fails.
        tabHost = (CustomFragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Uses the child fragment manager, so tab fragments are nested in this fragment. Tab
        // content goes into the view with id realtabcontent.
        tabHost.setup(getActivity(), getChildFragmentManager(), ResourceLookup.getResourceId(ResourceLookup.idClass, "realtabcontent"));
    }

    /**
     * Sets a tab changed listener on the enclosed {@link CustomFragmentTabHost}.
     * 
     * @param listener
     *            The listener to be used to listen for tab change events.
     */
    public final void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        // Throws NullPointerException if setupTabHost has not run yet.
        tabHost.setOnTabChangedListener(listener);
    }

    /**
     * Calls through to tabHost.addTab() after the proper checks
     * 
     * @throws IllegalStateException
     *             if the enclosed {@link CustomFragmentTabHost} is null.
     */
    public final void addTab(View indicator, String tag, Class<? extends Fragment> fragment, Bundle args) {
        // The indicator is resized and tagged even when the tab host check below throws.
        indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator.setTag(tag);

        if (tabHost == null) {
            throw new IllegalStateException("You must call setupTabHelper in the enclosing Fragment's onCreateView before attempting to add tabs");
        }

        TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator);
        tabHost.addTab(spec, fragment, args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported on every start of this fragment and matched by the call in onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
