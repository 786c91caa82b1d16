/*
 * Fetches the hate-and-revenge leaderboards from the server and hands them, with reward items
 * looked up in the local database, to a caller-supplied receiver. fetchLeaderboards creates a
 * "get_leaderboards" command whose success handler, LeaderboardCommand, uses Jackson to turn the
 * untyped return value into two ranked entry lists and a rewards object. It then runs a database
 * task that collects the type ids of both reward lists, loads the matching Item rows in one call,
 * and pairs each reward with its row as a CardSubject. The task's completion step wraps the four
 * lists in a Leaderboards value and passes it to the Assignee. The context and the assignee are
 * both held weakly, so a released screen gets nothing.
 */
package jp.talveren.rpgplus.common.hateandrevenge.leaderboard;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.HrLeaderboardEntry;
import jp.talveren.rpgplus.common.model.CardSubject;
import jp.talveren.rpgplus.common.model.HrLeaderboardRewards;

public final class HateAndRevengeLeaderboardUseCase {

    /**
     * Read again when the command succeeds; if it has been cleared by then, no database lookup
     * runs and the assignee is never called.
     */
    protected final WeakReference<Context> contextRef;

    /**
     * Result value with final fields; the lists are stored as passed, not copied, and each reward
     * list keeps the order the server sent.
     */
    public static final class Leaderboards {
        public final List<HrLeaderboardEntry> hatePointEntries;
        public final List<HrLeaderboardEntry> killEntries;
        public final List<CardSubject> hatePointRewards;
        public final List<CardSubject> killRewards;

        public Leaderboards(List<HrLeaderboardEntry> hatePointEntries,
                            List<HrLeaderboardEntry> killEntries,
                            List<CardSubject> hatePointRewards,
                            List<CardSubject> killRewards) {
            this.hatePointEntries = hatePointEntries;
            this.killEntries = killEntries;
            this.hatePointRewards = hatePointRewards;
            this.killRewards = killRewards;
        }
    }

    /**
     * Called at most once per fetch, only from the success path, and only if both the context and
     * the assignee are still reachable when needed.
     */
    public interface Assignee {
        void assign(Leaderboards leaderboards);
    }

    public HateAndRevengeLeaderboardUseCase(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Creates the Command with the method name, the module name, null parameters and the handler
     * below; nothing here keeps a reference to it.
     */
    public final void fetchLeaderboards(WeakReference<Assignee> assigneeRef) {
        new Command(this.contextRef, "get_leaderboards", "hateandrevenge.hateandrevenge", null, new LeaderboardCommand(this.contextRef, assigneeRef));
    }

    /**
     * Inner class, so it reads the enclosing use case's contextRef at success time rather than at
     * creation.
     */
    final class LeaderboardCommand extends HateAndRevengeCommandProtocol {

        final WeakReference<Assignee> assigneeRef;

        public LeaderboardCommand(WeakReference<Context> contextRef, WeakReference<Assignee> assigneeRef) {
            super(contextRef);
            this.assigneeRef = assigneeRef;
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // The return value is taken to be a map with "rewards" and "entities" keys;
            // convertValue reshapes each part into its typed model.
            ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();
            //noinspection unchecked
            Map<String, Object> returnVal = (Map<String, Object>) response.mReturnValue;
            HrLeaderboardRewards hrRewards =
                    objectMapper.convertValue(returnVal.get("rewards"), new TypeReference<HrLeaderboardRewards>() {
                    });
            //noinspection unchecked
            Map<String, Object> returnEntities = (Map<String, Object>) returnVal.get("entities");
            // "entities" holds one list per board: "hr_hatepoint" for hate points and "hr_kills"
            // for kills.
            List<HrLeaderboardEntry> hatePointEntries =
                    objectMapper.convertValue(returnEntities.get("hr_hatepoint"),
                            new TypeReference<List<HrLeaderboardEntry>>() {
                            });
            List<HrLeaderboardEntry> killEntries =
                    objectMapper.convertValue(returnEntities.get("hr_kills"),
                            new TypeReference<List<HrLeaderboardEntry>>() {
                            });

            // The context is checked here, before any database work, because the task needs it to
            // run.
            Context context = HateAndRevengeLeaderboardUseCase.this.contextRef.get();
            if (context != null) {
                DatabaseAgent agent =
                        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
                // Both display lists start empty and are filled in the background step, then read
                // in onPostExecute.
                agent.new DatabaseTask() {
                    private List<CardSubject> hatePointDisplayItems = new ArrayList<>();
                    private List<CardSubject> killDisplayItems = new ArrayList<>();

                    @Override
                    protected void doInBackground(DatabaseAdapter adapter) {
                        List<Item> items;
                        // Ids from both boards go into one list, hate-point ids first, so a single
                        // lookup covers every reward; an id used by both boards is added twice.
                        List<String> ids = new ArrayList<>();

                        for (LeaderboardReward reward : hrRewards.hrHatePointRewards) {
                            ids.add(String.valueOf(reward.getRewardTypeId()));
                        }

                        for (LeaderboardReward reward : hrRewards.hrKillsRewards) {
                            ids.add(String.valueOf(reward.getRewardTypeId()));
                        }

                        // Returns only rows that exist; rewards without a row are matched to an
                        // empty Item by findItem.
                        items = RPGPlusApplication
                                .getCustomDatabaseTable()
                                .getItemListByIdsInString(adapter, ids);

                        // This second pass keeps each board's reward order: rewards with ids 7
                        // then 9 become two CardSubjects in that order, each with its row or an
                        // empty Item.
                        for (LeaderboardReward reward : hrRewards.hrHatePointRewards) {
                            Item item = findItem(items, reward.getRewardTypeId());
                            hatePointDisplayItems.add(new CardSubject(item, reward));
                        }

                        for (LeaderboardReward reward : hrRewards.hrKillsRewards) {
                            Item item = findItem(items, reward.getRewardTypeId());
                            killDisplayItems.add(new CardSubject(item, reward));
                        }
                    }

                    // Falls back to an empty Item when no row matches the id.
                    private Item findItem(List<Item> items, int itemId) {
                        // Linear scan that stops at the first row whose mId equals the id, so with
                        // duplicate rows the earliest wins.
                        Item item = new Item();
                        for (Item i : items) {
                            if (i.mId == itemId) {
                                item = i;
                                break;
                            }
                        }
                        return item;
                    }

                    @Override
                    protected void onPostExecute() {
                        // Runs after the background step; the assignee is checked again because it
                        // may have been released while the query ran.
                        Assignee assignee = assigneeRef.get();
                        if (assignee != null) {
                            Leaderboards leaderboards =
                                    new Leaderboards(hatePointEntries, killEntries, hatePointDisplayItems,
                                            killDisplayItems);
                            assignee.assign(leaderboards);
                        }
                    }
                }.executeFor(context);
            }
        }
    }

}
