/*
 * Applies the event details received at login to the shared KingHillState and only then schedules
 * its battle-end tasks, so scheduling follows the updated state; getObjectKey returns the fixed
 * key "kinghill_event".
 */
package jp.talveren.rpgplus.kingofthehill.login;

import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;

import unnamed.KingHillState;

public final class KingOfTheHillLoginProcessor {

    public final void process(EventDetailsResponse eventDetailsResponse)
    {
        KingHillState kingHillState = KingHillState.getInstance();
        kingHillState.updateFromDetails(eventDetailsResponse);
        kingHillState.battleEndScheduler.scheduleBattleEndTasks();
    }

    public final String getObjectKey()
    {
        return "kinghill_event";
    }

}
