/*
 * Tabbed guild tournament screen with top guilds, top players and rewards tabs, each an activity
 * started by Intent. When GameState holds a current event, onCreate builds a countdown to the
 * event's end and sends one leaderboard command, whose reply goes to GuildTournamentLoadCallback.
 * The reward ids it sends are looked up in GameState.leaderboardRewards by event id and type, and
 * are also stored as strings on GameState. The countdown runs between onStart and onStop; with no
 * event it stays null and both methods skip it.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GuildTournamentEvent;
import jp.talveren.rpgplus.data.GuildTournamentEventWrapper;
import jp.talveren.rpgplus.data.GuildTournamentParam;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.ui.TimerTextView;

import unnamed.CommandCallback;
import unnamed.CountdownTimer;
import unnamed.GameState;
import unnamed.LoadingIndicator;

public class GuildTournamentActivity extends CCTabActivity {

    @SuppressWarnings("unused")
    private static final String TAG = GuildTournamentActivity.class.getSimpleName();
    private CountdownTimer mGuildTournamentTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guild_tournament);

        addTab(getString(R.string.gt_top_guilds_title), R.id.tab_button_tv, R.layout.tab_button_wd, R.drawable.tabstore_left, new Intent(this, GuildTournamentTopGuildsActivity.class));
        addTab(getString(R.string.gt_top_players_title), R.id.tab_button_tv, R.layout.tab_button_wd, R.drawable.tabstore_center, new Intent(this, GuildTournamentTopPlayersActivity.class));
        addTab(getString(R.string.gt_rewards_title), R.id.tab_button_tv, R.layout.tab_button_wd, R.drawable.tabstore_right, new Intent(this, GuildTournamentRewardActivity.class));

        final GameState game = GameState.getInstance();
        // Passed in so the callback can store the tournament result on the same GameState.
        final CommandCallback gtCallback = new GuildTournamentLoadCallback(this, game);

        GuildTournamentEventWrapper wrapper = game.guildTournamentEventWrapper;

        if (wrapper != null) {
            GuildTournamentEvent event = wrapper.currentEvent;

            if (event != null) {
                // The timer is built here in onCreate, before onStart runs, so onStart finds it
                // and starts it.
                setupTimer(event.getEndTimeMillis());

                // Shown only when the command is sent, as its callback is what hides it.
                LoadingIndicator.show(GuildTournamentActivity.this);
                requestLeaderboard(gtCallback, event);
            }
        }

        ((Button) findViewById(R.id.question_button)).setOnClickListener(new GuildTournamentHelpClickListener(this));

    }

    /**
     * Requests the leaderboard entries and rewards of the current guild tournament event for the player and the
     * player's guild.
     */
    private void requestLeaderboard(CommandCallback callback, GuildTournamentEvent currentEvent) {
        GameState gameManager = GameState.getInstance();

        ArrayList<Long> rewardIds = new ArrayList<Long>();
        long gtEventId = currentEvent.eventId;

        // A null result means no reward of this type exists for the event; string concatenation
        // then stores the text "null".
        Long playerRewardId = getPlayerRewardId(gtEventId);
        // set the player's guild tournament rewardId
        gameManager.guildTournamentPlayerRewardId = playerRewardId + "";

        Long guildRewardId = getGuildRewardId(gtEventId);
        // set the guild's guild tournament rewardId
        gameManager.guildTournamentGuildRewardId = guildRewardId + "";

        // rewardIds and entityIds stay parallel: each reward id added gets one entity id at the
        // same index, player first and guild second. For example, with both rewards and a guild,
        // rewardIds is [playerReward, guildReward] and entityIds is [playerId, guildId]; with only
        // a guild reward and no guild, they are [guildReward] and [""].
        if (playerRewardId != null) {
            rewardIds.add(playerRewardId);
        }
        if (guildRewardId != null) {
            rewardIds.add(guildRewardId);
        }

        ArrayList<String> entityIds = new ArrayList<String>();
        if (playerRewardId != null) {
            entityIds.add(gameManager.player.player.mPlayerID + "");
        }
        if (guildRewardId != null) {
            if (gameManager.getGuildDetails() != null && gameManager.getGuildDetails().mSummary != null) {
                entityIds.add(gameManager.getGuildDetails().mSummary.mGuildId + "");
            } else {
                // no guild, but still send an entry for the guild reward
                entityIds.add("");
            }
        }

        GuildTournamentParam param = new GuildTournamentParam(rewardIds, entityIds);
        // The request names the method and the leaderboards service, and carries the callback
        // built in onCreate.
        new Command(null, "get_multiple_leaderboard_entities_and_near_entity_and_rewards", "leaderboards.leaderboards",
                Command.makeParams(param), true, null, callback);
    }

    private Long getPlayerRewardId(long gtEventId) {
        return findRewardId(gtEventId, "guild_tournament_player");
    }

    private Long getGuildRewardId(long gtEventId) {
        return findRewardId(gtEventId, "guild_tournament_guild");
    }

    /**
     * Scans the rewards in list order and returns the id, cast to long, of the first reward whose
     * leaderboard type id equals the event id and whose type string equals eventTypeId. Returns
     * null when none match or the list is empty.
     */
    private Long findRewardId(long gtEventId, String eventTypeId) {
        Long gtRewardId = null;

        for (LeaderboardReward reward : GameState.getInstance().leaderboardRewards) {
            if (reward.mLeaderboardTypeId == gtEventId && reward.mLeaderboardType.equals(eventTypeId)) {
                gtRewardId = (long) reward.id;
                break;
            }
        }

        return gtRewardId;
    }

    /**
     * Sets the view to show days, hours and minutes, refreshing every 1000 ms, and attaches it to
     * a CountdownTimer with the same interval. The timer only ticks once onStart calls start.
     */
    private void setupTimer(long endTimeMillis) {
        TimerTextView gtTimerTextView = (TimerTextView) findViewById(R.id.gt_timer);

        gtTimerTextView.setTimeFormat(3);
        gtTimerTextView.setTimeStringFormat("%dd:%02dh:%02dm");
        gtTimerTextView.setEndTime(endTimeMillis);
        gtTimerTextView.setInterval(1000L); // set interval

        mGuildTournamentTimer = new CountdownTimer(1000L);
        mGuildTournamentTimer.attach(gtTimerTextView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mGuildTournamentTimer != null) {
            mGuildTournamentTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mGuildTournamentTimer != null) {
            mGuildTournamentTimer.stop();
        }
    }

    /**
     * close this view
     *
     * @param target
     */
    public void closeButtonOnClick(View target) {
        finish();
    }
}
