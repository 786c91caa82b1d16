/*
 * Shows, as a list, what the next upgrade of a building requires. onCreateView inflates the layout
 * and keeps its list view. onActivityCreated reads the upgrade, the player's material stock, the
 * research, the two research maps and the current building level from the fragment arguments. It
 * then starts a database task whose doInBackground builds the rows and whose onPostExecute hands
 * them to a RequirementAdapter. The rows come in a fixed order: first the building level row, then
 * one row per nonzero research requirement, then one row per nonzero material slot.
 */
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

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.data.databaserow.AcBuildingUpgrade;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Display the items necessary to upgrade to the next Ac Building level.
 */
public class AcBuildingUpgradeListFragment extends BaseFragment {
    /**
     * Set in onCreateView and read later in onPostExecute, so the view must have been created
     * before the task finishes.
     */
    ListView listView;

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_upgrade_inner_list"), container, false);
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The caller must supply an arguments bundle holding all of these keys; without a bundle,
        // the first read throws a NullPointerException.
        final AcResearchUpgrade nextUpgrade = (AcResearchUpgrade) args.getSerializable("next_upgrade");
        final AcMaterials acMaterials = (AcMaterials) args.getSerializable("ac_materials");
        final AcResearch acResearch = (AcResearch) args.getSerializable("ac_research");
        //noinspection unchecked
        final HashMap<Integer, Integer> researchIdToLevel = (HashMap<Integer, Integer>) args.getSerializable("research_id_to_level");
        //noinspection unchecked
        final HashMap<Integer, AcResearch> idToResearch = (HashMap<Integer, AcResearch>) args.getSerializable("id_to_research");
        // Bundle.getInt returns 0 when the key is absent, so a missing level is read as level 0.
        final int buildingLevel = args.getInt("building_level");

        // requireNonNull makes a missing database agent fail here, before any task is queued.
        DatabaseAgent db = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
        // The task splits the work: the row list is filled off the UI thread in doInBackground and
        // is only read afterwards in onPostExecute.
        db.new DatabaseTask() {

            // List to put things in
            private final List<UpgradeRequirement> mListUpgradeRequirement = new ArrayList<>();

            @Override
            protected void doInBackground(DatabaseAdapter db) {

                // Collect the required materials and researches of the next upgrade.
                int materialId1 = nextUpgrade.required_ac_material_id1;
                int materialId2 = nextUpgrade.required_ac_material_id2;
                int materialId3 = nextUpgrade.required_ac_material_id3;
                int materialId4 = nextUpgrade.required_ac_material_id4;
                // materialIds[i] and quantities[i] describe the same slot, so both arrays must
                // keep the same order.
                int[] materialIds = {materialId1, materialId2, materialId3, materialId4};

                long quantity1 = nextUpgrade.required_ac_material_quantity1;
                long quantity2 = nextUpgrade.required_ac_material_quantity2;
                long quantity3 = nextUpgrade.required_ac_material_quantity3;
                long quantity4 = nextUpgrade.required_ac_material_quantity4;
                long[] quantities = {quantity1, quantity2, quantity3, quantity4};

                int researchId1 = acResearch.required_research1_id;
                int researchId2 = acResearch.required_research2_id;
                int researchId3 = acResearch.required_research3_id;
                // Research requirements come from acResearch and not from nextUpgrade, and
                // research slots are paired with the levels below by index.
                int[] researchIds = {researchId1, researchId2, researchId3};

                int researchLevel1 = acResearch.required_research1_level;
                int researchLevel2 = acResearch.required_research2_level;
                int researchLevel3 = acResearch.required_research3_level;

                int[] researchLevels = {researchLevel1, researchLevel2, researchLevel3};

                // Map out all the ac materials
                HashMap<Integer, AcMaterial> materialIdMap = new HashMap<>();
                // Every material is indexed by id once, so each slot below needs a map lookup
                // instead of a query; a duplicate id keeps the last row read.
                for (AcMaterial aMaterial : RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(db)) {
                    materialIdMap.put(aMaterial.id, aMaterial);
                }

                // The recipe is fetched only to learn which building the first row shows.
                AcBuildingUpgrade recipe = RPGPlusApplication.getCustomDatabaseTable().getAcBuildingUpgrade(db, 3, buildingLevel);
                Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, recipe.building_id);

                // The first row compares the current building level with the level the upgrade
                // demands.
                mListUpgradeRequirement.add(new UpgradeRequirement(building, buildingLevel, nextUpgrade.required_building_level, false));

                for (int i = 0; i < 3; i++) {
                    // An id of 0 marks an empty research slot; for ids {12, 0, 0} only one
                    // research row is added.
                    if (researchIds[i] != 0) {
                        // Store the requirement's data in short variables for easier access.
                        int requiredResearchId = researchIds[i];
                        int requiredLevel = researchLevels[i];
                        // researchIdToLevel must hold an entry for every nonzero required id,
                        // since the value is unboxed to an int.
                        int currentLevel = researchIdToLevel.get(requiredResearchId);
                        AcResearch research = idToResearch.get(requiredResearchId);

                        // The row image path is built from the research's base_cache_key.
                        String imagePath = ImagePaths.storeItemPath(research.base_cache_key);

                        // Add a row for this research requirement
                        mListUpgradeRequirement.add(new UpgradeRequirement(imagePath, research.name, currentLevel, requiredLevel, false));
                    }
                }


                // Look up the item of each required material and the player's stored quantity of it
                for (int i = 0; i < 4; i++) {
                    // A material id of 0 marks an empty slot and adds no row.
                    if (materialIds[i] == 0) continue;
                    // Store the requirement's data in short variables for easier access.
                    int requiredMaterialId = materialIds[i];
                    long requiredQuantity = quantities[i];
                    AcMaterial requiredMaterial = materialIdMap.get(requiredMaterialId);
                    // The player's stock is looked up by the material's type_id and level, not by
                    // its id.
                    long playerQuantity = acMaterials.getQuantity(requiredMaterial.type_id, requiredMaterial.level);

                    // The row shows the material's linked item, which is fetched by item_id.
                    Item requiredItem = RPGPlusApplication.getCustomDatabaseTable().getItem(db, requiredMaterial.item_id);

                    // Add a row for this material requirement
                    mListUpgradeRequirement.add(new UpgradeRequirement(requiredItem, playerQuantity, requiredQuantity, true));
                }
            }

            // Runs after doInBackground and gives the finished list to the adapter, using the host
            // activity as its context.
            @Override
            protected void onPostExecute() {

                // Render list.
                listView.setAdapter(new RequirementAdapter(getActivity(), mListUpgradeRequirement));
            }
        }.executeFor(this);
    }
    /**
     * Equals the four material slots the loop above walks; the research count below equals the
     * three research slots.
     */
    public static final int NUM_REQUIRED_MATERIALS = 4;

    public static final int NUM_REQUIRED_RESEARCHES = 3;

}
