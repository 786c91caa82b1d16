/*
 * Sends the daily rank history command for the current hard core boss event as soon as the view is
 * inflated, with a progress dialog shown until the answer. The answer goes to a static protocol
 * class that holds only a weak reference to the fragment, so a pending request does not keep a
 * closed fragment alive. On success it converts one entry of the returned map into rounds, wraps
 * each round in a list entry and sets a new adapter. On error it shows a detailed error dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.DailyGroupRankHistory;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * History tab of the hard core boss screen: the player's rounds of the event, each with its rank,
 * rank points and damage, as the daily group rank service returns them.
 */
public class HistoryFragment extends BaseFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_history"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        WaitProgressDialog.showDialog(getActivity());
        // The event id is read from the game state here, so hardCoreBossEvent must be set before
        // this tab's view is created.
        new Command(new WeakReference<Context>(getActivity()), CommandProtocol.GET_DAILY_RANK_HISTORY, CommandProtocol.DAILY_GROUP_RANK_SERVICE,
                Command.makeParams(GameState.getInstance().hardCoreBossEvent.eventId), new HistoryProtocol(this));
        return view;
    }

    static final class HistoryProtocol implements CommandProtocol {
        private final WeakReference<HistoryFragment> fragmentRef;

        HistoryProtocol(HistoryFragment fragment) {
            this.fragmentRef = new WeakReference<HistoryFragment>(fragment);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // Hidden first, so the dialog closes even when no fragment is left to show the result.
            WaitProgressDialog.hideDialog();
            final HistoryFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // The rounds come under "daily_group_rank_history", as the current standing comes
            // under "daily_group_rank_info".
            final Map<String, Object> returnMap = (Map<String, Object>) response.mReturnValue;
            final List<DailyGroupRankHistory> rounds = RPGPlusApplication.getObjectMapper().convertValue(
                    returnMap.get("daily_group_rank_history"), new TypeReference<List<DailyGroupRankHistory>>() {
                    });
            final List<HardCoreBossHistoryEntry> entries = new ArrayList<HardCoreBossHistoryEntry>();
            // A missing key converts to null, which still yields an empty adapter rather than
            // none.
            if (rounds != null) {
                for (DailyGroupRankHistory round : rounds) {
                    entries.add(new HardCoreBossHistoryEntry(round));
                }
            }
            fragment.listView.setAdapter(new HardCoreBossHistoryAdapter(fragment.getActivity(), entries));
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            final HistoryFragment fragment = fragmentRef.get();
            // The error is shown only while the fragment still has an activity to host the dialog.
            if (fragment != null && fragment.getActivity() != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, fragment.getActivity());
            }
        }
    }
}
