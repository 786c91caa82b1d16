/*
 * Lays out local database files for three versions, some valid copies of the shipped database and
 * some junk, records them as available, and opens a database on a worker thread while the test
 * thread runs the main looper. It checks which version is opened, that the available list then
 * holds only that version, and that the other files are deleted. The two tests differ in whether a
 * version is requested and in how the available list is filled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import jp.talveren.databasesdk.DatabaseAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which downloaded game-data database the client opens, and which versions it keeps. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseSelectorTest {
    /**
     * As strings, NEWER sorts above SHIPPED and OLDER below it.
     */
    private static final String SHIPPED = "cc_20140818_37783";
    private static final String NEWER = "cc_20150101_1";
    private static final String OLDER = "cc_20140101_1";

    private static File local(String version) {
        // Each version maps to its file path on the device through the asset store.
        return new File(ServerClock.getAssetStore().getPathOnDevice(ImagePaths.sqlitePath(version, "RpgPlusProvider")));
    }

    private static void place(String version, boolean database) throws Exception {
        File file = local(version);
        file.getParentFile().mkdirs();
        if (database) {
            // A valid version is a byte copy of the shipped database file, replacing any earlier
            // copy.
            Files.copy(new File("stubs/gameserver/data/sqlite/" + SHIPPED + "/RpgPlusProvider.db").toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } else {
            // An invalid one is 2048 zero bytes and some text, so it lacks the SQLite file header.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
                out.write("not a database".getBytes("UTF-8"));
            }
        }
    }

    /** Opens on a worker thread, as the login does, while this thread runs the main looper. */
    private static DatabaseAgent open(final String requested) throws Exception {
        final AtomicReference<DatabaseAgent> agent = new AtomicReference<DatabaseAgent>();
        Thread worker = new Thread() {
            @Override
            public void run() {
                agent.set(DatabaseSelector.openDatabase(RuntimeEnvironment.getApplication(), requested));
            }
        };
        worker.start();
        // A 60 second limit keeps an open that never returns from blocking the test forever.
        long deadline = System.currentTimeMillis() + 60000;
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            // Idling the main looper between 10 ms joins lets any work the open posts to the main
            // thread run while the worker waits.
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        assertFalse("the database check did not finish", worker.isAlive());
        return agent.get();
    }

    @Test
    public void opensTheNewestValidVersionAndDropsTheOthers() throws Exception {
        place(NEWER, false);
        place(SHIPPED, true);
        place(OLDER, true);
        ServerClock.getPrefsService().edit()
                .putString("availableDatabaseVersion", NEWER + " " + SHIPPED + " " + OLDER + " junk").commit();

        // An empty request leaves the choice to the available list.
        DatabaseAgent agent = open("");
        assertNotNull(agent);
        agent.close();

        // After opening, the list keeps only the version opened.
        assertEquals(SHIPPED, ServerClock.getPrefsService().getString("availableDatabaseVersion", null));
        assertFalse(local(NEWER).exists());
        assertFalse(local(OLDER).exists());
        // isNewDatabase is false for the version in use and true for one newer than it, even with
        // that one's file gone.
        assertFalse(DatabaseSelector.isNewDatabase(SHIPPED));
        assertTrue(DatabaseSelector.isNewDatabase(NEWER));
    }

    @Test
    public void theRequestedVersionIsOpenedBeforeNewerOnes() throws Exception {
        place(SHIPPED, true);
        place(OLDER, true);
        // Both versions are recorded through the selector itself rather than as a written string.
        DatabaseSelector.addAvailableDatabase(SHIPPED);
        DatabaseSelector.addAvailableDatabase(OLDER);

        // OLDER is requested, and it wins over the newer valid SHIPPED, whose file is then
        // deleted.
        DatabaseAgent agent = open(OLDER);
        assertNotNull(agent);
        agent.close();

        assertEquals(OLDER, ServerClock.getPrefsService().getString("availableDatabaseVersion", null));
        assertFalse(local(SHIPPED).exists());
    }
}
