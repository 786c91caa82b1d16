package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;

/**
 * Main tab of King of the Hill: the guild's war state, as one of three pages. With a war running
 * it is the page that leads to the war map; once the guild has entered the war it is the "will be
 * matched" page; otherwise it is the page to declare war. The page follows the war broadcasts and
 * the event details, which are fetched again when the tab starts.
 */
public class EventDetailsPanel extends BaseFragment {
    private static final IntentFilter refreshFilter = new IntentFilter();

    static {
        refreshFilter.addAction(KingHillState.WAR_DECLARATION_SENT_FILTER_STRING);
        refreshFilter.addAction(KingHillState.WAR_DECLARED_FILTER_STRING);
        refreshFilter.addAction(KingHillState.WAR_STARTED_FILTER_STRING);
        refreshFilter.addAction(KingHillState.WAR_ENDED_FILTER_STRING);
        refreshFilter.addAction(KingHillState.WAR_UPDATED_FILTER_STRING);
    }

    private final BroadcastReceiver refreshReceiver = new RefreshReceiver();

    final class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_event_details_panel"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        final KingOfTheHillActivity activity = (KingOfTheHillActivity) getActivity();
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, refreshFilter);
        EventDetailsCommand.sendCommandIfInGuild(activity, new EventDetailsRefreshProtocol(this, activity, activity.loadingIndicator), activity.loadingIndicator);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Shows the page for the current war state. Does nothing once the panel has left its screen.
     */
    final void refresh() {
        final KingOfTheHillActivity activity = (KingOfTheHillActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        final KingHillState state = KingHillState.getInstance();
        final Fragment page;
        if (state.isWarInProgress()) {
            page = new JoinWarFragment();
        } else if (state.optedIn) {
            page = new WarDeclaredFragment();
        } else {
            page = DeclareWarFragment.newInstance(activity.loadingIndicator);
        }
        getChildFragmentManager().beginTransaction()
                .replace(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_event_details_container"), page)
                .commitAllowingStateLoss();
    }
}
