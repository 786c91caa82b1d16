/*
 * Entry stage of the command chain: it takes a queue of commands, records itself as the current
 * pipeline stage in the chain manager, and forwards the same queue under the same id to its output
 * filters. It receives the chain manager both in its constructor and on chain setup. Only
 * DISPATCH_COMMAND_MSG is acted on, and error notifications pass straight through.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.ActiveFilter;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;

import java.util.Queue;

public class NetworkInterfaceFilter extends ActiveFilter {
    private static final String LOG_TAG = NetworkInterfaceFilter.class.getSimpleName();

    public static final int DISPATCH_COMMAND_MSG = 0;
    public static final int DISPATCH_AUTH_COMMAND_MSG = 1;

    private CommandFilterChainManager mFilterChainManager;

    public NetworkInterfaceFilter(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    public void dispatchCommands(FilterMessage msg) {
        Queue<CCCommand> commands =
            (Queue<CCCommand>) msg.getData();

        // The stage name is recorded before forwarding; the persistence filter saves it as its
        // previous stage.
        mFilterChainManager.setCurrentPipelineFilter(NetworkInterfaceFilter.class.getSimpleName());

        notifyOutputFilters(msg.getMessageId(), commands);
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        // DISPATCH_AUTH_COMMAND_MSG and any other id fall through the switch and are ignored.
        switch (msg.getMessageId()) {
            case DISPATCH_COMMAND_MSG:
                dispatchCommands(msg);
                break;
        }

    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        notifyOutputFiltersOfError(errorInfoObject);
    }
}
