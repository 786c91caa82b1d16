package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.hateandrevenge.history.HateAndRevengeHistoryUseCase;
import jp.talveren.rpgplus.common.hateandrevenge.result.HateAndRevengeResultActivity;

/**
 * The history tab of the hate and revenge event: the player's battles of the event, each with a
 * button that replays its result.
 */
public final class HateAndRevengeHistoryFragment extends BaseFragment implements HateAndRevengeHistoryUseCase.Assignee, View.OnClickListener {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WaitProgressDialog.showDialog(getActivity());
        new HateAndRevengeHistoryUseCase(new WeakReference<Context>(getActivity()))
                .fetchHistory(new WeakReference<HateAndRevengeHistoryUseCase.Assignee>(this));
    }

    @Override
    public void assign(HateAndRevengeHistoryUseCase.HistoryResult result) {
        WaitProgressDialog.hideDialog();
        if (getActivity() == null) {
            return;
        }
        // No history at all is shown as an empty list.
        listView.setAdapter(new ResultHistoryAdapter(result.history != null ? result.history : new ArrayList<BattleRecord>(), this));
    }

    /**
     * A detail button of the list: its tag is the row's battle.
     */
    @Override
    public void onClick(View v) {
        HateAndRevengeResultActivity.launchResult(v.getContext(), (BattleRecord) v.getTag());
    }
}
