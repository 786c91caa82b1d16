/*
 * On each notification, copies secondsToComplete from the game state's production list onto the
 * hosting building's current production. update posts the work to the UI thread, and the posted
 * Runnable reads the fragment's activity again, since the fragment may have been detached in
 * between. Only an entry matching both id and produceId is copied; when none matches, the value
 * stays as it was.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.common.alliancecity.material.MaterialBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcMaterial;
import jp.talveren.rpgplus.common.model.json.AcMaterialBuilding;

/**
 * An observer used by {@link MaterialProductionFragment} to keep the building's current production time in sync
 * with the game state.
 */
final class MaterialProductionObserver implements Observer {
    /**
     * The fragment whose activity and productionView are checked on each update.
     */
    final MaterialProductionFragment fragment;

    MaterialProductionObserver(MaterialProductionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(Observable observable, Object data) {
        // A detached fragment returns no activity, and the update is dropped.
        Activity activity = fragment.getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity instanceof MaterialBuildingActivity) {
                        AcMaterialBuilding building = ((MaterialBuildingActivity) activity).buildingInfo;
                        if (building != null) {
                            // The copy is skipped when there is no current production or the
                            // fragment's productionView is null.
                            if ((building.currentProduction != null) && (fragment.productionView != null)) {
                                for (AcGuildProduceAcMaterial material : GameState.getInstance().allianceCityInfo.produceAcMaterials) {
                                    // id is compared with equals and produceId with ==; the loop
                                    // does not stop at a match, so a later matching entry
                                    // overwrites an earlier one.
                                    if ((building.currentProduction.id.equals(material.id)) && (building.currentProduction.produceId == material.produceId)) {
                                        building.currentProduction.secondsToComplete = material.secondsToComplete;

                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
