package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;

final class DetailsRowsLoadTask extends DatabaseAgent.DatabaseTask {
    private final List<BuildingUpgradeRow> rows = new ArrayList<>();
    final DetailsTabFragment fragment;

    DetailsRowsLoadTask(DetailsTabFragment pFragment, DatabaseAgent agent) {
        agent.super();
        fragment = pFragment;
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.databasesdk.DatabaseAgent.DatabaseTask#doInBackground(jp.talveren.databasesdk.DatabaseAdapter)
     */
    @Override
    protected final void doInBackground(DatabaseAdapter databaseAdapter) {
        // Reads consecutive keys starting at 2 and stops at the first missing one: keys 2, 3 and 5
        // give rows for 2 and 3 only. Each value must be a non-null Long.
        for (int k = 2; fragment.values.containsKey(k); k++) {
            long building_id = (Long) fragment.values.get(k);

            rows.add(new BuildingUpgradeRow(k, "", building_id));
        }
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.databasesdk.DatabaseAgent.DatabaseTask#onPostExecute()
     */
    @Override
    protected final void onPostExecute() {
        // The fragment must still be attached, since getActivity() is dereferenced.
        GenericListAdapter adapter = new GenericListAdapter(fragment.getActivity().getApplicationContext(), rows);
        fragment.list.setAdapter(adapter);
    }
}
