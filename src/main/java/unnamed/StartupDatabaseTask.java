package unnamed;

import android.app.Activity;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;

/**
 * The map screen's startup pass over the game-data database, started by StartupPopupManager once the
 * startup popups are queued: it runs on the agent's executor, where the agent validates the database
 * before any later task of the screen reads it.
 */
public final class StartupDatabaseTask extends DatabaseAgent.DatabaseTask {

    public StartupDatabaseTask(DatabaseAgent agent, Activity activity) {
        agent.super();
    }

    public void start() {
        execute();
    }

    @Override
    protected void doInBackground(DatabaseAdapter adapter) {
    }
}
