package jp.talveren.rpgplus.common.activity.map;

import java.util.List;

import unnamed.SpeedUpGroup;

/**
 * Hands the built groups to the list adapter if there is one, and always releases updateLock,
 * which refreshHud took.
 */
final class SpeedUpListUpdater implements AcHudValuesHelper.OnCreatedListener {
    final AcHudValuesHelper helper;

    SpeedUpListUpdater(final AcHudValuesHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCreated(List<SpeedUpGroup> speedUpGroups) {
        if (helper.listAdapter != null) {
            helper.listAdapter.speedUpGroups = speedUpGroups;
            helper.listAdapter.notifyDataSetChanged();
        }
        // This must run on every path; if it did not, refreshHud would never reload the list
        // again.
        helper.updateLock.unlock();
    }
}
