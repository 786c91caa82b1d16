/*
 * Backs a list view with the public speedUpGroups list, turning each group into a one-line text
 * row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alliance city speed-up groups the HUD has built, one row per group named by its item.
 */
public final class SpeedUpListAdapter extends BaseAdapter {
    /**
     * Replaced or filled from outside, and the list view sees changes only after
     * notifyDataSetChanged is called.
     */
    public List<SpeedUpGroup> speedUpGroups = new ArrayList<SpeedUpGroup>();

    @Override
    public int getCount() {
        return speedUpGroups.size();
    }

    @Override
    public SpeedUpGroup getItem(int position) {
        return speedUpGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the group's id, so two groups with the same id share a row id.
        return speedUpGroups.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final SpeedUpGroup group = getItem(position);
        // A group for a building upgrade or research may carry no item, and its row is then blank.
        view.setText(group.item != null ? group.item.mName : "");
        return view;
    }
}
