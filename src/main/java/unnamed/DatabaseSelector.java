/*
 * Picks which local database version to open and keeps the stored list of available versions in
 * step with the files on disk. openDatabase reads that list, tries the requested version first,
 * then keeps trying the highest remaining one. Each failed attempt deletes that version's file and
 * removes it from the set, so the loop ends. After a choice, the files of every other listed
 * version are deleted and only the chosen version is saved back. selectedDatabase carries the
 * winning version from tryOpenDatabase back to openDatabase.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Class responsible for checking whether a database version is valid before creating a DatabaseAgent.
 */
public class DatabaseSelector {

    private static final String TAG = DatabaseSelector.class.getSimpleName();

    /**
     * Reset to null at the start of each openDatabase call and set only by a successful
     * tryOpenDatabase, so it reflects the current call's outcome.
     */
    private static String selectedDatabase;

    private DatabaseSelector() {
        // do nothing
    }

    /**
     * Opens a database designated by the given sqliteDatabaseVersion string.  If that database does not exist,
     * then we try other databases, in order from highest version to lowest versions, until we find one
     * that works.
     */
    public static DatabaseAgent openDatabase(Context context, String sqliteDatabaseVersion) {
        selectedDatabase = null;

        // Comes from preferences, or from the active and downloaded versions when nothing is
        // stored; only names of the form cc_<digits>_<digits> survive.
        Set<String> versions = getAvailableDatabases();
        DatabaseAgent agent = null;

        // Try to open the specified version
        if (versions.contains(sqliteDatabaseVersion)) {
            // A failed attempt removes the version from versions, so the loop below never retries
            // it.
            agent = tryOpenDatabase(context, sqliteDatabaseVersion, versions);
        }

        // Try to open the rest of the versions in order
        while (agent == null && !versions.isEmpty()) {
            String highestVersion = "";
            for (String version : versions) {
                if (ServerClock.isNewerVersion(version, highestVersion)) {
                    highestVersion = version;
                }
            }
            // Each pass opens the highest remaining version by ServerClock.isNewerVersion or drops
            // it from the set, so the loop stops at the first success or once the set is empty.
            agent = tryOpenDatabase(context, highestVersion, versions);
        }

        // We successfully opened a database
        if (agent != null) {
            // Marks the opened version as pending; with no agent, selectedDatabase is still null
            // and the app setting is left untouched.
            RPGPlusApplication.setPendingDatabaseVersion(selectedDatabase);
        }

        // Delete old databases
        for (String version : versions) {
            if (selectedDatabase == null || !selectedDatabase.equals(version)) {
                String databasePath = ImagePaths.sqlitePath(version, "RpgPlusProvider");
                ServerClock.getAssetStore().delete(databasePath);
                String cerodPath = ImagePaths.sqlitePath(version, "RpgPlusProvider_cerod");
                ServerClock.getAssetStore().delete(cerodPath);
            }
        }
        // After this the stored list holds just the selected version, or nothing when no database
        // opened.
        versions.clear();
        if (selectedDatabase != null) {
            versions.add(selectedDatabase);
        }
        saveAvailableDatabases(versions);

        return agent;
    }

    /**
     * Opens and validates one version. On success it returns the agent and sets selectedDatabase;
     * on failure discardDatabase cleans up and null is returned.
     */
    private static DatabaseAgent tryOpenDatabase(Context context, String version, Set<String> versions) {
        DatabaseAgent agent = null;

        // Ensure cerod is local if it exists
        ServerClock.getAssetStore().getPathOnDevice(
                ImagePaths.sqlitePath(version, "RpgPlusProvider_cerod"));

        // The asset-store path is kept for deletion on failure, while the device path from
        // getPathOnDevice is what the agent opens.
        String pathRPGPlus = ImagePaths.sqlitePath(version, "RpgPlusProvider");
        String path = ServerClock.getAssetStore().getPathOnDevice(pathRPGPlus);
        DatabaseAgent openedAgent = null;
        try {
            // If openEncrypted throws, openedAgent is still null and discardDatabase skips the
            // close.
            openedAgent = DatabaseAgent.openEncrypted(context, path, buildKey());
            validateDatabase(context, openedAgent);
            selectedDatabase = version;
            agent = openedAgent;
        } catch (DataException e1) {
            discardDatabase(openedAgent, versions, pathRPGPlus, version);
        } catch (DatabaseAgentException e2) {
            discardDatabase(openedAgent, versions, pathRPGPlus, version);
        }

        return agent;
    }

    /**
     * Returns whether downloading a given database would actually download a new database.
     *
     * @param sqliteDatabaseVersion The version of the database to be downloaded
     * @return Whether this database is a new one (i.e. it is not local)
     */
    public static boolean isNewDatabase(String sqliteDatabaseVersion) {
        // Null or empty versions count as not new, so no download is reported as needed for them.
        if (sqliteDatabaseVersion == null || "".equals(sqliteDatabaseVersion)) {
            return false;
        }

        Set<String> availableDatabases = getAvailableDatabases();
        // Only a version missing from the pruned list is new, so a malformed name such as "v1"
        // always counts as new.
        return !availableDatabases.contains(sqliteDatabaseVersion);
    }

