/*
 * Saves, restores and clears the command queue in shared preferences, guarded by a signature.
 * Persisting stores the commands that have a sequence number as a Base64-encoded Vector, together
 * with an MD5 of that encoding followed by a salt and the device udid. Restoring recomputes the
 * MD5 and clears the stored queue when it does not match or the data cannot be decoded as a
 * Vector. Each incoming message first saves the chain manager's current stage as the previous one
 * and marks this filter as current, then PERSIST, RESTORE or DUMP is dispatched by id.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.plist.Base64;
import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.Md5Generator;

import java.io.IOException;
import java.util.Queue;
import java.util.Vector;

public class PersistenceFilter extends PassiveFilter {
    private String LOG_TAG;

    public static final int PERSIST_MSG_ID  = 1;
    public static final int RESTORE_MSG_ID  = 2;
    public static final int DUMP_MSG_ID     = 3;

    /**
     * Saved from the chain manager on every handleInputMessage before this filter marks itself as
     * current.
     */
    private String                  mPreviousStage;
    /**
     * Used by restore; persist and dump get the application context instead.
     */
    private Context                 mContext;
    private CommandFilterChainManager mFilterChainManager;

    public PersistenceFilter(Context context, CommandFilterChainManager filterChainManager) {
        mContext = context;
        mFilterChainManager = filterChainManager;
        LOG_TAG = PersistenceFilter.class.getSimpleName();
    }

    /**
     * PersistQueue
     *
     * Stores the commands that have a sequence number in
     * SharedPreferences, together with an MD5 signature.
     *
     * @param inputPipe Queue of commands
     */
    public void persistQueue(Queue<CCCommand> inputPipe) {
        SharedPreferences sharedPrefs =
            CrimeCityApplication.getContext().
                getSharedPreferences(
                    "com.lorsarix.crimecity.sharedprefs",
                    SharedPrefsConfig.getSharedPrefsMode());

        SharedPreferences.Editor editPrefs = sharedPrefs.edit();
        Vector<CCCommand> queueToPersist = new Vector<CCCommand>();
        for (CCCommand cmd : inputPipe) {
            // A sequence number of zero marks a command without one, so it is not stored; from
            // commands numbered 0, 4 and 5 only 4 and 5 are kept.
            if(cmd.mSequenceNumber == 0){
                //skip commands without a sequence number
                continue;
            }
            queueToPersist.add(cmd);
        }

        // A queue that cannot be encoded is stored as null.
        String encodedQueue;
        try {
            // The Vector is serialized and Base64-encoded; an IOException leaves the encoding
            // null.
            encodedQueue = Base64.encodeObject(queueToPersist);
        } catch (IOException e) {
            encodedQueue = null;
        }

        // The salt is the generated string followed by the udid; restore must build it in exactly
        // the same way or every signature check fails.
        final String persistedCmdSalt =
            (new StringBuilder(String.valueOf(generatePersistedCmdSalt()))).append(Game.udid())
            .toString();
        
        // String.valueOf turns a null encoding into the text "null", so a failed encoding still
        // gets a signature.
        final String persistedCmdMd5 = Md5Generator.generateMd5(
            new StringBuilder(String.valueOf(encodedQueue)).append(persistedCmdSalt).toString());
        editPrefs.putString("persistedQueueSignature", persistedCmdMd5);
        // Both puts go through the same editor, so this single commit writes the signature and the
        // queue together.
        editPrefs.putString("persistedCommandQueue", encodedQueue).commit();
    }

    private String generatePersistedCmdSalt() {
        StringBuilder sb = new StringBuilder();
        char[] left = {'S','A', 'L', 'T', '0', '0'};
        char[] right = {'K','E', 'Y', '0', '0', '0'};
        // Interleaves the two arrays pair by pair, giving twelve characters with the left array's
        // characters at even positions.
        for(int i=0; i<right.length; i++){
            sb.append(left[i]);
            sb.append(right[i]);   
        }
        return sb.toString();
    }

    /**
     * Restores the persisted commands from
     * SharedPreferences.
     *
     * @return {@link Vector} of persisted commands, empty if none or not a valid queue
     */
    private Vector<CCCommand> restorePersistedCommands() {
        Vector<CCCommand> persistedCommandVector = new Vector<CCCommand>();
    
        SharedPreferences sharedPrefs =
            mContext.getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
                SharedPrefsConfig.getSharedPrefsMode());

        String encodedQueue = null;
        // When the PERSIST_COMMANDS boolean resource is false, nothing is read and an empty vector
        // is returned.
        if (mContext.getResources().getBoolean(R.bool.PERSIST_COMMANDS)) {
            encodedQueue = sharedPrefs.getString("persistedCommandQueue",
                null);
        }
        if (encodedQueue == null) {
            return persistedCommandVector;
        }

        final String persistedCmdSalt =
            (new StringBuilder(String.valueOf(generatePersistedCmdSalt()))).append(Game.udid())
            .toString();
        
        final String generatedMd5 = Md5Generator.generateMd5(
            new StringBuilder(String.valueOf(encodedQueue)).append(persistedCmdSalt).toString());
        final String persistedMd5 = sharedPrefs.getString("persistedQueueSignature", "");
        // If the signatures do not match, the stored queue is cleared and an empty vector is
        // returned; the signature entry itself is left as it is.
        if (!generatedMd5.equals(persistedMd5)) {
            SharedPreferences.Editor editPref = sharedPrefs.edit();
            editPref.putString("persistedCommandQueue", null);
            editPref.commit();
            return persistedCommandVector;
        }

        // A queue that cannot be decoded counts as none (null), which clears the stored queue.
        Object rawObj;
        try {
            rawObj = Base64.decodeToObject(encodedQueue);
        } catch (IOException | ClassNotFoundException e) {
            rawObj = null;
        }
        // Only the container type is checked here; because of erasure the element type is not
        // verified by this cast.
        if (rawObj instanceof Vector<?>) {
            try {
                persistedCommandVector = (Vector<CCCommand>) rawObj;
            } catch (ClassCastException e) {
                SharedPreferences.Editor editPref = sharedPrefs.edit();
                editPref.putString("persistedCommandQueue", null);
                editPref.commit();
            }
        }
        else {
            // Any decoded object that is not a Vector, including null from a failed decode, clears
            // the stored queue.
            SharedPreferences.Editor editPref = sharedPrefs.edit();
            editPref.putString("persistedCommandQueue", null);
            editPref.commit();
        }

        return persistedCommandVector;
    }

    /**
     * Writes null under the queue key only when that key exists; the signature stays, so a later
     * restore finds no queue and returns empty.
     */
    public void dumpPersistedCommandQueue() {
        SharedPreferences prefs = CrimeCityApplication.getContext().
            getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
            SharedPrefsConfig.getSharedPrefsMode());
        if (prefs.contains("persistedCommandQueue")) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("persistedCommandQueue", null);
            prefsEditor.commit();
        }
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        // Every message records the previous stage before marking this filter as current, whatever
        // its id.
        mPreviousStage = mFilterChainManager.getCurrentPipelineFilter();
        mFilterChainManager.setCurrentPipelineFilter(PersistenceFilter.class.getSimpleName());

        Queue<CCCommand> inputPipe;

        // Unchecked cast of the payload; the DUMP branch does not use it.
        inputPipe = (Queue<CCCommand>) msg.getData();

        switch(msg.getMessageId()) {
            case PERSIST_MSG_ID:
                // PERSIST runs restore first, which clears a stored queue that fails its checks,
                // then writes only the incoming pipe over the stored one and notifies with a null
                // payload.
                Vector<CCCommand> persistedCommands = restorePersistedCommands();
                persistedCommands.addAll(inputPipe);
                persistQueue(inputPipe);
                notifyOutputFilters(msg.getMessageId(), null);
                break;
            case RESTORE_MSG_ID:
                // RESTORE appends the persisted commands to the caller's queue in place and
                // forwards that same queue object, so the commands already in it stay ahead of the
                // restored ones.
                Queue<CCCommand> queue = (Queue<CCCommand>) msg.getData();
                persistedCommands = restorePersistedCommands();
                queue.addAll(persistedCommands);
                for (CCCommand command : queue) {
                }
                notifyOutputFilters(msg.getMessageId(), queue);
                break;
            case DUMP_MSG_ID:
                // DUMP clears the stored queue and notifies with a null payload.
                dumpPersistedCommandQueue();
                notifyOutputFilters(msg.getMessageId(), null);
                break;
        }
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        notifyOutputFiltersOfError(errorInfoObject);
    }
}
