/*
 * Fetches both event leaderboards once, when the activity is created, keeps them, and shows one at
 * a time through a single adapter. The two sub-tab labels choose which list fills that adapter and
 * which label gets the selected color. The server answer arrives through assign, which stores it
 * before drawing. A tab tapped before the answer therefore only records the choice, and the board
 * drawn later follows it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.hateandrevenge.leaderboard.HateAndRevengeLeaderboardUseCase;

/**
 * The leaderboard tab of the hate and revenge event: the hate point board or the kill board, one
 * at a time, chosen by the two sub-tabs; the player's own row is highlighted.
 */
public final class HateAndRevengeLeaderboardFragment extends BaseFragment implements HateAndRevengeLeaderboardUseCase.Assignee, View.OnClickListener {
    /**
     * Created with the fragment and given to the list view in onCreateView; showBoard refills it
     * in place instead of replacing it.
     */
    private final LeaderboardAdapter adapter = new LeaderboardAdapter();
    private HateAndRevengeLeaderboardUseCase.Leaderboards leaderboards;
    private TextView hatePointsTab;
    private TextView killsTab;
    /**
     * False selects the hate point board, so hate points are shown first.
     */
    private boolean showKills;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_leaderboard"), container, false);
        ((ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"))).setAdapter(adapter);
        hatePointsTab = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_points_tab"));
        killsTab = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "kills_tab"));
        hatePointsTab.setOnClickListener(this);
        killsTab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WaitProgressDialog.showDialog(getActivity());
        new HateAndRevengeLeaderboardUseCase(new WeakReference<Context>(getActivity()))
                .fetchLeaderboards(new WeakReference<HateAndRevengeLeaderboardUseCase.Assignee>(this));
    }

    @Override
    public void assign(HateAndRevengeLeaderboardUseCase.Leaderboards leaderboards) {
        WaitProgressDialog.hideDialog();
        // Stored even when the fragment has no activity, so a later tab click can still draw the
        // boards.
        this.leaderboards = leaderboards;
        if (getActivity() != null) {
            showBoard();
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the kills label selects the hate point board.
        showKills = v == killsTab;
        if (leaderboards != null) {
            showBoard();
        }
    }

    private void showBoard() {
        List<HrLeaderboardEntry> entries = showKills ? leaderboards.killEntries : leaderboards.hatePointEntries;
        // Notification is off so that clear and addAll do not each redraw the list; the single
        // notifyDataSetChanged below redraws once with the new entries.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // A board the server did not send stays empty.
        if (entries != null) {
            adapter.addAll(entries);
        }
        adapter.notifyDataSetChanged();
        int selected = getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_selected"));
        int unselected = getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_unselected"));
        // With showKills true the kills label gets the selected color and the hate point label the
        // unselected one; with false it is the other way round.
        hatePointsTab.setTextColor(showKills ? unselected : selected);
        killsTab.setTextColor(showKills ? selected : unselected);
    }
}
