package unnamed;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;

/**
 * Update the production timer with the remaining seconds from the alliance city info
 */
final class ProductionTimerObserver implements Observer {
    /**
     * Observer whose update may arrive off the UI thread, so all view state changes are posted
     * with runOnUiThread.
     */
    final ProduceResourceFragment fragment;
    
    ProductionTimerObserver(final ProduceResourceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void update(final Observable observable, final Object o) {
        final Activity activity = this.fragment.getActivity();
        // A detached fragment has no activity; the update is then dropped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    final AllianceCityInfo allianceCityInfo = GameState.getInstance().allianceCityInfo;
                    // The timer and the current production are both required; otherwise nothing is
                    // updated.
                    if (ProductionTimerObserver.this.fragment.resourceBuilding != null && ProductionTimerObserver.this.fragment.resourceBuilding.currentProduction != null) {
                        if (ProductionTimerObserver.this.fragment.productionTimer != null) {
                            for (final AcGuildProduceAcResource acGuildProduceAcResource : allianceCityInfo.produceAcResources) {
                                // A production matches only when both id and produceId match. The
                                // timer and the stored production are set together so they stay in
                                // step.
                                if (acGuildProduceAcResource.id.equals(ProductionTimerObserver.this.fragment.resourceBuilding.currentProduction.id) && acGuildProduceAcResource.produceId == ProductionTimerObserver.this.fragment.resourceBuilding.currentProduction.produceId) {
                                    ProductionTimerObserver.this.fragment.productionTimer.secondsToComplete = acGuildProduceAcResource.secondsToComplete;
                                    ProductionTimerObserver.this.fragment.resourceBuilding.currentProduction.secondsToComplete = acGuildProduceAcResource.secondsToComplete;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
