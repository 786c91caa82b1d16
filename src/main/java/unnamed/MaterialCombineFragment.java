/*
 * Pairs each of the hosting MaterialBuildingActivity's materials with the quantity the building's
 * acMaterials holds for its type_id and level, and hands the pairs to MaterialCombineAdapter.
 * Clicks come back through itemClickListener with the pair as the view's tag. Only materials whose
 * id is a key of the activity's combineMap react to a tap.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;

/**
 * Combine tab of the material building: the building's materials with how many of each the
 * alliance city owns, two to a row; a tapped material that combines opens its combine dialog.
 */
public final class MaterialCombineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.ac_material_list_tab, container, false);
        // The cast requires MaterialBuildingActivity as host; any other activity throws
        // ClassCastException here.
        final MaterialBuildingActivity activity = (MaterialBuildingActivity) getActivity();
        final List<Pair<AcMaterial, Long>> materials = new ArrayList<Pair<AcMaterial, Long>>();
        for (AcMaterial material : activity.materials) {
            // Quantities are read once, so the list shows the counts as they were when the view
            // was created.
            materials.add(new Pair<AcMaterial, Long>(material, activity.buildingInfo.acMaterials.getQuantity(material.type_id, material.level)));
        }
        final MaterialCombineAdapter adapter = new MaterialCombineAdapter(this, materials);
        adapter.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view must carry its row's Pair as its tag, or this cast fails.
                final Pair<AcMaterial, Long> material = (Pair<AcMaterial, Long>) v.getTag();
                // Materials without a combineMap entry are still listed but ignore taps.
                if (activity.combineMap.containsKey(material.first.id)) {
                    new MaterialCombineDialog(activity, material).show();
                }
            }
        };
        listView.setAdapter(adapter);
        return listView;
    }
}
