/*
 * Whenever the shared AllianceCityInfo notifies its observers, this hands an ObserverRunnable to
 * runOnUiThread, so the timer update touches views on the UI thread whichever thread notified.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import java.util.Observable;
import java.util.Observer;

final class BuildingObserver implements Observer {
    final ResourceBuildingActivity activity;

    BuildingObserver(ResourceBuildingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void update(Observable observable, final Object data) {
        this.activity.runOnUiThread(new ObserverRunnable(this));
    }
}
