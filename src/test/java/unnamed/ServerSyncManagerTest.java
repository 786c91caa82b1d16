package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Looper;
import android.provider.Settings;

import gameserver.GameServer;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stand-in game server's answers handled as ServerSyncManager handles each batch's answer: a job
 * that completes a goal drops the goal from the active ones while the rest of the answer is applied;
 * a player read while a level-up's answer is applied reads the level the server gave, not one more;
 * a goal's job requirement is not met by another job of its area; the login's raid boss event gets
 * its token item, whose picture the raid rows show; the login's events apply in full while the
 * guild's details have no member list; a job's answer takes the job out of the queue and leaves the
 * queued commands around it in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncManagerTest {
    private GameServer server;
    private DatabaseAgent agent;

    @Before
    public void startServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
        agent = CustomCrimeCityDatabaseTableTest.openShippedDatabase();
        ReflectionHelpers.setStaticField(RPGPlusApplication.class, "databaseAgent", agent);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Command command(String service, String method, int sequenceNumber, Object param) {
        Command command = new Command(null) {
        };
        command.mServiceName = service;
        command.mMethodName = method;
        command.mSequenceNumber = sequenceNumber;
        command.mParameters = param == null ? new ArrayList<Object>() : new ArrayList<Object>(Collections.singletonList(param));
        command.mTransactionTime = "0";
        command.mPlayerDelta = new PlayerStats2();
        return command;
    }

    /** The login's answer, handled as the program handles it. */
    private ServerResponse logIn() {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1, null));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        GameState.getInstance().player.player = loggedIn.mMetaData.mPlayer;
        ServerSyncManager.getInstance().new ResponseHandlerTask(loggedIn).doInBackground(agent.adapter);
        return loggedIn;
    }

    @Test
    public void aJobThatCompletesAGoalLeavesTheOtherGoalsActive() {
        ServerResponse loggedIn = logIn();
        assertNotNull(CcGoal.lookupGoal(900, "individual"));

        // Rob the Mini Mart, which completes goal 900 "First Day on the Job"; goal 901 stays active.
        CommandBatchRequest job = new CommandBatchRequest(null, command("jobs.jobs", "perform_and_buy_reqs_client_blob",
                loggedIn.mServerResultList.get(0).mSequenceNumber + 1, Collections.singletonMap("job_id", 4)));
        job.run();
        ServerSyncManager.getInstance().new ResponseHandlerTask((ServerResponse) job.getResponse()).doInBackground(agent.adapter);

        assertNull(CcGoal.lookupGoal(900, "individual"));
        assertNotNull(CcGoal.lookupGoal(901, "individual"));
    }

    @Test
    public void aGoalsJobIsNotMetByAnotherJobOfItsArea() {
        ServerResponse loggedIn = logIn();

        // Goal 900 asks for Rob the Mini Mart; Beat Up Davis Watson, also in Canal Street, does not meet it.
        JobInfo davisWatson = new JobInfo(null);
        davisWatson.jobId = 5;
        davisWatson.areaId = 4;
        davisWatson.targetType = "NPC";
        davisWatson.jobGroup = 4;
        assertFalse(CcGoal.lookupGoal(900, "individual").isSatisfiedBy(davisWatson));
    }

    @Test
    public void aLevelReadWhileTheAnswerIsAppliedIsTheServersLevel() throws Exception {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1, null));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        final PlayerStats player = GameState.getInstance().player;
        player.player = loggedIn.mMetaData.mPlayer;

        // Shake Down the Supply Depot levels the new player up to 2, pending until the answer comes.
        Command job = command("jobs.jobs", "perform_and_buy_reqs_client_blob",
                loggedIn.mServerResultList.get(0).mSequenceNumber + 1, Collections.singletonMap("job_id", 1));
        job.mPlayerDelta.energy = -10;
        job.mPlayerDelta.experience = 10;
        job.mPlayerDelta.level = 1;
        player.addChanges(job.mPlayerDelta);
        ServerSyncManager.getInstance().commandQueue.add(job);
        CommandBatchRequest request = new CommandBatchRequest(null, job);
        request.run();

        // Another thread reads the level once the answer's player is set, before the job's +1 is taken back.
        final AtomicInteger seen = new AtomicInteger();
        final Thread reader = new Thread(() -> seen.set(player.getLevel()));
        player.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                player.deleteObserver(this);
                reader.start();
                while (reader.isAlive() && reader.getState() != Thread.State.BLOCKED) {
                    Thread.yield();
                }
            }
        });
        ServerSyncManager.getInstance().new ResponseHandlerTask((ServerResponse) request.getResponse()).doInBackground(agent.adapter);
        reader.join();

        assertEquals(2, seen.get());
    }

    @Test
    public void theLoginsRaidBossEventLoadsItsTokenItemForItsPicture() throws Exception {
        ServerResponse loggedIn = logIn();
        GameState.getInstance().applyEventResult(agent.adapter, ((LoginResult) loggedIn.mServerResultList.get(0).mReturnValue).mEventResult);
        // Until the database thread's look-up of the event's token_id has come back.
        for (long end = System.currentTimeMillis() + 5000; RaidBossManager.getInstance().getTokenItem() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("images/store/items/raid_token.png", RaidBossManager.getInstance().getTokenName());
    }

    @Test
    public void theLoginsEventsApplyWhileTheGuildHasNoMemberList() {
        ServerResponse loggedIn = logIn();
        GameState.getInstance().guildDetailsHolder.details = new GuildDetails();
        GameState.getInstance().worldDominationDetails = null;
        try {
            GameState.getInstance().applyEventResult(agent.adapter, ((LoginResult) loggedIn.mServerResultList.get(0).mReturnValue).mEventResult);
        } finally {
            GameState.getInstance().guildDetailsHolder.details = null;
        }

        assertNotNull(GameState.getInstance().worldDominationDetails);
    }

    @Test
    public void aJobsAnswerLeavesTheQueuedCommandsAroundItInOrder() {
        int s = logIn().mServerResultList.get(0).mSequenceNumber;
        Command job = command("jobs.jobs", "perform_and_buy_reqs_client_blob", s + 1, Collections.singletonMap("job_id", 4));
        Vector<Command> queue = ServerSyncManager.getInstance().commandQueue;
        queue.clear();
        queue.addAll(Arrays.asList(command("jobs.jobs", "perform_and_buy_reqs_client_blob", s + 7, Collections.singletonMap("job_id", 5)), job,
                command("jobs.jobs", "perform_and_buy_reqs_client_blob", s + 8, Collections.singletonMap("job_id", 6))));
        CommandBatchRequest request = new CommandBatchRequest(null, job);
        request.run();
        ServerSyncManager.getInstance().new ResponseHandlerTask((ServerResponse) request.getResponse()).doInBackground(agent.adapter);

        List<Integer> left = new ArrayList<Integer>();
        for (Command c : queue) {
            left.add(c.mSequenceNumber);
        }
        queue.clear();
        assertEquals(Arrays.asList(s + 7, s + 8), left);
    }
}
