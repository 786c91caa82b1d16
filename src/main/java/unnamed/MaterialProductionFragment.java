package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Material tab of the material building: its productions two to a row. While the tab is shown,
 * the building's current production follows the alliance city state.
 */
public final class MaterialProductionFragment extends Fragment {

    /**
     * The list of productions; null until the view is created.
     */
    View productionView;
    private final MaterialProductionObserver observer = new MaterialProductionObserver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.ac_material_list_tab, container, false);
        final ProductionListAdapter adapter = new ProductionListAdapter(this);
        // The running cell's speed-up button opens the speed-up screen; an unlocked cell the city can afford starts its
        // production, as the Production tab's produce button does.
        adapter.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProductionListAdapter.ProductionHolder holder = (ProductionListAdapter.ProductionHolder) v.getTag();
                final MaterialBuildingActivity activity = (MaterialBuildingActivity) getActivity();
                if (v == holder.speedUpButton) {
                    activity.startSpeedUp(activity.buildingInfo.currentProduction, activity.building.name);
                    return;
                }
                if (holder.isLocked() || !ProductionAdapter.hasEnoughResources(holder.production)) {
                    return;
                }
                ProductionAdapter.startProduction(activity, holder.production.id, adapter);
            }
        };
        listView.setAdapter(adapter);
        productionView = listView;
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        GameState.getInstance().allianceCityInfo.addObserver(observer);
    }

    @Override
    public void onStop() {
        super.onStop();
        GameState.getInstance().allianceCityInfo.deleteObserver(observer);
    }

    /**
     * The item of the alliance city resource with the given id (1 to 5).
     */
    public final Item getResourceItem(int resourceId) {
        return ((MaterialBuildingActivity) getActivity()).resourceItems.get(resourceId);
    }
}
