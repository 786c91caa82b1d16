/*
 * Runs the raid boss client code against a local GameServer on port 8080, started from the data
 * under stubs/gameserver. Before each test a login request is sent and the shared game state takes
 * the player from its answer. Every later command goes out in a one-command batch whose sequence
 * number is one above the previous one, counting on from the login's. One test attacks until the
 * fight ends and feeds the completed-fights answer to the client protocol, which fills
 * RaidBossManager's list. The other finds the raid boss goal among the login's new goals and
 * checks that one attack counts once toward it.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import android.provider.Settings;

import gameserver.GameServer;

import jp.talveren.rpgplus.data.ClientActiveGoal;
import jp.talveren.rpgplus.data.ClientNewGoal;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveCompletedFightsCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommandBatchRequest;
import unnamed.GameState;
import unnamed.LoginRequest;
import unnamed.PlayerStats2;
import unnamed.RaidBossManager;

/**
 * The raid boss screen's History and Goals tabs as the client reads the stand-in game server: the
 * fight whose boss the attacks beat is among the completed fights, and an attack advances the raid
 * boss goal.
 */
@RunWith(RobolectricTestRunner.class)
public class RaidBossHistoryGoalsTest {
    private GameServer server;
    private ServerResponse loggedIn;
    /**
     * The sequence number for the next command; raidBoss takes it and then increments it.
     */
    private int next;

    @Before
    public void logIn() throws Exception {
        // The secure ANDROID_ID setting gets a fixed value before any request is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // start returns the server, and the After method stops it so the port is free for the next
        // test.
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        loggedIn = (ServerResponse) login.getResponse();
        GameState.getInstance().player.player = loggedIn.mMetaData.mPlayer;
        // The sequence numbers continue from the login's first result.
        next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The parameters are copied into a mutable ArrayList, and the transaction time and an empty
     * PlayerStats2 delta fill the remaining fields the requests carry.
     */
    private static Command command(String service, String method, int sequenceNumber, Object... params) {
        Command command = new Command(null) {
        };
        command.mServiceName = service;
        command.mMethodName = method;
        command.mSequenceNumber = sequenceNumber;
        command.mParameters = new ArrayList<Object>(Arrays.asList(params));
        command.mTransactionTime = "0";
        command.mPlayerDelta = new PlayerStats2();
        return command;
    }

    /**
     * Sends one raidboss.raidbosses command as a batch on the calling thread and returns its
     * parsed answer; each call uses up one sequence number.
     */
    private ServerResponse raidBoss(String method, Object... params) {
        CommandBatchRequest batch = new CommandBatchRequest(null, command("raidboss.raidbosses", method, next++, params));
        batch.run();
        return (ServerResponse) batch.getResponse();
    }

    @Test
    public void aBeatenBossIsListedInTheHistory() throws Exception {
        // A force attack empties the chamber, which refills a bullet a minute: the server's clock moves on six minutes.
        Field clock = GameServer.class.getDeclaredField("clockOffsetMillis");
        clock.setAccessible(true);
        Map<?, ?> attack;
        do {
            // The offset grows by 360000 ms before every attack, so each power attack on boss 900
            // meets a refilled chamber. The loop ends on the first reply without an active_fight
            // key, which is taken as the fight being over.
            clock.setLong(server, clock.getLong(server) + 6 * 60000L);
            attack = (Map<?, ?>) raidBoss("attack", 900, "power_attack").mServerResultList.get(0).mReturnValue;
        } while (attack.containsKey("active_fight"));

        // The no-argument onCommandSuccess is emptied, while the overload that takes the result is
        // called with the completed-fights answer and fills the manager's list.
        new RetrieveCompletedFightsCommand.RetrieveCompletedFightsCommandProtocol(null) {
            @Override
            public void onCommandSuccess() {
            }
        }.onCommandSuccess(raidBoss("get_complete_fights").mServerResultList.get(0));
        // There must be exactly one completed fight, for boss 900, marked defeated.
        assertEquals(1, RaidBossManager.getInstance().completedFightList.size());
        assertEquals(900, RaidBossManager.getInstance().completedFightList.get(0).completedFight.bossId);
        assertTrue(RaidBossManager.getInstance().completedFightList.get(0).completedFight.defeated);
    }

    @Test
    public void anAttackAdvancesTheRaidBossGoal() {
        int raidBossGoalType = ((LoginResult) loggedIn.mServerResultList.get(0).mReturnValue).mSharedGameProperties.raidBossGoalType;
        int goalId = 0;
        for (ClientNewGoal goal : loggedIn.mMetaData.mGoalUpdate.mNewGoals) {
            // The last new goal whose type matches the raid boss goal type wins; goalId stays 0
            // when none matches, which the assertion rejects.
            goalId = goal.mGoalType == raidBossGoalType ? goal.mId : goalId;
        }
        assertTrue(goalId > 0);

        long done = -1;
        for (ClientActiveGoal goal : raidBoss("attack", 900, "normal_attack").mMetaData.mGoalUpdate.mActiveGoals) {
            // Takes the completed count of the first requirement of the matching active goal, or
            // keeps -1 when the attack's answer does not list it.
            done = goal.mGoalId == goalId ? goal.mRequirements.get(0).mNumCompleted : done;
        }
        assertEquals(1, done);
    }
}
