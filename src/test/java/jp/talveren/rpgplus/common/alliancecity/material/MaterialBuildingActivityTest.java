/*
 * Fills a freshly built material factory screen with the produce recipes, materials, item rows and
 * combine recipes read from the shipped database. It then attaches one tab fragment at a time and
 * drives the rows that the tab's list adapter binds. The fragments read what the test puts into
 * the activity's fields and into the global GameState. So each test assigns buildingInfo, building
 * or the city's resources before it shows a tab or clicks. Checks cover row text, cost icons
 * surviving a rebind, which cells keep a click listener, the dialogs shown and the intents of the
 * screens started.
 */
package jp.talveren.rpgplus.common.alliancecity.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.upgrade.BuildingUpgradeActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcMaterial;
import jp.talveren.rpgplus.common.model.json.AcMaterialBuilding;
import jp.talveren.rpgplus.common.model.json.AcMaterials;
import jp.talveren.rpgplus.common.model.json.AcResources;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTable;
import jp.talveren.rpgplus.data.databaserow.AcBuilding;
import jp.talveren.rpgplus.data.databaserow.AcCombineAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Game;
import unnamed.GameState;
import unnamed.MaterialCombineDialog;
import unnamed.MaterialCombineFragment;
import unnamed.MaterialProductionFragment;
import unnamed.ProductionListFragment;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;

/** The Material Factory's Production, Materials and Combine tabs, on the shipped game data as the building screen loads it. */
@RunWith(RobolectricTestRunner.class)
public class MaterialBuildingActivityTest {
    /**
     * Replaced by openTheFactory before every test; the tests then overwrite its public fields
     * directly.
     */
    private MaterialBuildingActivity factory;

    @Before
    public void openTheFactory() throws Exception {
        DatabaseAgent agent = CustomCrimeCityDatabaseTableTest.openShippedDatabase();
        // The static databaseAgent field can't be reached from here, so it is set by reflection;
        // passing null as the target works only because the field is static, and it must be set
        // before getCustomDatabaseTable is asked for the table.
        Field field = RPGPlusApplication.class.getDeclaredField("databaseAgent");
        field.setAccessible(true);
        field.set(null, agent);
        CustomCrimeCityDatabaseTable table = RPGPlusApplication.getCustomDatabaseTable();
        // The activity finishes its setup before its data fields are filled, so whatever setup
        // left in them is replaced by the assignments below; the tab fragments are only added
        // later, by show.
        factory = Robolectric.buildActivity(MaterialBuildingActivity.class).setup().get();
        factory.produceRecipes = table.getAcProduceAcMaterials(agent.adapter);
        // The same list object, not a copy, so every recipe counts as available and an index into
        // availableProduceRecipes is also an index into produceRecipes.
        factory.availableProduceRecipes = factory.produceRecipes;
        factory.materials = table.getAcMaterials(agent.adapter);
        // materialItems maps a material id to the item row found through the material's item_id;
        // resourceItems below does the same for resources.
        for (AcMaterial material : factory.materials) {
            factory.materialItems.put(material.id, table.getItem(agent.adapter, material.item_id));
        }
        for (AcResource resource : table.getAcResources(agent.adapter)) {
            factory.resourceItems.put(resource.id, table.getItem(agent.adapter, resource.item_id));
        }
        for (AcCombineAcMaterial recipe : table.getAcCombineAcMaterials(agent.adapter)) {
            // Combine recipes are keyed by the material they consume; each entry keeps the
            // required quantity, the produced material and its quantity, and the recipe id.
            factory.combineMap.put(recipe.required_ac_material_id, new MaterialBuildingActivity.MaterialCombineRecipe(
                    recipe.required_ac_material_quantity, recipe.produced_ac_material_id, recipe.produced_ac_material_quantity, recipe.id));
        }
    }

