package jp.talveren.databasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

import unnamed.ReopenableDatabase;
import unnamed.CipherDatabaseAdapter;
import unnamed.CompressedCipherDatabaseAdapter;
import unnamed.DatabaseAgentException;

/**
 * A DatabaseAgent is an access point for working with a database on the sdk.  It manages
 * a database and runs database accesses on a background thread pool.
 * Callers must close a DatabaseAgent when they're done using it.
 */
public final class DatabaseAgent {
    /**
     * Each agent owns a pool of ten threads, so tasks may run at the same time; adapter locking
     * orders them.
     */
    private static final String TAG = DatabaseAgent.class.getSimpleName();

    public final DatabaseAdapter adapter; // Database adapter used to access the database.

    private static boolean libsLoaded = false; // Not read anywhere
    private static SQLiteDatabase.CursorFactory cursorFactory = null; // Cursor factory used when an encrypted database is opened

    /**
     * These counters are not updated in this class.
     */
    Long startCount = 0l;
    Long stopCount = 0l;
    Long errorCount = 0l;
    Long retryCount = 0l;

    final Handler mainHandler = new Handler(Looper.getMainLooper()); // Handler for the main thread.
    /**
     * Uses a fixed pool of ten threads, so tasks run in parallel and need not finish in the order
     * they were queued.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(10); // ExecutorService for this DatabaseAgent

    /**
     * Attempts to open an SQLCipher database.
     *
     * @param context    Context used for loading the native libraries. Usually application context.
     * @param path       Path to the database that this agent will manage.
     * @param password   Password used to encrypt the database.
     * @param compressed Whether the database is a compressed CEROD database.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    private DatabaseAgent(Context context, String path, String password, boolean compressed) throws DatabaseAgentException {

        // The native SQLCipher libraries must be loaded before any encrypted or compressed
        // database is opened.
        SQLiteDatabase.loadLibs(context);
        // Encrypted and compressed databases are both opened read-only, so only plain databases
        // can be written through an agent.
        if(compressed) {
            SQLiteDatabase database = openCompressedDatabase(path, password);
            this.adapter = new CompressedCipherDatabaseAdapter(database, password);
        } else {
            SQLiteDatabase database = openCipherDatabase(path, password);
            this.adapter = new CipherDatabaseAdapter(database, password);
        }
    }

    /**
     * Attempts to open a plain-text database.
     *
     * @param path Path to the database that this agent will manage.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    private DatabaseAgent(String path) throws DatabaseAgentException {

        // Open the database for writing
        android.database.sqlite.SQLiteDatabase database = openPlainDatabase(path);
        // The plain constructor never loads native libraries because it uses the platform SQLite.
        this.adapter = new ReopenableDatabase(database);
    }

    /**
     * Attempts to open a plain-text database.
     *
     * @param context Context used for getting resources. Usually application context.
     * @param path    Path to the database that this agent will manage.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    public static DatabaseAgent openUnencrypted(Context context, String path) throws DatabaseAgentException {
        // The context argument is not used here.
        return new DatabaseAgent(path);
    }

    /**
     * Attempts to open an encrypted database
     *
     * @param context  Context used for getting resources. Usually application context.
     * @param path     Path to the database that this agent will manage.
     * @param password Password used to encrypt the database.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    public static DatabaseAgent openEncrypted(Context context, String path, String password) throws DatabaseAgentException {
        return new DatabaseAgent(context, path, password, false);
    }

    /**
     * Attempts to open an compressed database using CEROD. Data is encrypted and compressed.
     *
     * @param context  Context used for getting resources. Usually application context.
     * @param path     Path to the database that this agent will manage.
     * @param password Password used to encrypt the database.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    public static DatabaseAgent openCompressed(Context context, String path, String password) throws DatabaseAgentException {
        return new DatabaseAgent(context, path, password, true);
    }

    /**
     * Tries to open an SQLCipher database.
     *
     * @param path     Path to the database that this agent will manage.
     * @param password Password used to encrypt the database.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    public static SQLiteDatabase openCipherDatabase(String path, String password) throws DatabaseAgentException {

        SQLiteDatabase database;
        try {
            // Sets the key derivation iteration count to 4000 both before and after keying;
            // opening a database created with a different count fails.
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                @Override
                public void preKey(SQLiteDatabase database) {
                    if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("PRAGMA cipher_default_kdf_iter = 4000;");
                    } else {
                        SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "PRAGMA cipher_default_kdf_iter = 4000;");
                    }
                }

                @Override
                public void postKey(SQLiteDatabase database) {
                    if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
                        database.execSQL("PRAGMA kdf_iter = 4000;");
                    } else {
                        SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "PRAGMA kdf_iter = 4000;");
                    }
                }
            };

            // A failure to open, such as a wrong password, is rethrown as a
            // DatabaseAgentException.
            database = SQLiteDatabase.openDatabase(path, password, cursorFactory, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, hook);
        } catch (SQLException e) {
            throw new DatabaseAgentException(e);
        }

        return database;
    }

    /**
     * Opens a plain database for reading and writing; the file must already exist, since no create
     * flag is passed.
     */
    public static android.database.sqlite.SQLiteDatabase openPlainDatabase(String path) throws DatabaseAgentException {

        try {
            return android.database.sqlite.SQLiteDatabase.openDatabase(path, null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        } catch (android.database.SQLException e) {
            throw new DatabaseAgentException(e);
        }
    }

    /**
     * Tries to open a compressed database.
     *
     * @param path     Path to the database that this agent will manage.
     * @param password Password used to encrypt the database.
     * @throws DatabaseAgentException If the database cannot be opened, or is not valid.
     */
    public static SQLiteDatabase openCompressedDatabase(String path, String password) throws DatabaseAgentException {

        SQLiteDatabase database;
        try {
            // The password and path are joined into a ":cerod:" prefixed name with an empty key;
            // both must be free of ':' for the name to split correctly.
            database = SQLiteDatabase.openDatabase(":cerod:" + password + ":" + path, "", null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);
        } catch (SQLException e) {
            throw new DatabaseAgentException(e);
        }

        return database;
    }

    /**
     * Interface for a listener.  Used to check if it's valid for a database to be accessed.  If this
     * returns false, a database access will be ignored.
     */
    public interface ParentValidator {

        /**
         * Checks if the bound parent is still running.
         *
         * @return whether the parent is still running
         */
        public boolean isRunning();
    }

    /**
     * Closes the database.  Should be done before exiting application.
     */
    public void close() {
        // Closes the adapter, then shuts down the executor once tasks already posted have been queued.
        this.adapter.close();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                executor.shutdown();
            }
        });
    }


    /**
     * Database task whose work runs on the agent's executor.
     */
    public abstract class DatabaseTask {
        /**
         * Marked volatile because the main thread and worker threads both read and write it.
         */
        volatile boolean cancelled = false; // Flag for whether or not the the task has been cancelled.  If so, nothing will occur if executed.

        /**
         * Performed on the main thread when taks is started.
         */
        protected void onPreExecute() {
        }

        /**
         * Runs the database access code on the executor.  Do not call unnecessary 'open' and 'close' calls in this.
         *
         * @param adapter Adapter for the database access.
         */
        protected abstract void doInBackground(DatabaseAdapter adapter);

        /**
         * Performed on the main thread after doInBackground has finished.
         */
        protected void onPostExecute() {
        }

        /**
         * Executes this task.  This method returns before the task is sent off to the background thread.
         */
        public final void execute() {

            // Post the pre-execute to the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!cancelled) {
                        // Run onPreExecute on main loop
                        onPreExecute();

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // If this has been cancelled, never do anything in the background.
                                if (cancelled) {
                                    return;
                                }

                                // If database is corrupted don't run and queue up calls
                                if (!adapter.validateDatabase()) {
                                    // Mark this task as cancelled
                                    cancelled = true;
                                    return;
                                }

                                // Hold the adapter's lock while doInBackground runs
                                adapter.lockDoInBackground();

                                // The finally block releases the lock even if doInBackground
                                // throws; that exception then skips onPostExecute.
                                try {
                                    // Run the code on executor
                                    doInBackground(adapter);
                                } finally {
                                    adapter.unlockDoInBackground();
                                }

                                // Run onPostExecute on main loop
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!cancelled) {
                                            onPostExecute();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        /**
         * Execute the task in this database task.  Task will not be run if the bound object is detsroed.
         *
         * @param bound Object that database operations are dependent on
         * @param <T>   Type of object that the interface tied to.  Should be Activities or Fragments.
         */
        public final <T> void executeFor(T bound) {

            // Validate that the bound object is in a good state
            final ParentValidator validator = new ParentValidator() {

                // A weak reference lets a queued task avoid keeping the Activity or Fragment
                // alive.
                private final WeakReference<T> reference = new WeakReference<T>(bound);

                @Override
                public boolean isRunning() {
                    // Returns true only when the object still exists, is not a finishing Activity,
                    // and is not a Fragment without an Activity.
                    return (reference.get() != null &&
                            ((reference.get() == null) ||
                                    !(reference.get() instanceof Activity) ||
                                    !((Activity) reference.get()).isFinishing()) &&
                            ((reference.get() == null) ||
                                    !(reference.get() instanceof Fragment) ||
                                    ((Fragment) reference.get()).getActivity() != null)
                    );
                }
            };

            // Post the pre-execute to the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // If the bound parent is no longer running, don't carry on
                    if (validator != null && !validator.isRunning()) {
                        cancelled = true;
                    }

                    if (!cancelled) {
                        // Run onPreExecute on main loop
                        onPreExecute();

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {

                                // If the bound parent is no longer running, don't carry on
                                if (validator != null && !validator.isRunning()) {
                                    cancelled = true;
                                }

                                // If this has been cancelled, never do anything in the background.
                                if (cancelled) {
                                    return;
                                }

                                // If database is corrupted don't run and queue up calls
                                if (!adapter.validateDatabase()) {
                                    // Mark this task as cancelled
                                    cancelled = true;
                                    return;
                                }

                                // Hold the adapter's lock while doInBackground runs
                                adapter.lockDoInBackground();

                                try {
                                    // Run the code on executor
                                    doInBackground(adapter);
                                } finally {
                                    adapter.unlockDoInBackground();
                                }

                                // Run onPostExecute on main loop
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the bound parent is no longer running, don't carry on
                                        if (validator != null && !validator.isRunning()) {
                                            cancelled = true;
                                        }

                                        if (!cancelled) {
                                            onPostExecute();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Database task that returns a result to the main thread.
     */
    public abstract class DatabaseTaskWithResult<Result> {
        volatile boolean cancelled = false; // Flag for whether or not the the task has been cancelled.  If so, nothing will occur if executed.

        /**
         * Runs the database access code on the executor.  Do not call unnecessary 'open' and 'close' calls in this.
         *
         * @param adapter Adapter for the database access.
         */
        protected abstract Result doInBackground(DatabaseAdapter adapter);

        /**
         * Receives the result of doInBackground on the main thread.
         *
         * @param result Result of the task
         */
        protected void onResult(Result result) {
        }

        /**
         * Executes this task.  This method returns before the task is sent off to the background thread.
         */
        public final void execute() {

            // Post to the main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!cancelled) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // If this has been cancelled, never do anything in the background.
                                if (cancelled) {
                                    return;
                                }

                                // If database is corrupted don't run and queue up calls
                                if (!adapter.validateDatabase()) {
                                    // Mark this task as cancelled
                                    cancelled = true;
                                    return;
                                }

                                // Hold the adapter's lock while doInBackground runs
                                adapter.lockDoInBackground();

                                // Declared final so the runnable posted to the main thread can
                                // capture it; an exception from doInBackground means onResult is
                                // never posted.
                                final Result result;
                                try {
                                    // Run the code on executor
                                    result = doInBackground(adapter);
                                } finally {
                                    adapter.unlockDoInBackground();
                                }

                                // Run onResult on main loop
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!cancelled) {
                                            onResult(result);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
}
