package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.GuildJoinRequests;
import jp.talveren.rpgplus.game.activities.faction.GuildRequestActivity;

/**
 * The pending join requests of the guild. Each row, and its accept and remove buttons, carries its
 * request as tag and sends its clicks to the requests screen.
 */
public final class JoinRequestAdapter extends BaseAdapter {
    private final GuildRequestActivity activity;
    private List<GuildJoinRequests> requests = new ArrayList<GuildJoinRequests>();

    public JoinRequestAdapter(GuildRequestActivity activity) {
        this.activity = activity;
    }

    public final void setRequests(List<GuildJoinRequests> requests) {
        this.requests = requests;
    }

    @Override
    public final int getCount() {
        return requests == null ? 0 : requests.size();
    }

    @Override
    public final GuildJoinRequests getItem(int position) {
        return requests.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.faction_request_item, parent, false);
        GuildJoinRequests request = getItem(position);
        ((TextView) row.findViewById(R.id.requester_name_textview)).setText(request.mUserName);
        ((TextView) row.findViewById(R.id.requester_level_textview)).setText(String.valueOf(request.mLevel));
        for (int id : new int[] {R.id.faction_request_background, R.id.accept_button, R.id.remove_button}) {
            View view = id == R.id.faction_request_background ? row : row.findViewById(id);
            view.setTag(request);
            view.setOnClickListener(activity);
        }
        return row;
    }
}
