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
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveActiveFightsCommand;

/**
 * Boss tab of the raid boss screen: the player's active fights, each with its escape timer and a
 * fight button, beside the bosses that can be summoned. The fights list follows the manager's
 * list, which announces its changes by a local broadcast; refresh asks the server again.
 */
public class BossTabFragment extends BaseFragment {

    private RaidBossListAdapter activeFightsAdapter;

    private final BroadcastReceiver activeFightsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activeFightsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.raid_boss_boss_tab, container, false);
        final RaidBossManager manager = RaidBossManager.getInstance();
        activeFightsAdapter = new RaidBossListAdapter(this, manager.activeFightList);
        ((ListView) view.findViewById(R.id.active_fights_listview)).setAdapter(activeFightsAdapter);
        ((ListView) view.findViewById(R.id.summon_listview)).setAdapter(new RaidBossSummonListAdapter(getActivity(), manager.bosses));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(activeFightsReceiver,
                new IntentFilter(RaidBossManager.ACTIVE_FIGHTS_FILTER_STRING));
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(activeFightsReceiver);
    }

    /**
     * Loads the active fights again, for instance after a boss escaped.
     */
    public final void refresh() {
        final RaidBossActivity activity = (RaidBossActivity) getActivity();
        if (activity == null) {
            return;
        }
        new RetrieveActiveFightsCommand(new WeakReference<Context>(activity), activity.loadingState,
                new RetrieveActiveFightsCommand.RetrieveActiveFightsCommandProtocol(activity.loadingState) {
                    @Override
                    public void onCommandSuccess() {
                        activeFightsAdapter.notifyDataSetChanged();
                    }
                }).execute();
    }
}
