package jp.talveren.databasesdk;

/**
 * A thread class that can run a database access thread.  Provides a database access thread
 * that a user may queue up tasks on.  DatabaseAdapter is passed into run method for queries.
 */
public abstract class DatabaseThread extends Thread {
    /**
     * Runs the subclass body on this thread with the agent's adapter, without the executor or the
     * adapter lock.
     */
    private final DatabaseAgent agent;

    public DatabaseThread(DatabaseAgent agent) {
        this.agent = agent;
    }

    @Override
    public final void run() {
        run(agent.adapter);
    }

    public abstract void run(DatabaseAdapter adapter);
}
