/*
 * Gives each test a fresh temporary copy of a shipped SQLite file, opened through
 * DatabaseAgent.openEncrypted before the test and closed after it. The query tests use
 * QueryCriteria to filter, group and order rows of the "area" table through DatabaseTable. Other
 * tests check that a file that is not a database fails with DatabaseAgentException, and that an
 * open-helper subclass runs onCreate when its database is first opened. The last test checks that
 * the intent service handles queued intents in queue order, each one seeing the database at that
 * intent's path.
 */
package jp.talveren.databasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import jp.talveren.rpgplus.data.databaserow.Area;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DatabaseAgentException;
import unnamed.QueryCriteria;

/** Queries with criteria against the shipped game-data database, opened as the client opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTableTest {
    /**
     * A path relative to the test working directory; the file is only copied, never opened in
     * place.
     */
    private static final File SHIPPED = new File("stubs/gameserver/data/sqlite/cc_20140818_37783/RpgPlusProvider.db");

    private final DatabaseTable table = new DatabaseTable() {
    };
    private DatabaseAgent agent;

    /**
     * Each call makes a new temporary file, so writes never reach the shipped file and two calls
     * give two distinct paths, which the service test relies on.
     */
    private static String copyOfShipped() throws Exception {
        File copy = File.createTempFile("RpgPlusProvider", ".db");
        Files.copy(SHIPPED.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getPath();
    }

    @Before
    public void openDownloadedDatabase() throws Exception {
        agent = DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), copyOfShipped(), "key");
    }

    @After
    public void close() {
        agent.close();
    }

    private List<String> areaNames(QueryCriteria criteria) {
        Cursor cursor = table.getCursor(agent.adapter, criteria, "area", Area.PROJECTION);
        List<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // Uses the NAME enum ordinal as the cursor column index, which assumes PROJECTION
            // lists its columns in ColumnName order.
            names.add(cursor.getString(Area.ColumnName.NAME.ordinal()));
        }
        cursor.close();
        return names;
    }

    @Test
    public void criteriaFilterAndOrderTheRows() {
        QueryCriteria criteria = new QueryCriteria();
        criteria.equal(Area.ColumnName.IS_AVAILABLE.getName(), true);
        criteria.lessThan(Area.ColumnName.UNLOCK_LEVEL.getName(), 3L, true);
        criteria.notEqual(Area.ColumnName.NAME.getName(), "Hometown");
        criteria.orderBy(Area.ColumnName.UNLOCK_LEVEL.getName(), false);

        // getCount takes no criteria, so it counts all 4 rows of the table; the filters keep 3 of
        // them.
        assertEquals(Arrays.asList("Waterfront", "Downtown", "Canal Street"), areaNames(criteria));
        assertEquals(4, table.getCount(agent.adapter, "area", Area.PROJECTION));
    }

    @Test
    public void orJoinsOnlyTheConditionsOfItsGroup() {
        // Reads as id IN (1, 2) AND (name = Hometown OR name = Waterfront). If the or leaked out
        // of the group, the query would become "… AND name = Hometown OR name = Waterfront" and
        // Waterfront would be returned too. Only Hometown is expected.
        QueryCriteria criteria = new QueryCriteria()
                .in(Area.ColumnName.ID.getName(), Arrays.asList(1, 2))
                .openGroup()
                    .equal(Area.ColumnName.NAME.getName(), "Hometown")
                    .or().equal(Area.ColumnName.NAME.getName(), "Waterfront")
                .closeGroup()
                .orderBy(Area.ColumnName.ID.getName(), true);

        assertEquals(Arrays.asList("Hometown"), areaNames(criteria));
    }

    @Test
    public void aFileThatIsNoDatabaseDoesNotOpen() throws Exception {
        File broken = File.createTempFile("broken", ".db");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // The leading zero bytes mean the file does not start with SQLite's header string.
            out.write(new byte[2048]);
            out.write("not a database".getBytes("UTF-8"));
        }
        try {
            // close runs only if opening wrongly succeeds, so no handle is left open before fail
            // reports it.
            DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), broken.getPath(), "key").close();
            fail("opened a file that is no database");
        } catch (DatabaseAgentException expected) {
        }
    }

    @Test
    public void anOpenHelperSubclassOpensAndCreatesItsDatabase() {
        final List<Integer> created = new ArrayList<Integer>();
        CompressedDatabaseOpenHelper helper = new CompressedDatabaseOpenHelper(RuntimeEnvironment.getApplication(), "helper.db", 1, "key") {
            public void onCreate(DatabaseAdapter adapter) {
                created.add(1);
            }

            public void onUpgrade(DatabaseAdapter adapter, int oldVersion, int newVersion) {
            }
        };
        // getDatabase opens the database; for a new database this is where onCreate runs.
        assertTrue(helper.getDatabase().isOpen());
        // Exactly one entry, so onCreate ran once.
        assertEquals(Arrays.asList(1), created);
    }

    /** Holds each intent until both are queued, then records "intent's path=agent's path". */
    public static class PathService extends DatabaseIntentService {
        /**
         * Counted down by the test after both onStartCommand calls, so neither intent is handled
         * until both are queued.
         */
        final CountDownLatch bothQueued = new CountDownLatch(1);
        /**
         * A copy-on-write list because the worker thread appends while the test thread polls its
         * size.
         */
        final List<String> handled = new CopyOnWriteArrayList<String>();

        public PathService() {
            super("PathService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            try {
                bothQueued.await();
            } catch (InterruptedException e) {
            }
            // The base handling must run first, because the recorded pair reads the agent's path
            // after it.
            super.onHandleIntent(intent);
            handled.add(intent.getStringExtra("path") + "=" + agent.adapter.getPath());
        }
    }

    @Test
    public void eachQueuedIntentIsHandledWithItsOwnDatabase() throws Exception {
        PathService service = Robolectric.buildService(PathService.class).create().get();
        String first = copyOfShipped(), second = copyOfShipped();
        service.onStartCommand(new Intent().putExtra("path", first), 0, 1);
        service.onStartCommand(new Intent().putExtra("path", second), 0, 2);
        service.bothQueued.countDown();
        // Polls for at most 100 × 50 ms = 5 s. If time runs out, the assertion below fails on the
        // short list.
        for (int i = 0; i < 100 && service.handled.size() < 2; i++) {
            Thread.sleep(50);
        }
        // The list order is the handling order, and each path must equal its own copy.
        assertEquals(Arrays.asList(first + "=" + first, second + "=" + second), service.handled);
    }
}
