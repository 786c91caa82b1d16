/*
 * Builds the active-boost list for ActiveBoostFragment from the server's active boost records. For
 * each record, doInBackground reads the boost type, the bonus group of the type's reward item and
 * that item's store image path into three maps. onPostExecute then uses those maps to compute each
 * boost's percent bonus and scaled duration, parses its start date, and sets a new
 * TemporaryBoostActiveAdapter on the fragment's list view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostActiveAdapter;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcGuildTemporaryBoostActive;
import jp.talveren.rpgplus.data.databaserow.AcTemporaryBoostType;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;

final class TemporaryBoostLoader extends DatabaseAgent.DatabaseTask {

    final ActiveBoostFragment fragment;

    /**
     * A raw list whose elements are cast to AcGuildTemporaryBoostActive in both passes.
     */
    final List boosts;

    final TemporaryBoostBuildingActivity activity;

    final Map<Integer, AcTemporaryBoostType> boostTypes = new HashMap<>();

    final Map<Integer, BonusGroup> bonusGroups = new HashMap<>();

    final Map<Integer, String> itemNames = new HashMap<>();

    TemporaryBoostLoader(ActiveBoostFragment fragment, DatabaseAgent agent, List boosts, TemporaryBoostBuildingActivity activity) {
        // DatabaseTask is an inner class of DatabaseAgent, so this qualified super call binds the
        // task to the given agent.
        agent.super();
        this.fragment = fragment;
        this.boosts = boosts;
        this.activity = activity;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        for (Object o : this.boosts) {
            AcGuildTemporaryBoostActive activeBoost = (AcGuildTemporaryBoostActive) o;

            // extract type, bonus and icon data
            AcTemporaryBoostType type = RPGPlusApplication.getCustomDatabaseTable().getAcTemporaryBoostType(adapter, activeBoost.boostId);
            // Keyed by boostId, so two records with the same boost store the same type once.
            this.boostTypes.put(activeBoost.boostId, type);

            // bonus group of the reward item
            BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(adapter, type.reward_item_id);
            BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter, carrier.mBonusGroupId);
            // Keyed by the carrier's id.
            this.bonusGroups.put(carrier.mCarrierId, group);

            // image path of the reward item
            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, type.reward_item_id);
            // Holds the reward item's store image path, not its name, under the boostId.
            this.itemNames.put(activeBoost.boostId, ImagePaths.storeImagePath(item));
        }
    }

    @Override
    protected final void onPostExecute() {
        // compute active boosts
        List<TemporaryBoostActive> active = new ArrayList<>();

        for (Object o : this.boosts) {
            AcGuildTemporaryBoostActive activeBoost = (AcGuildTemporaryBoostActive) o;
            // Depends on doInBackground having filled the maps; a missing entry gives null here.
            final AcTemporaryBoostType type = this.boostTypes.get(activeBoost.boostId);
            final BonusGroup group = this.bonusGroups.get(type.reward_item_id);

            final String name = type.name;

            final BonusManager bonusManager = GameState.getInstance().player.itemBonuses;

            // Example: a group amount of 5 and a reward quantity of 2 pass 10 to getPercentBonus
            // for the bonus type that applies.
            final int bonusAmount = bonusManager.getPercentBonus(type.getApplyBonusType(group.mBonusTypeId), group.mBonusAmount * type.reward_item_quantity);

            final String back = "ac_boost_time_increase";

            // The type's base duration is scaled by the player's multiplier for this key, and the
            // result is cast to long.
            final long durationSeconds = (long) bonusManager.scaleByMultiplier(back, type.duration_seconds);

            // The start date string is parsed by the game store's date parser into a time value.
            long startTime = Game.getStore().parseDate(activeBoost.startDate).getTime();

            TemporaryBoostActive.Builder builder = new TemporaryBoostActive.Builder();
            builder.id = type.id;
            builder.name = name;
            builder.iconUrl = this.itemNames.get(type.id);
            builder.bonusAmount = bonusAmount;
            builder.startTime = startTime;
            builder.durationSeconds = durationSeconds;

            // One entry is added per record, in the same order as the list.
            active.add(new TemporaryBoostActive(builder));
        }

        // update the list view
        TemporaryBoostActiveAdapter adapter = new TemporaryBoostActiveAdapter(this.activity, active);
        // A new adapter is set on every run, replacing whatever the list showed before.
        this.fragment.listView.setAdapter(adapter);
    }
}
