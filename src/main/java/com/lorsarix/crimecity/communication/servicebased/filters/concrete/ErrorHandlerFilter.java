/*
 * Reacts to a command error by rolling back in-flight state held in the chain manager's shared
 * state, then tells the output filters that error handling is complete. It marks the current stats
 * object as errored and can clear the persisted command queue. Synchronous in-flight commands have
 * their local player changes reversed and get an error response. Asynchronous commands are dropped
 * from the in-flight queue and can be renumbered from a new maximum sequence number. Normal input
 * messages are ignored, and the chain manager is known only after onFilterChainSetup.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.os.Looper;

import com.lorsarix.crimecity.communication.servicebased.CmdErrorInfo;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ErrorHandlerFilter extends PassiveFilter {
    public static final String LOG_TAG = ErrorHandlerFilter.class.getSimpleName();

    public static final int ERROR_HANDLING_COMPLETE_MSG = 0;

    /**
     * Set in onFilterChainSetup and null until then, so an error arriving earlier would throw a
     * NullPointerException in handleError.
     */
    private CommandFilterChainManager mFilterChainManager;

    public ErrorHandlerFilter() {
    }

    public ErrorHandlerFilter(Looper looper) {
        super(looper);
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {

    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        // Any payload other than a CmdErrorInfo, including null, is rejected with an
        // IllegalArgumentException before any state changes.
        if (errorInfoObject == null || !(errorInfoObject instanceof CmdErrorInfo)) {
            throw new IllegalArgumentException("CmdErrorInfo not valid!");
        }

        CmdErrorInfo errorInfo = (CmdErrorInfo) errorInfoObject;

        handleError(errorInfo);

        // Completion is signalled with a null payload only after handleError returns; if
        // handleError throws, no completion is sent.
        notifyOutputFilters(ERROR_HANDLING_COMPLETE_MSG, null);
    }

    private void handleError(CmdErrorInfo errorInfo) {
        mFilterChainManager.getStateInfo().getStatsObject().mIsError = true;

        //Clear the persisted command queue if specified in
        //error info
        if (errorInfo.isDumpPersistedCommands() == true) {
            dumpPersistedCommandQueue();
        }

        CommandFilterChainManager.StateInfo commandStateInfo =
            mFilterChainManager.getStateInfo();
        Queue<CCCommand> inFlightCommandQueue
            = commandStateInfo.getInFlightCommandPipe();
        commandStateInfo.getIncomingCommandPipe();

        //Split the in-flight commands into synchronous and asynchronous ones
        List<CCCommand> mSyncCommandList = new ArrayList<CCCommand>();
        List<CCCommand> mAsyncCommandList = new ArrayList<CCCommand>();

        // The in-flight queue comes from shared state, so it is walked under its own monitor; the
        // later loops work on the copied lists outside the lock.
        synchronized (inFlightCommandQueue) {
            for (CCCommand cmd : inFlightCommandQueue) {
                if (cmd.mIsSynchronous == true) {
                    mSyncCommandList.add(cmd);
                } else {
                    mAsyncCommandList.add(cmd);
                }
            }
        }

        // Player deltas are undone for every synchronous command before any of them gets its error
        // response, so the response callbacks see player state that is already rolled back.
        for (CCCommand cmd : mSyncCommandList) {
            CCActivePlayer activePlayer =
                CCGameInformation.getInstance().mActivePlayer;
            activePlayer.subtractLocalPlayerChanges(cmd.mPlayerDelta);
        }

        for (CCCommand cmd : mSyncCommandList) {
            cmd.responseHasArrived("ERROR", errorInfo.getMessage(), null, true);
        }

        synchronized (inFlightCommandQueue) {
            // Only asynchronous commands are removed; synchronous ones stay in the in-flight
            // queue.
            inFlightCommandQueue.removeAll(mAsyncCommandList);
        }

        // The potential sequence number is narrowed to int to become the new maximum, and then
        // each removed asynchronous command takes a number from getNextSequenceNumber in list
        // order.
        if (errorInfo.isUpdateSequenceNumber() == true) {
            mFilterChainManager.getStateInfo().
                setMaxSequenceNumber((int) errorInfo.getPotentialSequenceNumber());
            for (CCCommand cmd : mAsyncCommandList) {
                cmd.mSequenceNumber
                    = mFilterChainManager.getStateInfo().getNextSequenceNumber();
            }
        }
    }

    /**
     * Writes null under the queue key only when that key exists.
     */
    public void dumpPersistedCommandQueue() {
        if (Game.preferences().contains("persistedCommandQueue")) {
            Game.preferences().startEdit().
                putString("persistedCommandQueue", null).
                commit();
        }
    }
}
