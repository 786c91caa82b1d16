package jp.talveren.rpgplus.data;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.communication.asset.Writeable;

import unnamed.AppStorage;
import unnamed.ImagePaths;
import unnamed.ResourceException;
import unnamed.SettableFuture;

/** Manages opening, closing, and pruning different server database instances. */
public class DatabaseCurator {

    private static final String IGNORE_ALL = "";

    /**
     * This is the version packaged in the APK assets. getCandidateVersions always includes it, so
     * a version set built there is never empty.
     */
    private static final String BURNED_IN_DATABASE_VERSION = "cc_20140818_37783";
    private static final String AVAILABLE_DATABASE_VERSION = "availableDatabaseVersion";
    private static final String RPGPLUS_PROVIDER_TABLE = "RpgPlusProvider";

    /**
     * This holds the version that passed the most recent audition. It is reset at the start of
     * each openNewestWorkingDatabase call and read by dismissRemainingCandidates.
     */
    private static String openedVersion;

    /** Returns the highest candidate database version. */
    public static String getHighestCandidateVersion() {
        return findHighestVersion(getCandidateVersions());
    }

    /**
     * Starting from the empty string means an empty set returns "". It also assumes every real
     * version compares greater than "".
     */
    public static String findHighestVersion(Set<String> databaseVersions) {
        String highestCandidate = IGNORE_ALL;
        for (String candidate : databaseVersions) {
            if (AppStorage.isGreaterVersion(candidate, highestCandidate)) {
                highestCandidate = candidate;
            }
        }
        return highestCandidate;
    }

    /**
     * Add the database to a set of available databases that we can open. We automatically prune
     * a database if it's too old or it's corrupt (i.e., we fail to open successfully).
     */
    public static void addCandidateDatabase(String candidateDatabaseVersion) {
        Set<String> currentCandidateVersions = getCandidateVersions();
        currentCandidateVersions.add(candidateDatabaseVersion);
        updateCandidateVersions(currentCandidateVersions);
    }

    /**
     * Returns the highest version database available and validated to work, or <code>null</code>
     * when none could be opened. If the highest database is found to be "bad" (i.e. cannot be opened)
     * then the next highest is tried. If all available databases fail to open, then the burned-in
     * database is treated as the last resort.
     * @return {@link DatabaseAgent}
     */
    public static DatabaseAgent openNewestWorkingDatabase(Context context) {
        DatabaseAgent database = null;
        Set<String> candidateDatabaseVersions = getCandidateVersions();

        // Continue to open the highest database version we find. For as long as it fails to open
        // correctly, continue to prune and retry.
        openedVersion = null;
        // Each failed audition removes one version, so the loop ends after at most one try per
        // candidate.
        while (database == null && !candidateDatabaseVersions.isEmpty()) {
            database = auditionHighestCandidate(context, candidateDatabaseVersions);
        }

        // If we failed to find any databases (or succeed to open them), our last resort is
        // the "burned-in" initial database installed by default with the APK.
        if (database == null) {
            // The burned-in version is added back because the loop may have pruned it. If it fails
            // again, the method returns null.
            candidateDatabaseVersions.add(DatabaseCurator.BURNED_IN_DATABASE_VERSION);
            database = auditionHighestCandidate(context, candidateDatabaseVersions);
        }

        // We finally found a database with which to open, then publish this version globally.
        if (database != null) {
            RPGPlusApplication.setPendingDatabaseVersion(openedVersion);
        }

        // This runs even when nothing opened. In that case every candidate file is deleted and an
        // empty list is persisted.
        dismissRemainingCandidates(context, candidateDatabaseVersions);
        return database;
    }

    /**
     * Returns the database agent for the highest version database in the set. If the database fails to
     * open (i.e., it's corrupted) the file is deleted and <code>null</code> is returned.
     */
    private static DatabaseAgent auditionHighestCandidate(Context context, Set<String> candidateDatabaseVersions) {
        String candidateDatabaseVersion = findHighestVersion(candidateDatabaseVersions);
        String databaseName = ImagePaths.sqlitePath(candidateDatabaseVersion, RPGPLUS_PROVIDER_TABLE);

        DatabaseAgent database = null;
        try {
            // Burned in database is an edge case.
            if (BURNED_IN_DATABASE_VERSION.equals(candidateDatabaseVersion)) {
                // The burned-in file is extracted on demand, so if an earlier failed audition
                // deleted it, the next try writes a fresh copy.
                installBurnedInDatabaseIfNeeded(context);
            }

            // Try to open whatever we've got and validate its data and tables.
            String databasePath = AppStorage.getAssetLoader().getPathOnDevice(databaseName);
            database = DatabaseAgent.openEncrypted(context, databasePath, fastInverseSquareRoot(null));
            // Opening succeeds even when the tables are bad, so the database is also validated.
            // Failure goes to the catch block, which deletes the file.
            throwIfDatabaseInvalid(database);
            // This is set only after validation, so a version that fails never becomes the opened
            // one.
            openedVersion = candidateDatabaseVersion;

        } catch (Exception e) {
            // Close the database that couldn't open and delete it.
            if (database != null)
                database.close();

            AppStorage.getAssetLoader().delete(databaseName);

            // Removing the failed version lets the next findHighestVersion call move on to the
            // next-highest candidate.
            candidateDatabaseVersions.remove(candidateDatabaseVersion);

            // Clear the versionNumber tag so it doesn't prevent the next version from being downloaded.
            if (candidateDatabaseVersion.equals(RPGPlusApplication.getDownloadedDatabaseVersion())) {
                RPGPlusApplication.setDownloadedDatabaseVersion("");
            }

            database = null;
        }
        return database;
    }