    private ListView show(Fragment tab) {
        // The fragment is added without a container view, and executePendingTransactions runs the
        // commit at once, so the fragment's view exists when getView is read; the cast holds only
        // while each tab's root view is a ListView.
        factory.getSupportFragmentManager().beginTransaction().add(tab, "tab").commit();
        factory.getSupportFragmentManager().executePendingTransactions();
        return (ListView) tab.getView();
    }

    private TextView text(View row, String id) {
        // Views are found by their resource name through ResourceLookup rather than by generated
        // id constants.
        return (TextView) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id));
    }

    @Test
    public void aProductionRowNamesItsMaterialAndItsTime() throws Exception {
        ListView list = show(new ProductionListFragment());
        int steel = 0;
        // Walks to the position of recipe 950; if it is absent, the get call throws and the test
        // fails there rather than at an assertion.
        while (factory.availableProduceRecipes.get(steel).id != 950) {
            steel++;
        }
        View row = list.getAdapter().getView(steel, null, list);
        // The name is filled in later on the main looper, so this polls: up to 500 rounds of a 10
        // ms sleep and a looper idle, about 5 s in all, stopping as soon as the name is non-empty.
        for (int i = 0; i < 500 && text(row, "name").getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Steel Lv1", text(row, "name").getText().toString());
        // The 10-second recipe prints each field as two digits: 00h:00m:10s.
        assertEquals("Time: 00h:00m:10s", text(row, "time_left").getText().toString());
    }

    @Test
    public void aProductionRowBoundAgainKeepsItsCostIcons() {
        assertFirstRowBoundAgainKeepsItsCostIcon(show(new ProductionListFragment()));
    }

    /** The first row's first cost icon, once loaded, stays when the row is bound again. */
    private void assertFirstRowBoundAgainKeepsItsCostIcon(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        costIcon(row).setImageDrawable(new ColorDrawable(Color.GRAY)); // as its load ends

        // Binding position 0 again with the same row as convertView is the reuse path; the icon
        // set above must still be there afterwards.
        list.getAdapter().getView(0, row, list);
        assertNotNull(costIcon(row).getDrawable());
    }

    private ImageView costIcon(View row) {
        // The row is measured at an exact 800 px width and a free height, then laid out, so the
        // grid's cells exist when getChildAt(0) is read.
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 800, row.getMeasuredHeight());
        ViewGroup grid = (ViewGroup) row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gridview"));
        return (ImageView) grid.getChildAt(0).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_icon"));
    }

    @Test
    public void theMaterialsTabListsTheQuantityOneProductionsTwoToARow() {
        ListView list = show(new MaterialProductionFragment());

        // Four rows at two cells each hold seven or eight quantity-one productions.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row holds two cells, layout_item_a and layout_item_b; the first cell's time label
        // reads "Time:".
        assertEquals("Time:", text(row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a")), "time_label").getText().toString());
    }

    @Test
    public void aMaterialsCellBoundAgainKeepsItsCostIcons() {
        assertFirstRowBoundAgainKeepsItsCostIcon(show(new MaterialProductionFragment()));
    }

    /** The first production of the Materials tab runs, bound into the row first bound as not running. */
    private AcGuildProduceAcMaterial runFirst(ListView list, View row) {
        // Builds a production of the first cell's recipe, started now with 600 s to go, makes it
        // the building's current production and binds it into the given row. The row must first
        // have been bound while nothing ran, so this exercises the change from idle to running in
        // a reused view.
        AcGuildProduceAcMaterial production = new AcGuildProduceAcMaterial();
        production.produceId = ((AcProduceAcMaterial) list.getAdapter().getItem(0)).id;
        production.startDate = Game.getStore().formatDate(new Date());
        production.secondsToComplete = 600;
        factory.buildingInfo.currentProduction = production;
        list.getAdapter().getView(0, row, list);
        return production;
    }

    @Test
    public void aTapOnTheRunningCellOfTheMaterialsTabStartsNothing() {
        // A fresh building info, so the production that runFirst sets is the only one running.
        factory.buildingInfo = new AcMaterialBuilding();
        ListView list = show(new MaterialProductionFragment());
        View row = list.getAdapter().getView(0, null, list);
        runFirst(list, row);

        // performClick returns false only when no click listener is set, so the running cell must
        // be left without one.
        assertFalse(row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a")).performClick());
    }

    @Test
    public void aProductionStartedInTheMaterialsTabShowsItsSpeedUpWhichOpensTheSpeedUpScreen() {
        factory.building = new AcBuilding(6, "Material Factory", 1, "", null, 1);
        factory.buildingInfo = new AcMaterialBuilding();
        ListView list = show(new MaterialProductionFragment());
        View row = list.getAdapter().getView(0, null, list);
        AcGuildProduceAcMaterial production = runFirst(list, row);

        View speedUp = row.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button"));
        assertEquals(View.VISIBLE, speedUp.getVisibility());
        speedUp.performClick();
        // Robolectric records the intent instead of opening the screen, so its target class and
        // extras can be checked.
        Intent screen = shadowOf(factory).getNextStartedActivity();
        assertEquals(BuildingSpeedUpActivity.class.getName(), screen.getComponent().getClassName());
        // The speed-up target is the produce id of the running production; an absent extra would
        // read as the default 0 and fail.
        assertEquals(production.produceId, screen.getIntExtra("speed_up_target_id", 0));
    }

    @Test
    public void aMaterialsCellStartsOnlyWhatTheCityCanAfford() {
        factory.buildingInfo = new AcMaterialBuilding();
        factory.buildingInfo.buildingLevel = 1;
        // Every resource starts at its default, so the city can pay for nothing until ac_resource2
        // is raised.
        GameState.getInstance().allianceCityInfo.acResources = new AcResources();
        ListView list = show(new MaterialProductionFragment());
        // Row 1's second cell, which at two cells per row is the fourth production.
        View concrete = list.getAdapter().getView(1, null, list).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_b"));

        concrete.performClick();
        // No dialog at all while the city lacks the resource; one unit of ac_resource2 is then
        // enough for the same click to show the WaitProgressDialog.
        assertNull(ShadowDialog.getLatestDialog());
        GameState.getInstance().allianceCityInfo.acResources.ac_resource2 = 1;
        concrete.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitProgressDialog);
    }

    @Test
    public void theCombineTabCountsTheCitysMaterialsAndATapOpensTheCombineDialog() {
        factory.buildingInfo = new AcMaterialBuilding();
        factory.buildingInfo.acMaterials = new AcMaterials();
        // Twenty of material 1 in the city's stock show in the first row's first cell as "x20".
        factory.buildingInfo.acMaterials.ac_material1_lv1 = 20;
        ListView list = show(new MaterialCombineFragment());
        View steel = list.getAdapter().getView(0, null, list).findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "layout_item_a"));

        assertEquals("x20", text(steel, "quantity").getText().toString());
        steel.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialCombineDialog);
    }

    @Test
    public void theUpgradeToALevelThatUnlocksNoRecipeOpensTheUpgradeScreen() {
        factory.building = new AcBuilding(6, "Material Factory", 1, "", null, 1);
        factory.buildingInfo = new AcMaterialBuilding();
        // Level 3 of 5, so there is a level to upgrade to; setupUpgradeButton is called directly
        // because the building info is set after the screen's setup.
        factory.buildingInfo.buildingLevel = 3;
        factory.buildingInfo.maxLevel = 5;
        factory.setupUpgradeButton();

        factory.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "upgrade_button")).performClick();
        Intent screen = shadowOf(factory).getNextStartedActivity();
        assertEquals(BuildingUpgradeActivity.class.getName(), screen.getComponent().getClassName());
        // The reward items travel as a serialized list, empty when the next level unlocks no
        // recipe, and the upgrade screen opens all the same.
        assertTrue(((List<?>) screen.getSerializableExtra("building_upgrade_reward_items")).isEmpty());
    }
}
