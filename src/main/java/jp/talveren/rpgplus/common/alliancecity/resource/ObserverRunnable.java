/*
 * Copies the building's remaining upgrade seconds from the shared upgrade entry into the timer
 * view and refreshes it. It does nothing while the building has no upgrade entry, or before
 * ProductionLoadTask has bound the timer.
 */
package jp.talveren.rpgplus.common.alliancecity.resource;

import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;

final class ObserverRunnable implements Runnable {
    final BuildingObserver owner;

    ObserverRunnable(BuildingObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AcGuildUpgradeBuilding upgradeBuilding = this.owner.activity.getUpgradeBuilding();
        if (upgradeBuilding != null && this.owner.activity.timerView != null) {
            this.owner.activity.timerView.secondsToComplete = upgradeBuilding.seconds_to_upgrade;
            this.owner.activity.timerView.refresh();
        }
    }
}