    private static void installBurnedInDatabaseIfNeeded(final Context context)
            throws ResourceException {
        final String relPath = ImagePaths.sqlitePath(BURNED_IN_DATABASE_VERSION, RPGPLUS_PROVIDER_TABLE);
        String filePath = AppStorage.getAssetLoader().getPathOnDevice(relPath);
        File file = new File(filePath);
        // An existing file is reused as is, without comparing it to the packaged asset.
        if (!file.exists()) {
            // Extract from the burned-in asset and write to disk.
            AppStorage.getAssetLoader().storeAssetNow(relPath, new Writeable() {
                @Override
                public void write(OutputStream out) throws IOException {
                    InputStream in = context.getAssets().open(relPath);
                    try {
                        byte[] buf = new byte[4096];
                        // Each read copies at most 4096 bytes and stops when read returns -1 at the
                        // end of the stream.
                        for (int br = 0; (br = in.read(buf)) != -1;) {
                            out.write(buf, 0, br);
                        }
                    } finally {
                        in.close();
                    }
                }
            });
        }
    }

    private static void throwIfDatabaseInvalid(DatabaseAgent database) throws Exception {
        // Validate the database on the database task.
        final SettableFuture<Boolean> isDatabaseValid = new SettableFuture<>();
        // Validation runs on the agent's own database task, not on the calling thread.
        database.new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                isDatabaseValid.complete(RPGPlusApplication.getCustomDatabaseTable().isDatabaseValid(databaseAdapter));
            }
        }.execute();

        // Wait until our queried value is returned.
        for (;;) {
            try {
                if (!isDatabaseValid.get()) {
                    throw new Exception("Database invalid!");
                }
                break;
            } catch (InterruptedException e) {
                // Keep waiting.
            }
        }
    }

    private static void dismissRemainingCandidates(Context context, Set<String> candidateVersions) {
        // Burn all databases besides the one we've opened. Also when the opened
        // version is the burned-in database, don't delete it.
        for (String candidate : candidateVersions) {
            // This skips only the opened version. When nothing opened, every candidate is deleted.
            if (!(openedVersion == null || !openedVersion.equals(candidate))) {
                continue;
            }

            String databaseName = ImagePaths.sqlitePath(candidate, RPGPLUS_PROVIDER_TABLE);
            AppStorage.getAssetLoader().delete(databaseName);
        }
        candidateVersions.clear();
        if (openedVersion != null)
            candidateVersions.add(openedVersion);
        updateCandidateVersions(candidateVersions);
    }

    // Builds the database key by interleaving the characters of two arrays.
    private static String fastInverseSquareRoot(String baz) {
        char[] zoo = new char[]{ 'K', 'E', 'Y', '_', 'P', 'A', 'R', 'T', '_', 'A' };
        char[] zwa = new char[]{ 'K', 'E', 'Y', '_', 'P', 'A', 'R', 'T', '_', 'B' };
        StringBuilder sb = new StringBuilder();
        // Characters from the two arrays are appended in turn, one from each, giving a key twice
        // the length of one array.
        for (int i = 0, n = zoo.length; i < n; i++)
            sb.append(zoo[i]).append(zwa[i]);
        return sb.toString();
    }

    private static Set<String> getCandidateVersions() {
        Set<String> candidates = new HashSet<String>();
        candidates.add(BURNED_IN_DATABASE_VERSION);
        candidates.add(RPGPlusApplication.getActiveDatabaseVersion());
        candidates.add(RPGPlusApplication.getDownloadedDatabaseVersion());
        candidates.remove("");

        // The stored preference takes precedence. The set built just above is used only when no
        // preference has been saved yet.
        String versions = AppStorage.getPreferences().getString(AVAILABLE_DATABASE_VERSION, stringSetToString(candidates));
        candidates = stringToStringSet(versions);
        // The burned-in version is added again because the stored list may have been saved without
        // it, for example as an empty string.
        candidates.add(BURNED_IN_DATABASE_VERSION);
        return candidates;
    }

    private static void updateCandidateVersions(Set<String> candidateVersions) {
        AppStorage.getPreferences()
                .edit().putString(AVAILABLE_DATABASE_VERSION, stringSetToString(candidateVersions)).commit();
    }

    /**
     * Versions are joined with single spaces. A version string that contains a space would split
     * into two on the way back.
     */
    private static String stringSetToString(Set<String> strings) {
        String s = "";
        for (String string : strings) {
            s += " " + string;
        }
        s = s.trim();
        return s;
    }

    private static Set<String> stringToStringSet(String string) {
        // Splitting "" gives [""], so an empty stored list turns into a set holding the empty
        // string.
        String[] tokens = string.split(" ");
        Set<String> strings = new HashSet<String>();
        for (String token : tokens) {
            strings.add(token);
        }
        return strings;
    }

    private DatabaseCurator() {}
}
