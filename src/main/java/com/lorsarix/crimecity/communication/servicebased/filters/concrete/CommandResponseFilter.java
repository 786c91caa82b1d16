package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import com.lorsarix.crimecity.communication.CCCommandDispatcher;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Filter that looks at the responses from the server and matches them against
 * the commands sent out, handing each matched response back to its command.
 * <p>
 * This filter acts as a synchronization point. It takes in the following
 * messages
 * <ul>
 * <li>PROCESS_COMMAND_RESPONSE_MSG - the queue of command responses from the
 * server
 * <li>GET_COMMAND_DELEGATE - the queue of commands that were sent
 * </ul>
 * <p>
 * Once it has taken in BOTH of them, then and only then are the responses
 * processed and COMMAND_PROCESS_COMPLETE sent to the output filters
 * 
 */
public class CommandResponseFilter extends PassiveFilter {

    private static final String LOG_TAG = CommandResponseFilter.class.getSimpleName();

    public static final int PROCESS_COMMAND_RESPONSE_MSG = 0;
    public static final int GET_COMMAND_DELEGATE = 1;
    public static final int COMMAND_PROCESS_COMPLETE = 2;

    private CommandFilterChainManager mFilterChainManager;

    private Queue<CCCommandResponse> mCommandResponseInfo;
    private Queue<CCCommand> mCommandDelegateInfo;
    /**
     * Both flags must be true before responses are processed; they are reset in notifyOutput after
     * processing.
     */
    private boolean mReceivedResponseInfo;
    private boolean mReceivedDelegateInfo;

    private void processResponses() {
        // If we have both pieces of information
        if (isResponseInfoReady()) {
            CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
            // Pair up the commands with their responses so the responses can
            // be handed back to the commands
            List<CCCommand> processedCommands = new ArrayList<CCCommand>();
            List<CCCommandResponse> processedResponses = new ArrayList<CCCommandResponse>();
            // The the largest sequence number returned
            int maxReturnedSequenceNumber = -1;

            // Locks on the delegate queue object, which other code holding the same queue may also
            // lock.
            synchronized (mCommandDelegateInfo) {
                // Responses are assumed to be in sequence order; commands are consumed from the
                // head as each response is matched.
                for (CCCommandResponse serverResult : mCommandResponseInfo) {
                    int sequenceNumber = serverResult.mSequenceNumber;
                    // Check to see the max sequence number we've received
                    // back and show update the result
                    if (maxReturnedSequenceNumber < sequenceNumber) {
                        maxReturnedSequenceNumber = sequenceNumber;
                    }
                    // Walks commands from the head until one matches this response. Commands
                    // before it are dropped only when startup is complete or the sequence number
                    // is the same; otherwise the head is kept and the next response is examined.
                    while (mCommandDelegateInfo.size() > 0) {
                        CCCommand commandPendingNotification = mCommandDelegateInfo.peek();
                        int pendingCommandSequenceNumber = commandPendingNotification.mSequenceNumber;

                        // A command with sequence number 0 is paired with the
                        // 'load start.game' response
                        if (commandPendingNotification.mSequenceNumber == 0 && serverResult.mMethod.equals("load")
                                && serverResult.mService.equals("start.game")) {
                            mCommandDelegateInfo.remove(commandPendingNotification);
                            processedCommands.add(commandPendingNotification);
                            processedResponses.add(serverResult);
                            // Since we've received an authoritative response,
                            // we can safely remove our local deltas for this
                            // response back out and allow the result parsing to
                            // repopulate them
                            activePlayer.subtractLocalPlayerChanges(commandPendingNotification.mPlayerDelta);
                            break;
                        } else if (pendingCommandSequenceNumber < sequenceNumber && CCCommandDispatcher.sIsStartupComplete) {
                            mCommandDelegateInfo.remove(commandPendingNotification);
                            // If the command sequence number is smaller than
                            // the results sequence number and startup is
                            // complete, drop the command without a response
                            activePlayer.subtractLocalPlayerChanges(commandPendingNotification.mPlayerDelta);
                        } else if (commandPendingNotification.mSequenceNumber == sequenceNumber
                                && commandPendingNotification.mMethodName.equals(serverResult.mMethod)
                                && commandPendingNotification.mServiceName.equals(serverResult.mService)) {
                            mCommandDelegateInfo.remove(commandPendingNotification);
                            // Command and response match
                            processedCommands.add(commandPendingNotification);
                            processedResponses.add(serverResult);

                            activePlayer.subtractLocalPlayerChanges(commandPendingNotification.mPlayerDelta);
                            break;
                        } else if (commandPendingNotification.mSequenceNumber == sequenceNumber) {
                            // Same sequence number but a different command:
                            // drop the command without a response
                            mCommandDelegateInfo.remove(commandPendingNotification);
                            activePlayer.subtractLocalPlayerChanges(commandPendingNotification.mPlayerDelta);
                        } else {
                            // Keep the head for a later response
                            break;
                        }
                    }
                }
            }
            // Store the max sequence number returned from the server
            mFilterChainManager.getStateInfo().setMaxSequenceNumber(maxReturnedSequenceNumber + 1);

            // The two lists are filled together, so index i pairs a command with its response.
            for (int i = 0; i < processedCommands.size(); ++i) {
                CCCommand command = processedCommands.get(i);
                CCCommandResponse response = processedResponses.get(i);
                // Called after the lock is released, so callbacks do not run while holding the
                // queue lock.
                command.responseHasArrived(response.mCommandStatus, null, response);
            }
        }
    }

    private void notifyOutput() {
        if (isResponseInfoReady()) {
            // The flags are reset before notifying, so the next cycle needs both halves again.
            resetSynchronizationFlags();
            // The payload 0 is a placeholder; only the id carries meaning.
            notifyOutputFilters(COMMAND_PROCESS_COMPLETE, 0);
        }
    }

    private boolean isResponseInfoReady() {
        return mReceivedDelegateInfo && mReceivedResponseInfo;
    }

    private void resetSynchronizationFlags() {
        mReceivedDelegateInfo = mReceivedResponseInfo = false;
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager manager) {
        mFilterChainManager = manager;
    }

    @Override
    protected void handleInputMessage(FilterMessage inputMessage) {
        switch (inputMessage.getMessageId()) {
        case PROCESS_COMMAND_RESPONSE_MSG:
            // Grab the queue of command responses from the server
            mCommandResponseInfo = inputMessage.<Queue<CCCommandResponse>> getData();
            mReceivedResponseInfo = true;
            // processResponses does nothing until both halves have arrived, so the order of
            // arrival does not matter.
            processResponses();
            // If both halves have arrived, notify our own output, otherwise
            // wait for the other half of the synchronization to come in
            notifyOutput();

            break;
        case GET_COMMAND_DELEGATE:
            mCommandDelegateInfo = inputMessage.<Queue<CCCommand>> getData();
            mReceivedDelegateInfo = true;
            processResponses();
            // If both halves have arrived, notify our own output, otherwise
            // wait for the other half of the synchronization to come in
            notifyOutput();
            break;
        default:
            break;
        }
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        notifyOutputFiltersOfError(errorInfoObject);
    }
}
