/*
 * Shows the raid boss manager's completed fight list through an adapter that wraps that same list,
 * so the tab keeps no copy and only has to be told to redraw. Between onStart and onStop it
 * listens for the manager's local broadcast and redraws on each one. onStart also sends the
 * retrieve command, whose success callback redraws as well. Each row looks its boss up by id for
 * the name and icon.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveCompletedFightsCommand;

/**
 * History tab of the raid boss screen: the guild's completed fights, latest first, each with its
 * boss, the boss level and whether the boss escaped; a tapped fight shows its damage leaderboard.
 * The list follows the manager's list, which announces its changes by a local broadcast; the
 * fights are fetched again each time the tab starts.
 */
public class HistoryTabFragment extends BaseFragment {

    /**
     * Created in onCreateView; the receiver and the retrieve callback both use it, and they only
     * run from onStart on, after the view exists.
     */
    private FightAdapter adapter;

    private final BroadcastReceiver completedFightsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the ListView itself, hence the cast.
        final ListView view = (ListView) inflater.inflate(R.layout.raid_boss_history_tab, container, false);
        adapter = new FightAdapter(getActivity(), RaidBossManager.getInstance().completedFightList);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                new RaidBossLeaderboardDialog(getActivity(), adapter.getItem(position).completedFight).show();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(completedFightsReceiver,
                new IntentFilter(RaidBossManager.COMPLETED_FIGHTS_FILTER_STRING));
        // The tab must be hosted by a RaidBossActivity, whose loadingState the command protocol
        // receives.
        final RaidBossActivity activity = (RaidBossActivity) getActivity();
        new RetrieveCompletedFightsCommand(new WeakReference<Context>(activity),
                new RetrieveCompletedFightsCommand.RetrieveCompletedFightsCommandProtocol(activity.loadingState) {
                    @Override
                    public void onCommandSuccess() {
                        adapter.notifyDataSetChanged();
                    }
                }).execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no broadcast reaches the adapter while the
        // tab is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(completedFightsReceiver);
    }

    static final class FightAdapter extends ArrayAdapter<CompletedFightEntry> {
        FightAdapter(Context context, List<CompletedFightEntry> fights) {
            // ArrayAdapter writes each entry's toString into boss_name; getView then overwrites
            // that text with the boss name.
            super(context, R.layout.raid_boss_history_list_item, R.id.boss_name, fights);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row = super.getView(position, convertView, parent);
            final RaidBossCompletedFight fight = getItem(position).completedFight;
            final RaidBoss boss = RaidBossManager.getInstance().getBossById(fight.bossId);
            final Context context = getContext();
            ((TextView) row.findViewById(R.id.boss_name)).setText(boss == null ? "" : boss.mName);
            final RPGPlusAsyncImageView icon = (RPGPlusAsyncImageView) row.findViewById(R.id.boss_icon);
            // A boss the manager does not know gets an empty name and an invisible icon; INVISIBLE
            // keeps the icon's space, so rows stay aligned.
            icon.setVisibility(boss == null ? View.INVISIBLE : View.VISIBLE);
            if (boss != null) {
                icon.loadPath(ImagePaths.raidBossImagePath(boss.mBossIcon));
            }
            ((TextView) row.findViewById(R.id.level)).setText(String.format(context.getString(R.string.lvl_x_boss), fight.bossLevel));
            final TextView status = (TextView) row.findViewById(R.id.status);
            // Every view is set in both branches, so a recycled row shows nothing left over from
            // its earlier fight; a defeated boss gets an empty status.
            status.setText(fight.defeated ? "" : context.getString(R.string.rb_escaped));
            return row;
        }
    }
}
