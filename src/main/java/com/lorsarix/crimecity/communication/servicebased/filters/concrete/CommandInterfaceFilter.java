package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Filter that is the source of FilterMessages for the command pipeline
 * <p>
 * This filter is the home of the two queues for commands passed to it by the
 * command dispatcher: the incoming commands and the commands currently in
 * flight to the server
 * 
 */
public class CommandInterfaceFilter extends PassiveFilter {

    private static final String LOG_TAG = CommandInterfaceFilter.class.getSimpleName();
    /**
     * A persist starts a send once more than 25 commands are waiting, 26 or more.
     */
    private static final int MAX_QUEUE_SIZE = 25;

    public static final int ADD_COMMAND_MSG = 0;
    public static final int PERSIST_COMPLETE_MSG = 1;
    public static final int RESTORE_COMPLETE_MSG = 2;
    public static final int COMMAND_CYCLE_COMPLETE = 3;
    public static final int ADD_AUTHENTICATE_MSG = 4;

    public CommandFilterChainManager mFilterChainManager;
    // Reference to queues from the command dispatcher
    private Queue<CCCommand> mIncomingCommandPipe;
    private Queue<CCCommand> mInFlightCommandPipe;

    public CommandInterfaceFilter(CommandFilterChainManager manager, Queue<CCCommand> commandQueue, Queue<CCCommand> inFlightCommandQueue) {
        mFilterChainManager = manager;
        mIncomingCommandPipe = commandQueue;
        mInFlightCommandPipe = inFlightCommandQueue;
    }

    private void handleAuthenticateCommand(FilterMessage inputMessage) {
        CCCommand commandToAdd = inputMessage.<CCCommand> getData();
        // Sequence number 0 marks this command; CommandResponseFilter pairs it with the "load
        // start.game" response.
        commandToAdd.mSequenceNumber = 0;

        // Rebuilds the pipe with this command first, keeping the rest in order, while the caller's
        // queue object stays the same.
        Queue<CCCommand> newQueue = new ConcurrentLinkedQueue<CCCommand>();
        newQueue.add(commandToAdd);
        newQueue.addAll(mIncomingCommandPipe);
        // Add the command to the start of the pipe
        mIncomingCommandPipe.clear();
        mIncomingCommandPipe.addAll(newQueue);

        notifyOutputFilters(inputMessage.getMessageId(), mIncomingCommandPipe);
    }

    private void handleCommand(FilterMessage inputMessage) {
        CCCommand commandToAdd = inputMessage.<CCCommand> getData();
        // Queued before its sequence number is set; the number is assigned before any output
        // filter is notified.
        mIncomingCommandPipe.add(commandToAdd);
        commandToAdd.mSequenceNumber = mFilterChainManager.getStateInfo().getNextSequenceNumber();
        notifyOutputFilters(inputMessage.getMessageId(), mIncomingCommandPipe);
    }

    @Override
    protected void handleInputMessage(FilterMessage inputMessage) {
        // Recorded for each message before dispatch, even one that then throws.
        mFilterChainManager.setCurrentPipelineFilter(CommandInterfaceFilter.class.getSimpleName());

        switch (inputMessage.getMessageId()) {
            case ADD_COMMAND_MSG:
                handleCommand(inputMessage);
                break;
            case PERSIST_COMPLETE_MSG: {
                // If a persist completes, we should only notify any output
                // filters if the network state is idle (i.e. free for sends)
                // and if there are synchronous commands in the queue or the
                // queue is too big
                if (mFilterChainManager.getStateInfo().getNetworkState() == CommandFilterChainManager.NETWORK_STATE.IDLE
                        && (anySynchronousCommandsInQueue(mIncomingCommandPipe) || mIncomingCommandPipe.size() > MAX_QUEUE_SIZE)) {
                    // Store the queue in a new collection for notification
                    sendIncomingCommands(inputMessage.getMessageId());
                }
            }
                break;
            case RESTORE_COMPLETE_MSG: {
                // Only restore commands when we send an authentication request
                // to the server. Otherwise, something has gone wrong since the
                // network pipe should be idle.
                if (mFilterChainManager.getStateInfo().getNetworkState() != CommandFilterChainManager.NETWORK_STATE.IDLE) {
                    // A restore is valid only from the idle state; any other state throws.
                    throw new IllegalStateException("The network should be idle!! We only restore commands when we send an authenticate!");
                }
                mFilterChainManager.getStateInfo().setNetworkState(CommandFilterChainManager.NETWORK_STATE.EXECUTING);

                Queue<CCCommand> storedQueue = inputMessage.<Queue<CCCommand>> getData();
                Queue<CCCommand> commandQueue = new ConcurrentLinkedQueue<CCCommand>();
                // Copied so the stored queue and the sent batch are separate.
                commandQueue.addAll(storedQueue);

                // Mark the restored commands as in flight
                mInFlightCommandPipe.addAll(commandQueue);

                notifyOutputFilters(inputMessage.getMessageId(), commandQueue);
            }
                break;
            case COMMAND_CYCLE_COMPLETE: {

                mFilterChainManager.getStateInfo().setNetworkState(CommandFilterChainManager.NETWORK_STATE.IDLE);
                // Removes what was sent, so only commands that arrived during the cycle stay.
                mIncomingCommandPipe.removeAll(mInFlightCommandPipe);
                mInFlightCommandPipe.clear();

                // If we have more synchronous commands after any operation,
                // proceed with those sync commands immediately.
                if (anySynchronousCommandsInQueue(mIncomingCommandPipe)) {
                    // As in the persist path, the queued commands are marked in flight and
                    // listeners get a copy.
                    sendIncomingCommands(inputMessage.getMessageId());

                }
            }
                break;
            case ADD_AUTHENTICATE_MSG:
                handleAuthenticateCommand(inputMessage);
                break;
            default:
                // Unknown ids throw instead of being ignored as other filters do.
                throw new IllegalArgumentException("No message id: " + inputMessage.getMessageId());
        }
    }

    private void sendIncomingCommands(int messageId) {
        mFilterChainManager.getStateInfo().setNetworkState(CommandFilterChainManager.NETWORK_STATE.EXECUTING);

        // Everything queued is marked in flight; COMMAND_CYCLE_COMPLETE later removes
        // these from the incoming pipe.
        mInFlightCommandPipe.addAll(mIncomingCommandPipe);
        // Listeners get a copy, so commands added later do not change the batch being
        // sent.
        Queue<CCCommand> commandQueue = new ConcurrentLinkedQueue<CCCommand>();
        commandQueue.addAll(mIncomingCommandPipe);
        notifyOutputFilters(messageId, commandQueue);
    }

    private boolean anySynchronousCommandsInQueue(Queue<CCCommand> commandQueue) {
        for (CCCommand command : commandQueue) {
            if (command.mIsSynchronous) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager manager) {
        mFilterChainManager = manager;
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        // Any error only resets the state to idle; the queued commands are kept.
        mFilterChainManager.getStateInfo().setNetworkState(CommandFilterChainManager.NETWORK_STATE.IDLE);
    }

}
