package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.rpgplus.common.rivals.PVPActivity;

/**
 * The rivals tab of the PVP screen: the list of rivals to attack or rob. It shows the rivals the
 * screen was given (the tutorial's made-up ones) or else loads the battle list; the screen's
 * refresh button loads it again through {@link #rivalsList} and {@link #loadCallback}.
 */
public final class RivalListHost extends BaseFragment {
    /** The handler on which a loaded list reaches the adapter. */
    public final Handler rivalsList = new Handler();
    public RivalsAdapter loadCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "pvp_rivals_list"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCallback = new RivalsAdapter(getActivity());
        ListView listView = (ListView) getView().findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_listview"));
        listView.setAdapter(loadCallback);
    }

    /**
     * The screen's own rivals are known only once it has resumed (the tutorial sets them then);
     * without them, the battle list is loaded the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        PVPActivity activity = (PVPActivity) getActivity();
        if (activity.rivals != null) {
            loadCallback.setRivals(activity.rivals);
            loadCallback.notifyDataSetChanged();
        } else if (loadCallback.getCount() == 0) {
            new RivalListLoader(rivalsList, activity, loadCallback);
        }
    }
}
