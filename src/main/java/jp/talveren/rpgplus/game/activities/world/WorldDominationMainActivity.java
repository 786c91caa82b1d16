/*
 * Shows the guild's world domination status and keeps it current. onCreate finds the player's own
 * guild member entry, creates the update handler and builds the screen through refreshView.
 * refreshView reads the shared GameState world domination details and picks the war layout when a
 * recent battle exists, otherwise the plain layout, then wires the declare-war button. The war
 * layout asks the server for member standings, stores the reply in GameState and shows it through
 * the faction adapter; while a war is active it also fills the own and rival guild panels.
 * UpdateHandler ticks every 100 ms between onStart and onStop, redrawing the war timer and
 * rebuilding the view when GameState.mWdUpdateMainTabUI is set.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.data.WorldDominationOptedInGuild;
import jp.talveren.rpgplus.data.WorldDominationPlayer;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

import unnamed.DeclareWarConfirmDialog;
import unnamed.DialogDismissListener;
import unnamed.FactionBrowserAdapter;
import unnamed.Game;
import unnamed.GameState;
import unnamed.MemberRecordInfoDialog;
import unnamed.UncrashableAlertDialogBuilder;

public class WorldDominationMainActivity extends CCActivity {
    /**
     * Message code that onStart schedules, onStop removes and UpdateHandler both checks and posts
     * again, so one value ties the whole polling loop together.
     */
    static final int UPDATE = 334;
    /**
     * Static, so it can be read without an instance; it is true from onStart until onStop.
     */
    public static boolean isActive = false;
    private WorldDominationMainActivity.UpdateHandler updateHandler;
    public ListView factionListView;
    final FactionBrowserAdapter factionAdapter = new FactionBrowserAdapter(this);
    /**
     * Stays null when the player has no guild details or is missing from the member list, and the
     * declare-war click then shows the not-permitted dialog.
     */
    public GuildMember playerMember;
    public boolean hasRecentBattle;
    public boolean inWar;
    /**
     * Because inWar can only be true when hasRecentBattle is, this always ends up equal to
     * hasRecentBattle.
     */
    private boolean hasBattleOrWar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (GameState.getInstance().getGuildDetails() != null) {
            // Linear search that matches each member's player ID against the current player's,
            // stopping at the first match.
            List<GuildMember> members = GameState.getInstance().getGuildDetails().mGuildMembers;
            for (GuildMember member : members) {
                if (member.mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                    playerMember = member;
                    break;
                }
            }
        }

        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        // inWar is checked only after mRecentBattle is known non-null, so IsWarActive is never
        // called on a null battle.
        hasRecentBattle = worldDominationDetails.mRecentBattle != null;
        inWar = hasRecentBattle && worldDominationDetails.mRecentBattle.IsWarActive();
        hasBattleOrWar = (hasRecentBattle || inWar);

        // Created before refreshView and before onStart, which posts the first UPDATE message
        // through it.
        updateHandler = new WorldDominationMainActivity.UpdateHandler(this);

        refreshView();
    }

    private void refreshView() {
        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        hasRecentBattle = worldDominationDetails.mRecentBattle != null;
        inWar = hasRecentBattle && worldDominationDetails.mRecentBattle.IsWarActive();
        hasBattleOrWar = (hasRecentBattle || inWar);

        // A recent battle alone is enough to pick the war layout; only inWar decides below whether
        // the active-war panel or the not-in-war panel is visible inside it.
        if (inWar || hasRecentBattle) {
            setContentView(R.layout.world_domination_main_in_war);


            // Sends the standings request as soon as the layout is set; the list is refreshed
            // again when the reply arrives.
            loadGuildMemberStandings();
            updateNotInWarView();


            // Looked up again after each setContentView, because every rebuild inflates new views
            // and the old list view is no longer on screen.
            factionListView = (ListView) findViewById(R.id.faction_listview);
            factionListView.setAdapter(factionAdapter);

            findViewById(R.id.record_info_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MemberRecordInfoDialog(WorldDominationMainActivity.this).show();
                        }
                    }
            );


            // Redraws the list right away with whatever standings GameState already holds, before
            // the server reply comes back.
            factionAdapter.notifyDataSetChanged();
            if (inWar) {
                // Committed on every refresh during an active war, so the flag stays set for as
                // long as a war is shown.
                Game.getPrefsService().getEditor().putBoolean("wdShouldShowWarResult", true).commit();

                findViewById(R.id.is_in_war_subview).setVisibility(View.VISIBLE);
                findViewById(R.id.not_in_war_subview).setVisibility(View.GONE);
                // The panels are filled only when the battle lists more than one guild; with zero
                // or one guild the in-war views keep their layout defaults.
                if (worldDominationDetails.mRecentBattle != null && worldDominationDetails.mRecentBattle.mGuilds.size() > 1) {
                    for (WorldDominationGVGWarGuildDetails g : worldDominationDetails.mRecentBattle.mGuilds) {
                        // A guild whose ID equals the player's own guild ID fills the "my" views;
                        // every other guild goes to the rival branch.
                        if (g.mGuild.mGuildId.equals(GameState.getInstance().getGuildDetails().mSummary.mGuildId)) {
                            // my guild
                            TextView myName = ((TextView) findViewById(R.id.my_name));
                            myName.setText(g.mGuild.mName);

                            if (g.mWarProgress != null) {
                                TextView myPoints = ((TextView) findViewById(R.id.my_wd_point));
                                myPoints.setText(Long.toString(g.mWarProgress.mWdPoints));
                            }


                            // Only the first fortification is checked: a null or empty list gives
                            // "None", health 0 or below gives "Destroyed", and anything else stays
                            // "Active". For example, a first health of 0 reads "Destroyed".
                            String myFort = "Active";
                            if (g.mWarFortifications == null || g.mWarFortifications.size() == 0) {
                                myFort = "None";
                            } else if (g.mWarFortifications.get(0).mFortificationHealth <= 0) {
                                myFort = "Destroyed";
                            }
                            TextView myWallStatus = ((TextView) findViewById(R.id.my_wall_status));
                            myWallStatus.setText(myFort);

                            // Find leader
                            String leaderId = g.mGuild.mOwnerId;
                            // The leader is the member whose player ID equals the guild's owner
                            // ID; if no member matches, no portrait is requested.
                            GuildMember leader = null;
                            for (GuildMember m : g.mMembers) {
                                if (m.mPlayerID.equals(leaderId)) {
                                    leader = m;
                                    break;
                                }
                            }

                            if (leader != null) {
                                // The portrait loads when at least one of the two cache keys is
                                // set, so one of them may still be null inside the task.
                                if (leader.mOutfitBaseCacheKey != null ||
                                        leader.mImageBaseCacheKey != null) {

                                    RPGPlusAsyncImageView leaderImage = (RPGPlusAsyncImageView) findViewById(R.id.guild_leader_asyncimageview);
                                    CCPortraitImage portrait = new CCPortraitImage();
                                    final PlayerOutfit leaderOutfit = new PlayerOutfit(leader.mOutfitBaseCacheKey);
                                    final GuildMember leaderAsync = leader;
                                    final RPGPlusAsyncImageView finalLeaderImage = leaderImage;
                                    // The body and hair outfit options are looked up in
                                    // doInBackground, and onPostExecute then hands them with the
                                    // cache keys to the portrait loader for the leader image view.
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        private OutfitOption mBodyOption, mHairOption;

                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            mBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, leaderOutfit.mBody);
                                            mHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, leaderOutfit.mHair);
                                        }

                                        @Override
                                        protected void onPostExecute() {
                                            // Only show the portrait for the leader
                                            portrait.load(leaderAsync.mOutfitBaseCacheKey, leaderOutfit, mBodyOption, mHairOption, leaderAsync.mImageBaseCacheKey, finalLeaderImage);
                                        }
                                    }.executeFor(this);
                                }
                            }
                        } else {
                            // other guild
                            TextView rivalName = ((TextView) findViewById(R.id.rival_name));
                            // Each guild that is not the player's writes to the same rival views,
                            // so with more than two guilds the last one in list order is the one
                            // shown.
                            rivalName.setText(g.mGuild.mName);

                            if (g.mWarProgress != null) {
                                TextView rivalPoints = ((TextView) findViewById(R.id.rival_wd_point));
                                rivalPoints.setText(Long.toString(g.mWarProgress.mWdPoints));
                            }

                            // Same status rule as for the player's own guild, applied to this
                            // guild's first fortification.
                            String rivalFort = "Active";
                            if (g.mWarFortifications == null || g.mWarFortifications.size() == 0) {
                                rivalFort = "None";
                            } else if (g.mWarFortifications.get(0).mFortificationHealth <= 0) {
                                rivalFort = "Destroyed";
                            }
                            TextView rivalWallStatus = ((TextView) findViewById(R.id.rival_wall_status));
                            rivalWallStatus.setText(rivalFort);

                            // Find leader
                            String leaderId = g.mGuild.mOwnerId;
                            GuildMember leader = null;
                            for (GuildMember m : g.mMembers) {
                                if (m.mPlayerID.equals(leaderId)) {
                                    leader = m;
                                    break;
                                }
                            }

                            if (leader != null) {
                                if (leader.mOutfitBaseCacheKey != null ||
                                        leader.mImageBaseCacheKey != null) {

                                    // Same lookup and async portrait load as for the player's
                                    // leader, but aimed at the rival leader's image view.
                                    RPGPlusAsyncImageView leaderImage = (RPGPlusAsyncImageView) findViewById(R.id.rival_leader_asyncimageview);
                                    CCPortraitImage portrait = new CCPortraitImage();
                                    final PlayerOutfit leaderOutfit = new PlayerOutfit(leader.mOutfitBaseCacheKey);
                                    final GuildMember leaderAsync = leader;
                                    final RPGPlusAsyncImageView finalLeaderImage = leaderImage;
                                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                                        private OutfitOption mBodyOption, mHairOption;

                                        @Override
                                        protected void doInBackground(DatabaseAdapter adapter) {
                                            mBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, leaderOutfit.mBody);
                                            mHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, leaderOutfit.mHair);
                                        }

                                        @Override
                                        protected void onPostExecute() {
                                            // Only show the portrait for the leader
                                            portrait.load(leaderAsync.mOutfitBaseCacheKey, leaderOutfit, mBodyOption, mHairOption, leaderAsync.mImageBaseCacheKey, finalLeaderImage);
                                        }
                                    }.executeFor(this);
                                }
                            }
                        }
                    }
                }
            } else {
                // A recent battle without an active war shows the not-in-war panel, which
                // updateNotInWarView has already filled.
                findViewById(R.id.is_in_war_subview).setVisibility(View.GONE);
                findViewById(R.id.not_in_war_subview).setVisibility(View.VISIBLE);
            }
        } else {
            // No recent battle: the plain layout only needs the declare-war state, and no
            // standings are requested.
            setContentView(R.layout.world_domination_main);
            updateDeclareWarButton();
        }


        // Set after both branches, so each of the two layouts must contain a view with this ID.
        findViewById(R.id.declare_war_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a member whose rank ID is 2 or lower gets the confirm dialog; a
                        // missing member entry or a higher rank ID gets the not-permitted alert.
                        if (playerMember == null || playerMember.mRankId > 2) {
                            UncrashableAlertDialogBuilder dialog = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(WorldDominationMainActivity.this, R.style.Theme_Translucent_Alert));
                            dialog.setTitle(R.string.not_permitted_to_declare_war_title);
                            dialog.setMessage(R.string.not_permitted_to_declare_war_body);
                            dialog.setPositiveButton(R.string.ok, new DialogDismissListener());
                            dialog.show();
                        } else {
                            new DeclareWarConfirmDialog(WorldDominationMainActivity.this, WorldDominationMainActivity.this).show();
                        }
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the polling loop 100 ms after the activity becomes visible; UpdateHandler keeps
        // it going by posting again.
        updateHandler.sendEmptyMessageDelayed(UPDATE, 100);
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending tick so the handler stops posting while the activity is not visible.
        updateHandler.removeMessages(UPDATE);
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the recycle call in onPause, so outfit images are reloaded when the screen
        // comes back.
        if (this.factionAdapter.outfitLoader != null) {
            this.factionAdapter.outfitLoader.refreshAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.factionAdapter.outfitLoader != null) {
            this.factionAdapter.outfitLoader.recycle();
        }
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * Requests the guild member standings for the current event and guild, and stores the result
     * in GameState.worldDominationPlayers for the faction list.
     */
    public final void loadGuildMemberStandings() {
        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        //existence of either a recentBattle or an active war triggers a view with the member standings
        hasRecentBattle = worldDominationDetails.mRecentBattle != null;
        // Recomputes the flags from GameState so the request decision matches the current battle
        // state, even when called outside refreshView.
        inWar = hasRecentBattle && worldDominationDetails.mRecentBattle.IsWarActive();
        hasBattleOrWar = (hasRecentBattle || inWar);
        if (hasBattleOrWar) {
            String guildId = worldDominationDetails.mWDGuild.mGuildId;
            int eventId = worldDominationDetails.mEvent.mEventId;

            // The same map with guild_id and event_id goes out twice: as the single element of the
            // parameter list and as a JSON string.
            ArrayList<Object> parameters = new ArrayList<>();
            HashMap<String, Object> data = new HashMap<>();
            data.put("guild_id", guildId);
            data.put("event_id", eventId);
            parameters.add(data);

            // If serialization fails, the stack trace is printed and dataJson stays null, but the
            // command is still sent with the parameter list.
            String dataJson = null;
            try {
                dataJson = RPGPlusApplication.getObjectMapper().writeValueAsString(data);
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            new Command(new WeakReference<>(this), "get_guild_member_standings", "worlddomination.worlddomination",
                    parameters, true, dataJson,
                    new CommandProtocol() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onCommandSuccess(CommandResponse response) {
                            // A null response is ignored, so the standings and the list stay as
                            // they were.
                            if (response != null) {
                                HashMap<String, Object> map = (HashMap<String, Object>) response.mReturnValue;
                                // Replaces the whole standings list in GameState with the
                                // "guild_member_standings" entry converted into player objects.
                                GameState.getInstance().worldDominationPlayers = RPGPlusApplication.getObjectMapper().convertValue(
                                        map.get("guild_member_standings"), new TypeReference<ArrayList<WorldDominationPlayer>>() {
                                        });

                                if (WorldDominationMainActivity.this.factionAdapter != null) {
                                    WorldDominationMainActivity.this.factionAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @SuppressWarnings("unused")
                        @Override
                        public void onCommandError(CommandResponse response, String errorCode, String contextData) {
                            // Refresh the list even when the standings could not be loaded.
                            WorldDominationMainActivity.this.factionAdapter.notifyDataSetChanged();
                        }


                    });
        }
    }

    /**
     * Fills the not-in-war panel with the campaign name in upper case, the guild's war win and
     * loss counts, and the opt-in state.
     */
    public final void updateNotInWarView() {
        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        View notInWarView = findViewById(R.id.not_in_war_subview);

        View declareBattleLayout = notInWarView.findViewById(R.id.declare_battle_layout);
        View battleDeclaredLayout = notInWarView.findViewById(R.id.battle_declared_layout);

        ((TextView) notInWarView.findViewById(R.id.campaign_label)).setText(worldDominationDetails.mEvent.mDisplayName.toUpperCase());
        ((TextView) notInWarView.findViewById(R.id.w_count)).setText(Integer.toString(worldDominationDetails.mWDGuild.mStatWarsWon));
        ((TextView) notInWarView.findViewById(R.id.l_count)).setText(Integer.toString(worldDominationDetails.mWDGuild.mStatWarsLost));

        WorldDominationOptedInGuild optInStatus = worldDominationDetails.mOptInStatus;
        // A non-zero mIsActive means the guild has opted in; INVISIBLE, unlike GONE, keeps each
        // hidden layout's space so the panel does not shift.
        if (optInStatus != null && optInStatus.mIsActive != 0) {
            battleDeclaredLayout.setVisibility(View.VISIBLE);
            declareBattleLayout.setVisibility(View.INVISIBLE);
        } else {
            battleDeclaredLayout.setVisibility(View.INVISIBLE);
            declareBattleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain-layout counterpart of the opt-in switch: the button and the not-declared text are
     * shown together, or the two declared texts instead.
     */
    public final void updateDeclareWarButton() {
        WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;
        WorldDominationOptedInGuild optInStatus = worldDominationDetails.mOptInStatus;

        // A missing opt-in status counts the same as an inactive one, so the button is offered.
        if (optInStatus == null || optInStatus.mIsActive == 0) {
            // not opt in
            findViewById(R.id.declare_war_button).setVisibility(View.VISIBLE);
            findViewById(R.id.not_declare_war_text).setVisibility(View.VISIBLE);
            findViewById(R.id.declared_war_text).setVisibility(View.GONE);
            findViewById(R.id.declared_war_hint_text).setVisibility(View.GONE);
        } else {
            findViewById(R.id.declare_war_button).setVisibility(View.GONE);
            findViewById(R.id.not_declare_war_text).setVisibility(View.GONE);
            findViewById(R.id.declared_war_text).setVisibility(View.VISIBLE);
            findViewById(R.id.declared_war_hint_text).setVisibility(View.VISIBLE);
        }
    }

    public void sortRecord(View v) {
        // TODO: this is not supported yet
    }

    public void sortPoints(View v) {
        // TODO: this is not supported yet
    }

    public void sortFaction(View v) {
        // TODO: this is not supported yet
    }

    /**
     * Holds the activity directly and reads its inWar flag, then repaints the timer and, when
     * asked, rebuilds the whole view on each tick.
     */
    static final class UpdateHandler extends Handler {
        private final WorldDominationMainActivity activity;

        public UpdateHandler(WorldDominationMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message m) {
            if (m.what == UPDATE) {
                // The timer is only touched while a war is active; otherwise the tick only checks
                // the rebuild flag and posts again.
                if (activity.inWar) {
                    WorldDominationEventDetails worldDominationDetails = GameState.getInstance().worldDominationDetails;

                    WorldDominationGVGWarGuildDetails guild = null;
                    // Each link is null-checked, so missing event details or an empty guild list
                    // hide the timer instead of failing.
                    if (worldDominationDetails != null //
                            && worldDominationDetails.mRecentBattle != null //
                            && worldDominationDetails.mRecentBattle.mGuilds != null //
                            && worldDominationDetails.mRecentBattle.mGuilds.size() != 0) {
                        // The remaining time is read from the first guild's war; the other guilds'
                        // entries are not consulted.
                        guild = worldDominationDetails.mRecentBattle.mGuilds.get(0);
                    }

                    TextView warTimer = ((TextView) activity.findViewById(R.id.war_timer));
                    // A negative remaining time hides the timer; zero is still shown.
                    if (guild == null || guild.mWar.warTimeRemaining() < 0) {
                        warTimer.setVisibility(View.INVISIBLE);
                    } else {
                        long remainingSec = guild.mWar.warTimeRemaining();
                        // hrs takes whole hours out of the total minutes, and min keeps only the
                        // remainder below 60.
                        int min = (int) remainingSec / 60;
                        int hrs = min / 60;
                        min = min % 60;
                        // Worked example: 3725 s gives 62 min, which is 1 hr and 2 min, leaving 5
                        // s. Hours are shown when present, so that reads "1h:02m:05s".
                        int sec = (int) remainingSec - (60 * 60 * hrs) - (60 * min);

                        // Under an hour the hours are left out: 125 s gives 2 min and 5 s, shown
                        // as "02m:05s".
                        String label = hrs > 0
                                ? String.format(Locale.getDefault(), "%1$dh:%2$02dm:%3$02ds", hrs, min, sec)
                                : String.format(Locale.getDefault(), "%1$02dm:%2$02ds", min, sec);

                        warTimer.setText(label);
                    }
                }

                // When the flag is set, refreshView rebuilds the layout and recomputes the flags;
                // it is cleared afterwards, so each request causes one rebuild.
                if (GameState.mWdUpdateMainTabUI) {
                    activity.refreshView(); // will flip inWar and hasRecentBattle.
                    GameState.mWdUpdateMainTabUI = false;
                }
                // Posting again here keeps the loop running every 100 ms until onStop removes
                // pending UPDATE messages.
                sendEmptyMessageDelayed(UPDATE, 100);
            }
        }
    }
}
