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
 * Production tab of the material building: the materials its released recipes can produce, each
 * with the resources it needs. The building screen adds the tab once its data is loaded.
 */
public final class ProductionListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.ac_material_list_tab, container, false);
        listView.setAdapter(new ProductionAdapter(this, ((MaterialBuildingActivity) getActivity()).availableProduceRecipes));
        return listView;
    }

    /**
     * The item of the alliance city resource with the given id (1 to 5).
     */
    public final Item getResourceItem(int resourceId) {
        return ((MaterialBuildingActivity) getActivity()).resourceItems.get(resourceId);
    }
}
