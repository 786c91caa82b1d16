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
        return inflater.inflate(ResourceIds2.getResourceId(ResourceIds2.layoutClass, "pvp_rivals_list"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PVPActivity activity = (PVPActivity) getActivity();
        loadCallback = new RivalsAdapter(activity);
        ListView listView = (ListView) getView().findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "rivals_listview"));
        listView.setAdapter(loadCallback);
        if (activity.rivals != null) {
            loadCallback.setRivals(activity.rivals);
            loadCallback.notifyDataSetChanged();
        } else {
            new RivalListLoader(rivalsList, activity, loadCallback);
        }
    }
}
