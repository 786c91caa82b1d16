/*
 * Keeps world domination leaderboard state in one shared instance, filled by three server fetches
 * that each first match leaderboard ids to the current event. The guild fetch stores the sorted
 * guild board, this guild's rank and the gap to the next rank; the player fetch does the same for
 * individual entries and also builds local reward cards. The guild reward fetch and the player
 * fetch turn rewards into display items in a database task, then hand the result on through the
 * callback or a local broadcast. Callers read the public fields only after a fetch reports back,
 * since every fetch replaces them asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GarLeaderboard;
import jp.talveren.rpgplus.data.WdLeaderboardEntry;
import jp.talveren.rpgplus.data.WorldDominationGuild;
import jp.talveren.rpgplus.data.WorldDominationPlayerLeaderboardEntry;
import jp.talveren.rpgplus.game.activities.guildtournament.LeaderboardEntryInterface;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class LeaderboardManager {
	private static final String TAG = LeaderboardManager.class.getSimpleName();
	
	/**
	 * Created eagerly, so every caller shares the same lists, ranks and ids.
	 */
	private static final LeaderboardManager INSTANCE = new LeaderboardManager();
	

	
	/**
	 * Action of the local broadcast sent when the player fetch has finished building localRewards.
	 */
	public static String WORLD_DOMINATION_INDIVIDUAL_REWARD_UPDATE = "jp.talveren.rpgplus.game.activities.world.individual_reward_update";
	
	/**
	 * Replaced with a fresh list at the start of each guild reward response, then filled in the
	 * background.
	 */
	public List<DisplayItem> leaderboardRewards = new ArrayList<DisplayItem>();
	public List<DisplayItem> localRewards = new ArrayList<DisplayItem>();

	public List<WdLeaderboardEntry> guildLeaderboard = new ArrayList<WdLeaderboardEntry>();
	public final List<WorldDominationPlayerLeaderboardEntry> playerLeaderboard = new ArrayList<WorldDominationPlayerLeaderboardEntry>();
	/**
	 * Stays -1 until a server rank is accepted, and keeps its old value when a later response is
	 * rejected.
	 */
	public int guildRank = -1;
	public int playerRank = -1;

	public long guildNextPoints = 0;
	public int guildNextRank = 0;
	public long playerPoints = 0;
	public int playerNextRank = 0;
	
	/**
	 * Request parameters for the individual board, written by loadLeaderboardIds and sent as-is by
	 * fetchPlayerLeaderboard.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String guildLeaderboardId = "";
	public String playerLeaderboardId = "";

	// Private constructor prevents instantiation
	private LeaderboardManager() {
	}
	
	public static LeaderboardManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Scans the known leaderboards for the two types whose type id equals the current event id,
	 * falling back to -1 when there is no event. The ids are only overwritten, never cleared, so
	 * with no match the values from an earlier call remain.
	 */
	private void loadLeaderboardIds() {
		List<GarLeaderboard> garLeaderboards = GameState.getInstance().garLeaderboards;
		GameState gs = GameState.getInstance();
		int currentWdEventId = -1;
		if(gs.worldDominationDetails != null && gs.worldDominationDetails.mEvent != null) {
			currentWdEventId = gs.worldDominationDetails.mEvent.mEventId;
		}
		
		if(garLeaderboards != null) {
			for(GarLeaderboard g : garLeaderboards) {
				if("wd_guild".equals(g.mLeaderboardType) && g.mLeaderboardTypeId == currentWdEventId) {
					guildLeaderboardId = Integer.toString(g.id);
				} else if("wd_individual".equals(g.mLeaderboardType) && g.mLeaderboardTypeId == currentWdEventId) {
					playerLeaderboardId = Integer.toString(g.id);
					params.put("leaderboard_id", Integer.toString(g.id));
					params.put("entity_id", gs.player.player.mPlayerID);
				}
			}
		}
	}

	/**
	 * Get the rewards for the current world domination guild leaderboard.
	 * 
	 * @param contextRef
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public final void fetchGuildRewards(final WeakReference<Context> contextRef, final CommandProtocol callback) {
		// A local map, so the guild id never enters the shared params used for the player request.
		HashMap<String, Object> params = new HashMap<String, Object>();
		loadLeaderboardIds();
		if(!guildLeaderboardId.isEmpty()) {
			params.put("leaderboard_id", guildLeaderboardId);
		}
		
		// Without a guild id no request is sent and only the wait dialog is closed, so callback is
		// not called.
		if(params.containsKey("leaderboard_id")) {
			new Command(
					contextRef, 
					"get_rewards_for_leaderboard", 
					"leaderboards.leaderboards", 
					Command.makeParams(params), 
					true, 
					null, 
					new CommandProtocol() {
						@Override
						public void onCommandSuccess(final CommandResponse response) {
							// No return value is handled like an empty reward list.
							if(response.mReturnValue == null) {
								WaitProgressDialog.hideDialog();
								return;
							}
	
							ObjectMapper mapper = RPGPlusApplication.getObjectMapper();
	
							HashMap<String, Object> leaderboardMap = mapper.convertValue(
									response.mReturnValue, 
									new TypeReference<HashMap<String, Object>>(){});
	
	
							// The response is expected to carry a "rewards" list under its
							// top-level map.
							List<Object> listRewards = mapper.convertValue(
									leaderboardMap.get("rewards"),
									new TypeReference<List<Object>>(){});
	
	
							List<LeaderboardReward> result = new ArrayList<LeaderboardReward>();
							for(Object jsonReward : listRewards) {
								LeaderboardReward reward = RPGPlusApplication.getObjectMapper().convertValue(jsonReward, LeaderboardReward.class);
								result.add(reward);
							}
							// Rewards are ordered by their own natural ordering before being
							// turned into display items.
							Collections.sort(result);
	
							leaderboardRewards = new ArrayList<DisplayItem>();
	
							if(!result.isEmpty()) {
								// The database lookup runs off the UI thread; callback success is
								// only called after every reward has been mapped, from
								// onPostExecute.
								RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
	
									@Override
									protected void doInBackground(DatabaseAdapter adapter) {
	
										for (LeaderboardRewardInterface rewardInterface : result) {
											RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, rewardInterface);
											ItemCardData rewardDisplay = item.buildDisplayReward(rewardInterface);
											leaderboardRewards.add(rewardDisplay);
										}
									}
	
									@Override
									protected void onPostExecute() {
										callback.onCommandSuccess(response);
									}
								}.executeFor(contextRef.get());
	
							} else {
								// With no rewards, the wait dialog is closed and the callback is
								// not invoked.
								WaitProgressDialog.hideDialog();
							}
						}
	
						@Override
						public void onCommandError(final CommandResponse response, final String errorMessage, final String title) {
							callback.onCommandError(response, errorMessage, title);
						}
					});	
		} else {
			WaitProgressDialog.hideDialog();
		}
	}

	/**
	 * Fetch world domination guild leaderboard.
	 * 
	 * @param contextRef
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public final void fetchWdEventLeaderboards(final WeakReference<Context> contextRef, final CommandProtocol callback) {
		// Runs only to refresh the ids; this request itself sends no parameters.
		loadLeaderboardIds();
		
		new Command(
				contextRef, 
				"get_wd_event_leaderboards", 
				"leaderboards.leaderboards", 
				null, 
				true, 
				null, 
				new CommandProtocol() {
					@Override
					public void onCommandSuccess(final CommandResponse response) {

						// A missing or non-map result skips every update, but still counts as
						// success for the caller.
						if(response.mReturnValue == null || !(response.mReturnValue instanceof HashMap)) {
							callback.onCommandSuccess(response);
							return;
						}

						ObjectMapper mapper = RPGPlusApplication.getObjectMapper();

						// The guild list sits at wd_event_leaderboards.wd_guild_leaderboard, while
						// guild_rank is read from the top level.
						HashMap<String, Object> mapLeaderboard = mapper.convertValue(
								response.mReturnValue, 
								new TypeReference<HashMap<String, Object>>(){});

						HashMap<String, Object> mapGuild = mapper.convertValue(
								mapLeaderboard.get("wd_event_leaderboards"),
								new TypeReference<HashMap<String, Object>>(){});

						ArrayList<WdLeaderboardEntry> leaderboard = mapper.convertValue(
								mapGuild.get("wd_guild_leaderboard"),
								new TypeReference<ArrayList<WdLeaderboardEntry>>(){});

						Integer rank = mapper.convertValue(
								mapLeaderboard.get("guild_rank"),
								new TypeReference<Integer>(){});
						// The rank is kept only while the guild belongs to the event now running;
						// otherwise guildRank keeps its previous value.
						if(rank != null
								&& GameState.getInstance().worldDominationDetails != null 
								&& GameState.getInstance().worldDominationDetails.mEvent != null
								&& GameState.getInstance().worldDominationDetails.mWDGuild != null
								&& GameState.getInstance().worldDominationDetails.mEvent.mEventId == GameState.getInstance().worldDominationDetails.mWDGuild.mEventId) {
							guildRank = rank.intValue();
						}


						// An empty or missing list leaves guildLeaderboard and both next-rank
						// fields as they were.
						if(leaderboard != null && !leaderboard.isEmpty()) {
							guildLeaderboard = leaderboard;
							Collections.sort(guildLeaderboard);

							if(guildRank > 0) {
								WorldDominationGuild guild = GameState.getInstance().worldDominationDetails.mWDGuild;
								int mWDPoints = 0;
								if(guild != null) {
									mWDPoints = guild.mWDPoints;
								}
								// The default target is the last entry in the list, used when no
								// entry has a smaller rank than ours.
								long nextPoints = leaderboard.get(leaderboard.size() - 1).mPoints - mWDPoints;
								int nextRank = leaderboard.get(leaderboard.size() - 1).mRank;

								// Walks from the end and stops at the first entry whose rank
								// number is below guildRank. For a list holding ranks 1 to 10 in
								// that order and guildRank 5, it passes 10 down to 5 and stops at
								// 4, so guildNextRank is 4 and guildNextPoints is rank 4's points
								// minus our mWDPoints.
								for(int i = leaderboard.size() - 1; i >= 0; i--) {
									WdLeaderboardEntry entry = leaderboard.get(i);
									if(guildRank > entry.mRank) {
										nextPoints = entry.mPoints - mWDPoints;
										nextRank = entry.mRank;
										break;
									}

								}
								guildNextPoints = nextPoints;
								guildNextRank = nextRank;
							} else {
								// With no rank, the target is the last entry and its points are
								// stored as a total, not as a gap.
								guildNextPoints = leaderboard.get(leaderboard.size() - 1).mPoints;
								guildNextRank = leaderboard.get(leaderboard.size() - 1).mRank;
							}

						}

						callback.onCommandSuccess(response);
					}

					@Override
					public void onCommandError(final CommandResponse response, final String errorMessage, final String title) {
						callback.onCommandError(response, errorMessage, title);
					}
				});
	}



	/**
	 * Fetch world domination player leaderboard and local rewards.
	 * 
	 * @param contextRef
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public final void fetchPlayerLeaderboard(final WeakReference<Context> contextRef, final CommandProtocol callback) {
		// Fills params with the individual leaderboard id and the player id before they are sent.
		loadLeaderboardIds();
		
		new Command(
				contextRef, 
				"get_leaderboard_entities_and_near_entity_and_local_rewards", 
				"leaderboards.leaderboards", 
				Command.makeParams(params), 
				true, 
				null, 
				new CommandProtocol() {
					@Override
					public void onCommandSuccess(final CommandResponse response) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> json = (HashMap<String, Object>) response.mReturnValue;
						// An empty or null result skips all updates but still reaches the success
						// callback below.
						if(json != null && !json.isEmpty()) {
							Object entities = json.get("entities");
							if(entities instanceof HashMap) {
								@SuppressWarnings("unchecked")
									HashMap<String, Object> entitiesJson = (HashMap<String, Object>) entities;
								HashMap<Integer, WorldDominationPlayerLeaderboardEntry> parseMap;
								// Entries are gathered by rank, so two entries with the same rank
								// leave only the later one. If parsing throws, playerLeaderboard
								// is not cleared and the previous entries remain.
								try {
									parseMap = new HashMap<Integer, WorldDominationPlayerLeaderboardEntry>();
									parseLeaderboardEntries(entitiesJson, parseMap, new TypeReference<List<WorldDominationPlayerLeaderboardEntry>>(){});
									playerLeaderboard.clear();
									// HashMap order is arbitrary; the sort below restores a stable
									// order.
									for(Map.Entry<Integer, WorldDominationPlayerLeaderboardEntry> entry : parseMap.entrySet()) {
										playerLeaderboard.add(entry.getValue());
									}

								} catch (JsonParseException e) {
									e.printStackTrace();
								} catch (JsonMappingException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								Collections.sort(playerLeaderboard);

								if(GameState.getInstance().worldDominationDetails != null 
										&& GameState.getInstance().worldDominationDetails.mEvent != null
										&& GameState.getInstance().worldDominationDetails.mWDGuild != null
										&& GameState.getInstance().worldDominationDetails.mEvent.mEventId == GameState.getInstance().worldDominationDetails.mWDGuild.mEventId) {

									// Player rank fields are recomputed only while the guild is in
									// the current event.
									playerRank = -1;
									if(playerLeaderboard != null && !playerLeaderboard.isEmpty()) {
										String playerId = GameState.getInstance().player.player.mPlayerID;
										playerPoints = -1;

										playerNextRank = -1;
										// Each entry before the player records its rank and
										// points; on reaching the player, playerPoints becomes the
										// gap. With rank 1 at 500 and the player at rank 2 with
										// 300, playerNextRank is 1 and playerPoints is 200. If the
										// player is first, playerNextRank stays -1 and
										// playerPoints is -1 minus their points; if absent,
										// playerRank stays -1.
										for(WorldDominationPlayerLeaderboardEntry entry : playerLeaderboard) {
											if(entry.mPlayer != null && entry.mPlayer.mPlayerID != null && entry.mPlayer.mPlayerID.equals(playerId)) {
												playerRank = entry.mRank;
												playerPoints -= entry.mPoints;
												break;
											} 
											playerNextRank = entry.mRank;
											playerPoints = entry.mPoints;
										}
									}
								}
							}

							ObjectMapper mapper = RPGPlusApplication.getObjectMapper();

							// Local rewards are read from the same response, even when it had no
							// entities.
							List<Object> listRewards = mapper.convertValue(
									json.get("rewards"),
									new TypeReference<List<Object>>(){});


							List<LeaderboardReward> result = new ArrayList<LeaderboardReward>();
							for(Object jsonReward : listRewards) {
								LeaderboardReward reward = RPGPlusApplication.getObjectMapper().convertValue(jsonReward, LeaderboardReward.class);
								result.add(reward);
							}
							Collections.sort(result);

							localRewards = new ArrayList<DisplayItem>();

							RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

								@Override
								protected void doInBackground(DatabaseAdapter adapter) {

									// Look up the bonus descriptions for all reward types at once
									List<Integer> typeIds = new ArrayList<Integer>();
									for(LeaderboardReward reward : result) {
										typeIds.add(reward.getRewardTypeId());
									}
									Map<Integer, String> bonusDescriptions = RPGPlusApplication.getCustomDatabaseTable().getBonusDescription(adapter, typeIds);

									for(LeaderboardReward reward : result) {

										String bonusDescription = bonusDescriptions.get(reward.getRewardTypeId());
										if(bonusDescription != null) {
											reward.mRewardDescription = bonusDescription;
										} else {
											// Rewards with no bonus text keep their own
											// description, or get an empty one if they had none.
											if(reward.mRewardDescription == null) {
												reward.mRewardDescription = "";
											}
										}

										RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, reward);
										ItemCardData rewardDisplay = item.buildDisplayReward(reward);
										localRewards.add(rewardDisplay);
									}
								}

								@Override
								protected void onPostExecute() {
									
									// Listeners wait for this broadcast because the callback below
									// runs before localRewards is filled.
									LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(new Intent(WORLD_DOMINATION_INDIVIDUAL_REWARD_UPDATE));

								};
							}.execute();
						}

						// Called as soon as the response is parsed, without waiting for the reward
						// task.
						callback.onCommandSuccess(response);
					}

					@Override
					public void onCommandError(final CommandResponse response, final String errorMessage, final String title) {
						callback.onCommandError(response, errorMessage, title);
					}
				});
	}


	@SuppressWarnings("unchecked")
	public static <T extends LeaderboardEntryInterface> void parseLeaderboardEntries(Object entitiesObject, HashMap<Integer, T> parsedEntities, TypeReference<List<T>> typeRef) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper jp = RPGPlusApplication.getObjectMapper();

		if(entitiesObject != null) {

			if(!(entitiesObject instanceof ArrayList)) {
				HashMap<String, Object> entitiesJson = (HashMap<String, Object>) entitiesObject;
				for(Object entityObject : entitiesJson.values()) {
					String json = (String) entityObject;
					if(json != null && !json.equals("") && !json.equals("[]")) {
						List<T> entityList = jp.readValue(json,typeRef); 

						if(entityList != null) {
							for(T entity : entityList) {
								if(entity != null) {
									parsedEntities.put(entity.getRank(), entity);
								}
							}
						}
					}
				}
			}
		}
	}
}
