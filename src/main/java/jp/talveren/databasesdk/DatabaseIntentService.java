package jp.talveren.databasesdk;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import unnamed.DatabaseAgentException;

/**
 * Handles setting up a DatabaseAgent, as well as passing in the one that's created when handling each intent.
 */
public abstract class DatabaseIntentService extends IntentService {
    /**
     * Null when opening failed or no default exists, so subclasses must check it before use.
     */
    protected DatabaseAgent agent; // Database agent used for managing the database when running this process

    public DatabaseIntentService(String name) {
        super(name);
    }

    /**
     * Returns the default agent for this intent service if none are provided.
     *
     * @return Default agent for this intent service.
     */
    protected DatabaseAgent getDefaultAgent() {
        // Subclasses override this to give an agent when the intent has no path; by default the
        // agent stays null.
        return null;
    }

    /**
     * Called on the worker thread when the intent is taken from the queue; subclasses call it first from their
     * onHandleIntent.  Creates the database agent based on the parameters.
     *
     * @param intent  Intent specifying what path is used to create the database, and which password it uses.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // If the intent has no extras, use the default agent for this service.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            agent = getDefaultAgent();
        }

        // Check if the path argument is set.  If it isn't, just use the default agent.
        else {
            String path = bundle.getString("path");
            if (path == null) {
                agent = getDefaultAgent();
            } else {

                // Now that we have all the parameters to open the database, attempt to do so
                String password = bundle.getString("password");

                try {
                    // If no password is given, assume database is not encrypted.
                    if (password == null) {
                        agent = DatabaseAgent.openUnencrypted(this, path);
                    } else {
                        agent = DatabaseAgent.openEncrypted(this, path, password);
                    }
                } catch (DatabaseAgentException e) {
                    // An open failure is not reported; the agent simply stays null.
                    agent = null;
                }
            }
        }
    }
}
