/*
 * Fetches the list of finished raid boss fights and merges it into RaidBossManager's completed
 * fight history. execute() sends the operator with no parameters. The protocol converts the
 * "fights" list and pairs each fight with its loot from the "player_guild_fights_history" map,
 * keyed by fight id. It adds only fights whose id is not yet in the history, sorts the history,
 * and stores the top entry's end time as the unread victories date. It then zeroes the unread
 * fight count and, when the manager has an activity, refreshes its history tab label and notifies
 * observers before the success hook runs.
 */
package jp.talveren.rpgplus.game.activities.raidboss.command;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.raidboss.commandprotocol.RaidBossCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossPlayerLoot;

import unnamed.BossAlertController;
import unnamed.CompletedFightEntry;
import unnamed.RaidBossManager;

/** Retrieves the completed fights */
public final class RetrieveCompletedFightsCommand extends RaidBossCommand {
    private final RetrieveCompletedFightsCommandProtocol completedFightsProtocol;
    private final WeakReference<Context> contextRef;

    /**
     * @param retrieveCompletedFightsCommandProtocol
     *               The protocol defining the behavior for success+failure
     */
    public RetrieveCompletedFightsCommand(WeakReference<Context> contextRef,
            RetrieveCompletedFightsCommandProtocol retrieveCompletedFightsCommandProtocol) {
        super();
        this.completedFightsProtocol = retrieveCompletedFightsCommandProtocol;
        this.contextRef = contextRef;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        super.execute();

        Command completedFightsCommand = new Command(this.contextRef, GET_COMPLETED_FIGHTS,
                SERVICE_NAME, this.completedFightsProtocol);
    }

    public abstract static class RetrieveCompletedFightsCommandProtocol extends RaidBossCommandProtocol {
        public RetrieveCompletedFightsCommandProtocol(BossAlertController progressBarManager) {
            super(progressBarManager);
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void onCommandSuccess(CommandResponse response) {
            super.onCommandSuccess(response);
            Map<String, Object> mapResponse = (Map<String, Object>) response.mReturnValue;
            ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
            TypeReference<List<RaidBossCompletedFight>> fightRef = new TypeReference<List<RaidBossCompletedFight>>() {};
            TypeReference<Map<Integer, RaidBossPlayerLoot>> lootRef = new TypeReference<Map<Integer, RaidBossPlayerLoot>>() {};
            List<RaidBossCompletedFight> tempFightList = mapper.convertValue(
                    mapResponse.get("fights"), fightRef);
            Map<Integer, RaidBossPlayerLoot> tempLootList;

            // Loot is read only when the raw value is a HashMap. Any other shape, or a missing
            // key, yields an empty map, so every fight is then paired with null loot.
            Object lootListRaw = mapResponse.get("player_guild_fights_history");
            if (lootListRaw != null && lootListRaw instanceof HashMap) {
                tempLootList = mapper.convertValue(
                        mapResponse.get("player_guild_fights_history"), lootRef);
            } else {
                // if we receive anything but a map, use an empty map
                tempLootList = new HashMap<Integer, RaidBossPlayerLoot>();
            }
            List<CompletedFightEntry> completedFightEntries = new ArrayList<CompletedFightEntry>();
            for (RaidBossCompletedFight completedFight: tempFightList) {
                // Looks up loot by fight id; a fight with no loot entry is paired with null.
                RaidBossPlayerLoot loot = tempLootList.get(completedFight.fightId);
                completedFightEntries.add(new CompletedFightEntry(completedFight, loot));
            }

            RaidBossManager instance = RaidBossManager.getInstance();
            // Duplicates are detected by fightId against the live history, which grows inside this
            // loop. A fight repeated within the same response is therefore added only once.
            // Example: the history holds 7 and the response lists 5, 7, 5; only the first 5 is
            // added. Each new entry costs a linear scan of the history.
            for (CompletedFightEntry completedEntry : completedFightEntries) {
                // make sure we don't have this entry already
                boolean isUnique = true;
                for (CompletedFightEntry alreadyEntry : instance.completedFightList) {
                    if (completedEntry.completedFight.fightId == alreadyEntry.completedFight.fightId) {
                        isUnique = false;
                        break;
                    }
                }
                if (isUnique) {
                    // fill the next spot
                    instance.completedFightList.add(completedEntry);
                }
            }
            // sort the entries
            Collections.sort(instance.completedFightList);
            // set the unread date based on the one on top
            if (instance.completedFightList.size() > 0 &&
                    instance.completedFightList.get(0).completedFight != null) {
                instance.setUnreadVictoriesDate(instance.completedFightList.get(0).completedFight.endTime);
            }
            // reset unread count
            instance.fightCount = 0;

            // The UI refresh and observer notification happen only while an activity is attached
            // to the manager.
            if (instance.activity != null) {
                instance.activity.updateHistoryTabLabel();
                instance.changeNotifier.markChanged();
                instance.changeNotifier.notifyObservers(null);
            }

            this.onCommandSuccess();
        }
    }
}
