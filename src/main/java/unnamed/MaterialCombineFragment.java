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
 * player owns, two to a row.
 */
public final class MaterialCombineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.ac_material_list_tab, container, false);
        final List<Pair<AcMaterial, Long>> materials = new ArrayList<Pair<AcMaterial, Long>>();
        for (AcMaterial material : ((MaterialBuildingActivity) getActivity()).materials) {
            materials.add(new Pair<AcMaterial, Long>(material, GameState.getInstance().player.getItemCount(material.item_id)));
        }
        listView.setAdapter(new MaterialCombineAdapter(this, materials));
        return listView;
    }
}
