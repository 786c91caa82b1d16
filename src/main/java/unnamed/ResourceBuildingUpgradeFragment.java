package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcResourceBuilding;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;

/**
 * Details tab of a resource building: for each level, what its productions yield and the
 * metascore the level gives.
 */
public class ResourceBuildingUpgradeFragment extends BaseFragment {
    ListView listView;
    /**
     * Filled by the database task before the rows are built.
     */
    final HashMap<Integer, Long> levelToMetascore = new HashMap<Integer, Long>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        AcResourceBuilding building = (AcResourceBuilding) args.getSerializable("building");
        // The productions as loaded, before the player's bonuses were applied.
        List<?> productions = (List<?>) args.getSerializable("original_production_list");
        new ResourceUpgradeListLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), building, productions, getActivity()).executeFor(this);
    }

    /**
     * One row per level from 1 to the building's max level: the yields of the productions that
     * level offers, e.g. "100 / 250", and the level's metascore (0 where none is known).
     */
    static List<BuildingUpgradeRow> buildUpgradeRows(ResourceBuildingUpgradeFragment fragment, AcResourceBuilding building, List<?> productions) {
        List<BuildingUpgradeRow> rows = new ArrayList<BuildingUpgradeRow>();
        for (int level = 1; level <= building.maxLevel; level++) {
            StringBuilder yields = new StringBuilder();
            if (productions != null) {
                for (Object o : productions) {
                    AcProduceAcResource production = (AcProduceAcResource) o;
                    if (production.ac_building_id == building.acBuildingId && production.ac_building_level == level) {
                        if (yields.length() > 0) {
                            yields.append(" / ");
                        }
                        yields.append(production.produced_ac_resource_quantity);
                    }
                }
            }
            Long metascore = fragment.levelToMetascore.get(level);
            rows.add(new BuildingUpgradeRow(level, yields.toString(), metascore != null ? metascore : 0L));
        }
        return rows;
    }
}
