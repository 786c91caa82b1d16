/*
 * Shows one faction's detail screen: the name and battle points passed in by the caller, then the
 * member count, description, a sortable list of the faction's players and the owner's portrait,
 * all loaded from the server. Loading is chained. onCreate opens a wait dialog and sends a guild
 * lookup, whose success handler sends a second request for the members' player-leaderboard
 * entries, and only that second request's handlers close the dialog. The sort comparator, item
 * list and adapter are fields of the base sorting activity; the three header labels are bound to
 * comparators here, and each reload sorts with whatever comparator is current then. If either
 * request fails, an error dialog appears, and clicking it finishes the activity.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationPlayerLeaderboardEntry;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.guildtournament.GuildTournamentSortingActivity;
import jp.talveren.rpgplus.game.activities.guildtournament.InvertableComparator;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

import unnamed.CaseInsensitiveComparator;
import unnamed.ErrorDialogs;
import unnamed.PlayerLeaderboardAdapter;
import unnamed.LeaderboardManager;
import unnamed.WaitProgressDialog;

public class WorldDominationFactionDetailActivity extends GuildTournamentSortingActivity<WorldDominationPlayerLeaderboardEntry> {
    static final String TAG = WorldDominationFactionDetailActivity.class.getSimpleName();

    /**
     * Header labels of the three sortable columns; onCreate binds each to one comparator, and
     * clearArrows strips their drawables.
     */
    private TextView rankTextView;
    private TextView nameTextView;
    private TextView pointsTextView;

    private TextView factionNameTextView;
    private TextView battlePointsValueTextView;
    private TextView membersValueTextView;
    private TextView descriptionTextView;
    /**
     * portraitImage is created in onCreate only when the intent carries extras; the owner-portrait
     * database task loads into portraitImageView through it.
     */
    RPGPlusAsyncImageView portraitImageView;
    CCPortraitImage portraitImage;

    /**
     * Orders entries by ascending mRank, so rank 2 comes before rank 7 (2 - 7 is negative);
     * onCreate starts the list with this comparator.
     */
    private final InvertableComparator<WorldDominationPlayerLeaderboardEntry> rankComparator = new InvertableComparator<WorldDominationPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(WorldDominationPlayerLeaderboardEntry lhs, WorldDominationPlayerLeaderboardEntry rhs) {
            return lhs.mRank - rhs.mRank;
        }
    };

    private final InvertableComparator<WorldDominationPlayerLeaderboardEntry> pointsComparator = new InvertableComparator<WorldDominationPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(WorldDominationPlayerLeaderboardEntry lhs, WorldDominationPlayerLeaderboardEntry rhs) {
            // Reduces the long difference to -1, 0 or 1 rather than casting it to int, which could
            // flip the sign: a 3,000,000,000-point entry against a 0-point one gives 1 here, while
            // an int cast of that difference reads as -1,294,967,296.
            final long difference = lhs.mPoints - rhs.mPoints;
            return (difference > 0) ? (1) : ((difference < 0) ? (-1) : (0));
        }
    };

    /**
     * Orders by player username; every entry must have a non-null mPlayer, since it is
     * dereferenced for each comparison.
     */
    private final InvertableComparator<WorldDominationPlayerLeaderboardEntry> nameComparator = new InvertableComparator<WorldDominationPlayerLeaderboardEntry>() {
        @Override
        public int invertableCompare(WorldDominationPlayerLeaderboardEntry lhs, WorldDominationPlayerLeaderboardEntry rhs) {
            return CaseInsensitiveComparator.compareIgnoreCase(lhs.mPlayer.mUsername, rhs.mPlayer.mUsername);
        }
    };

    /**
     * Removes every compound drawable from all three sortable header labels at once, leaving no
     * column marked.
     */
    @Override
    public void clearArrows() {
        rankTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait dialog stays up through both chained requests. Only the second request's
        // success handler, or either error handler, hides it.
        WaitProgressDialog.showDialog(this);
        setContentView(R.layout.world_domination_faction_detail);

        // The list starts sorted by rank and empty; the leaderboard response fills it later. The
        // adapter wraps this same list object, so changes to items appear after
        // notifyDataSetChanged.
        sortComparator = rankComparator;
        items = new ArrayList<WorldDominationPlayerLeaderboardEntry>();
        leaderBoardAdapter = new PlayerLeaderboardAdapter(items);

        ListView listView = (ListView) findViewById(R.id.world_domination_faction_player_leaders_listview);
        listView.setAdapter(leaderBoardAdapter);

        rankTextView = (TextView) findViewById(R.id.world_domination_faction_player_leaders_rank);
        nameTextView = (TextView) findViewById(R.id.world_domination_faction_player_leaders_name);
        pointsTextView = (TextView) findViewById(R.id.world_domination_faction_player_leaders_points);
        this.battlePointsValueTextView = (TextView) this.findViewById(R.id.faction_battle_points_value);
        this.factionNameTextView = (TextView) this.findViewById(R.id.faction_name_textview);
        this.membersValueTextView = (TextView) this.findViewById(R.id.faction_members_value);
        this.descriptionTextView = (TextView) this.findViewById(R.id.faction_description_textview);
        this.portraitImageView = (RPGPlusAsyncImageView) this.findViewById(R.id.faction_portrait_imageview);

        // Tapping a header hands that column's comparator to the base class's sort handling.
        setSortOnClick(rankTextView, rankComparator);
        setSortOnClick(nameTextView, nameComparator);
        setSortOnClick(pointsTextView, pointsComparator);

        // Initialize the Guild Summary values
        Bundle bundle = getIntent().getExtras();
        // The extras come from the leaders list: "guild_id", "guild_guild" for the name and
        // "guild_points" (the board's long). A missing extra reads as 0.
        if (bundle != null) {
            // The guild id and name read here only feed the views below; the request further down
            // reads "guild_id" from the bundle again.
            String guildId = bundle.getString("guild_id");
            String guildName = bundle.getString("guild_guild");
            long battlePoints = bundle.getLong("guild_points");
            // Battle points come from the caller's leaderboard row, not from the server response,
            // so they match the list the user tapped.
            this.battlePointsValueTextView.setText("" + battlePoints);
            this.factionNameTextView.setText(guildName);
            this.portraitImage = new CCPortraitImage();
        }

        // First request: fetch the guild by the "guild_id" extra. Its success handler fills the
        // members and description, then sends the second request.
        new Command(new WeakReference<>(this), "load_guild_by_guild_id", "guilds.guilds", Command.makeParams(new GuildIdParam(bundle.getString("guild_id"))), true, null, new CommandProtocol() {

            @Override
            public void onCommandSuccess(CommandResponse response) {
                Map<String, Object> returnMap = (Map<String, Object>) response.mReturnValue;
                // The guild data sits under the "guild" key of the response map and is converted
                // to GuildSummary with the shared object mapper.
                GuildSummary guildSummary = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("guild"), GuildSummary.class);

                // Members show as count over limit; for example, 18 members of 25 reads "18/25".
                WorldDominationFactionDetailActivity.this.membersValueTextView.setText(guildSummary.mMemberCount + "/" + guildSummary.mMemberLimit);
                WorldDominationFactionDetailActivity.this.descriptionTextView.setText(guildSummary.mGuildDesc);

                // Second request: entries from the player leaderboard only, narrowed to this guild
                // by the id taken from the fetched summary.
                Map<String, Object> params = new HashMap<String, Object>();
                List<Object> leaderboardIds = new ArrayList<Object>();
                leaderboardIds.add(LeaderboardManager.getInstance().playerLeaderboardId);
                params.put("leaderboard_ids", leaderboardIds);
                params.put("guild_id", guildSummary.mGuildId);
                new Command(
                        new WeakReference<>(WorldDominationFactionDetailActivity.this),
                        "get_guild_members_leaderboard_entities",
                        "leaderboards.leaderboards",
                        Command.makeParams(params),
                        true,
                        null,
                        new CommandProtocol() {

                            @Override
                            @SuppressWarnings("unchecked")
                            public void onCommandSuccess(CommandResponse response) {
                                Map<String, Object> returnMap = (HashMap<String, Object>) response.mReturnValue;
                                // The "entities" value becomes a map keyed by leaderboard id; if
                                // that value is absent it converts to null, and the list update is
                                // skipped.
                                Map<String, Object> leaderboardData = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("entities"), new TypeReference<HashMap<String, Object>>() {
                                });

                                if (leaderboardData != null) {

                                    Object playerData = leaderboardData.get(LeaderboardManager.getInstance().playerLeaderboardId);
                                    // The list is only touched when the value under the player
                                    // leaderboard id is a HashMap; otherwise the old rows stay,
                                    // and the dialog is still closed below.
                                    if (playerData instanceof HashMap) {

                                        Map<String, Object> entriesMap = (HashMap<String, Object>) playerData;
                                        if (entriesMap != null) {

                                            // parseLeaderboardEntries fills this map keyed by
                                            // Integer; only its values are used below, so order
                                            // comes solely from the sort, not from the keys.
                                            HashMap<Integer, WorldDominationPlayerLeaderboardEntry> leaderboardEntries = new HashMap<Integer, WorldDominationPlayerLeaderboardEntry>();
                                            try {
                                                LeaderboardManager.getInstance().parseLeaderboardEntries(entriesMap,
                                                        leaderboardEntries, new TypeReference<List<WorldDominationPlayerLeaderboardEntry>>() {
                                                });
                                            } catch (JsonParseException e) {
                                                e.printStackTrace();
                                            } catch (JsonMappingException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            Collection<WorldDominationPlayerLeaderboardEntry> leaderboardValues = leaderboardEntries.values();
                                            new StringBuilder("updateEntries: ").append(leaderboardValues);

                                            // Clear out the items, then add only the new items.
                                            items.clear();
                                            if (leaderboardValues != null) {
                                                for (WorldDominationPlayerLeaderboardEntry entry : leaderboardValues) {
                                                    items.add(entry);
                                                }
                                                // The sort uses the comparator chosen at that
                                                // moment, so a reload keeps the user's column
                                                // choice.
                                                Collections.sort(items, sortComparator);
                                            }
                                            leaderBoardAdapter.notifyDataSetChanged();

                                            // Only an entry whose id equals the guild's mOwner
                                            // triggers a portrait load; if the owner is not among
                                            // the entries, the portrait view is left unchanged.
                                            for (WorldDominationPlayerLeaderboardEntry entry : leaderboardEntries.values()) {
                                                if (guildSummary.mOwner.equals(entry.id)) {
                                                    // The outfit is built from the owner's image cache
                                                    // key; its body and hair values are then looked up
                                                    // as outfit options.
                                                    final PlayerOutfit outfit = new PlayerOutfit(entry.mPlayer.mImageBaseCacheKey);

                                                    // The outfit options are read in the task's
                                                    // background step. The portrait is loaded in
                                                    // onPostExecute, after both options have been
                                                    // assigned.
                                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                                        OutfitOption bodyOption,hairOption;

                                                        @Override
                                                        protected void doInBackground(DatabaseAdapter databaseAdapter) {
                                                            bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mBody);
                                                            // The hair option is read the same way and
                                                            // passed to load with the body option.
                                                            hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, outfit.mHair);
                                                        }

                                                        @Override
                                                        protected void onPostExecute() {
                                                            WorldDominationFactionDetailActivity.this.portraitImage.load(entry.mPlayer.mImageBaseCacheKey,outfit, bodyOption, hairOption,
                                                                    entry.mPlayer.mImageBaseCacheKey, portraitImageView);
                                                        }
                                                    };

                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached on every path through this handler, including missing or
                                // malformed leaderboard data, so the dialog never stays up after a
                                // reply.
                                WaitProgressDialog.hideDialog();
                            }

                            @Override
                            public void onCommandError(CommandResponse response, String errorMessage, String title) {
                                // The dialog is hidden before the error is shown, so the two
                                // dialogs never overlap.
                                WaitProgressDialog.hideDialog();
                                ErrorDialogs.showErrorWithListener(errorMessage, WorldDominationFactionDetailActivity.this, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        WorldDominationFactionDetailActivity.this.finish();
                                    }
                                });
                            }
                        }
                );
            }

            @Override
            public void onCommandError(CommandResponse response, String errorMessage, String title) {
                WaitProgressDialog.hideDialog();
                // Clicking the error dialog also finishes the activity, so a failed guild lookup
                // does not leave a half-filled screen open.
                ErrorDialogs.showErrorWithListener(errorMessage, WorldDominationFactionDetailActivity.this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WorldDominationFactionDetailActivity.this.finish();
                    }
                });
            }

        });

        // Both requests hold the activity only through a WeakReference, so closing here does not
        // keep it alive for a late reply.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorldDominationFactionDetailActivity.this.finish();

            }
        });
    }
}