    /**
     * Read, add, write back; a duplicate is absorbed by the set, and a malformed name is saved but
     * pruned on the next read.
     */
    public static void addAvailableDatabase(String version) {
        Set<String> versions = getAvailableDatabases();
        versions.add(version);
        saveAvailableDatabases(versions);
    }

    /**
     * Closes the agent if one was opened, deletes the plain database file and removes the version
     * from the caller's set, which is what lets openDatabase's loop finish.
     */
    private static void discardDatabase(DatabaseAgent agent, Set<String> versions, String path, String version) {
        if (agent != null) {
            agent.close();
        }
        ServerClock.getAssetStore().delete(path);
        versions.remove(version);

        // Forget the downloaded version if it is the discarded one
        if (version.equals(RPGPlusApplication.getDownloadedDatabaseVersion())) {
            RPGPlusApplication.setDownloadedDatabaseVersion("");
        }
    }

    /**
     * Runs the table check through a DatabaseTask and blocks the calling thread until its future
     * completes.
     */
    private static void validateDatabase(Context context, DatabaseAgent agent) throws DataException {
        final SettableFuture<Boolean> future = new SettableFuture<>();
        agent.new DatabaseTask() {
            @Override
            protected final void doInBackground(final DatabaseAdapter adapter) {
                future.complete(RPGPlusApplication.getCustomDatabaseTable().isDatabaseValid(adapter));
            }
        }.executeFor(context);

        // Do validation.  If the db is invalid, throw an exception.
        while (true) {
            try {
                boolean isDatabaseValid = future.get();
                if (!isDatabaseValid) {
                    throw new DataException("Database invalid!");
                }
                break;
            } catch (InterruptedException ignored) {
                // Keep trying
            } catch (ExecutionException e) {
                throw new DataException("Database invalid!");
            }
        }
    }

    /**
     * Interleaves the two arrays one character at a time, so the result is twice key1's length and
     * key2 needs at least as many characters as key1.
     */
    private static String buildKey() {
        char[] key1 = new char[]{'K', 'E', 'Y', '_', 'P', 'A', 'R', 'T', '_', '1'};
        char[] key2 = new char[]{'K', 'E', 'Y', '_', 'P', 'A', 'R', 'T', '_', '2'};

        int length = key1.length;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(key1[i]).append(key2[i]);
        }

        return key.toString();
    }

    private static String buildSaltKey() {
        char[] key1 = new char[]{'S', 'A', 'L', 'T'};
        char[] key2 = new char[]{'S', 'A', 'L', 'T'};

        int length = key1.length;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(key1[i]).append(key2[i]);
        }

        return key.toString();
    }

    /**
     * The list is stored as one space-separated string; when nothing is stored, the set is seeded
     * from the app's active and downloaded versions instead.
     */
    private static Set<String> getAvailableDatabases() {
        Set<String> versions;
        String res = ServerClock.getPrefsService().getString(PrefKeys.AVAILABLE_DATABASE_VERSIONS, null);
        if (res != null && !"".equals(res)) {
            String[] tokens = res.split(" ");
            versions = new HashSet<>();
            for (String v : tokens) {
                versions.add(v);
            }
        } else {
            versions = new HashSet<>();
            String activeVersion = RPGPlusApplication.getActiveDatabaseVersion();
            String downloadedVersion = RPGPlusApplication.getDownloadedDatabaseVersion();
            if (activeVersion != null && !"".equals(activeVersion)) {
                versions.add(activeVersion);
            }
            if (downloadedVersion != null && !"".equals(downloadedVersion)) {
                versions.add(downloadedVersion);
            }
        }

        // Prune bad version strings
        Set<String> badVersions = new HashSet<>();
        // String.matches must cover the whole string, so "cc_12_3" is kept while "cc_12" or
        // "cc_12_3b" is dropped.
        for (String version : versions) {
            if (version == null) {
                badVersions.add(version);
            } else {
                if (!version.matches("cc_[0-9]+_[0-9]+")) {
                    badVersions.add(version);
                }
            }
        }
        versions.removeAll(badVersions);

        return versions;
    }

    /**
     * Prefixes each entry with a space and trims once, so {a, b} becomes "a b" in the set's
     * iteration order. An empty set stores an empty string, which the reader treats as nothing
     * stored.
     */
    private static void saveAvailableDatabases(Set<String> versions) {
        SharedPreferences.Editor editor = ServerClock.getPrefsService().edit();
        String res = "";
        for (String version : versions) {
            res += " " + version;
        }
        res = res.trim();
        editor.putString(PrefKeys.AVAILABLE_DATABASE_VERSIONS, res).commit();
    }
}
