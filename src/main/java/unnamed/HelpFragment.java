package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Help tab of the hard core boss screen: the event's rules, as the layout states them.
 */
public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_help"), container, false);
    }
}
