package jp.talveren.rpgplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import android.provider.Settings;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CommandBatchRequest;
import unnamed.LoginRequest;
import unnamed.PlayerStats2;

/**
 * The stand-in announces the running boss (new_epic_boss, which opens the approaching screen)
 * once a session: the hardcore boss while its event runs, and no boss in the answers after.
 */
@RunWith(RobolectricTestRunner.class)
public class EpicBossAnnouncementTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Command command(String service, String method, int sequenceNumber) {
        Command command = new Command(null) {
        };
        command.mServiceName = service;
        command.mMethodName = method;
        command.mSequenceNumber = sequenceNumber;
        command.mParameters = new ArrayList<Object>();
        command.mTransactionTime = "0";
        command.mPlayerDelta = new PlayerStats2();
        return command;
    }

    @Test
    public void theHardcoreBossIsAnnouncedOnceASession() {
        LoginRequest login = new LoginRequest(null, command("start.game", "load", 1));
        login.run();
        ServerResponse loggedIn = (ServerResponse) login.getResponse();
        assertTrue(loggedIn.mMetaData.mEpicBoss.mId > 0);
        assertTrue(loggedIn.mMetaData.mEpicBoss.isHardCoreBoss);

        int next = loggedIn.mServerResultList.get(0).mSequenceNumber + 1;
        for (int i = 0; i < 2; i++) {
            CommandBatchRequest batch = new CommandBatchRequest(null, command("playerdata.playerdata", "load_player_items", next + i));
            batch.run();
            assertEquals(0, ((ServerResponse) batch.getResponse()).mMetaData.mEpicBoss.mId);
        }
    }
}
