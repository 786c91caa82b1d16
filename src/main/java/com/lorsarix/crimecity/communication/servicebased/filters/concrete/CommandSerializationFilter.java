/*
 * Turns a queue of commands from the filter message into a JSON string and passes that string to
 * the output filters. When the shared state says the device is authenticated, the commands are
 * wrapped in a remoting call that carries the current stats object; otherwise they are wrapped as
 * a device-authentication message. After each batch is serialized, a fresh stats object describing
 * it replaces the one in the shared state. Only the command-batch id produces output, and error
 * notifications are forwarded unchanged.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.os.Looper;

import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.datamodel.communication.AbstractJsonCall;
import com.lorsarix.crimecity.datamodel.communication.AuthenticateDeviceMessage;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.JsonRemotingCall;

import java.util.Queue;

public class CommandSerializationFilter extends PassiveFilter {
    private static final String LOG_TAG = CommandSerializationFilter.class.getSimpleName();

    //Input messages
    public static final int SERIALIZE_COMMANDS_MSG = 0;
    /**
     * Input ids are matched in handleInputMessage; any other id is ignored.
     */
    public static final int SERIALIZE_AUTH_MSG = 1;

    /**
     * The shared chain manager, whose state info supplies the authentication flag and the stats
     * object; it must be set before any message is handled.
     */
    public CommandFilterChainManager mFilterChainManager;

    /**
     * Constructor passing in reference to {@link CommandFilterChainManager}
     *
     * @param filterChainManager Reference to {@link CommandFilterChainManager}
     */
    public CommandSerializationFilter(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    /**
     * Sets the {@link android.os.Handler} thread
     *
     * @param filterChainManager
     * @param looper
     */
    public CommandSerializationFilter(CommandFilterChainManager filterChainManager,
                                      Looper looper) {
        super(looper);
        mFilterChainManager = filterChainManager;
    }

    /**
     * Serialize the commands for sending to the server
     */
    private void serializeCommands(FilterMessage msg) {
        // This cast is unchecked, so the message data must be a Queue of CCCommand or using its
        // elements will fail.
        Queue<CCCommand> commandQueue =
            (Queue<CCCommand>) msg.getData();

        AbstractJsonCall message = null;
        String messageString = null;

        // The authentication flag picks the wrapper; the stats object attached here is whatever
        // the shared state currently holds, and that is later replaced by prepopulateStatsObject.
        if (mFilterChainManager.getStateInfo().isAuthenticated() == true) {
            CCStatsObject statsObject = mFilterChainManager.getStateInfo().getStatsObject();
            message =
                new JsonRemotingCall(commandQueue.toArray(new CCCommand[0]));
            message.setStatsObject(statsObject);
            messageString = message.toJsonArray();
        } else {
            message =
                new AuthenticateDeviceMessage(commandQueue.toArray(new CCCommand[0]));
            messageString = message.toJsonArray();
        }

        // This runs after the wrapper is built, so the new stats object describes this batch; the
        // HTTP filter later fills in its timing and status fields.
        prepopulateStatsObject(message);

        // Output is keyed with the incoming id, so downstream filters receive
        // SERIALIZE_COMMANDS_MSG with a String payload.
        notifyOutputFilters(msg.getMessageId(), messageString);
    }

    private void prepopulateStatsObject(AbstractJsonCall messageWrapper) {
        CCStatsObject statsObject = new CCStatsObject();
        // Both start fields come from the last command's transaction time: the raw milliseconds,
        // and whole seconds as a string by integer division (123456 ms gives "123").
        statsObject.mTransactionStartTimeInMillis =
            messageWrapper.getLastCommandTransactionTimeInMillis();

        statsObject.mTransactionStartTime = String.valueOf(
            messageWrapper.getLastCommandTransactionTimeInMillis() / 1000);
        statsObject.mNumCommands = messageWrapper.getNumCommands();
        statsObject.mService = messageWrapper.getLastCommandService();
        statsObject.mMethod = messageWrapper.getLastCommandMethod();

        mFilterChainManager.getStateInfo().setStatsObject(statsObject);
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {

    }

    /**
     * Serialize the auth command
     *
     * @param msg {@link FilterMessage}
     */
    private void serializeAuthCommand(FilterMessage msg) {
        // Builds an authentication wrapper whatever the authentication flag says; nothing is
        // passed to the output filters from this path.
        Queue<CCCommand> commandQueue =
            (Queue<CCCommand>) msg.getData();

        AbstractJsonCall message =
            new AuthenticateDeviceMessage(commandQueue.toArray(new CCCommand[0]));

        message.toJsonArray();
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        // Ids other than the two constants fall through the switch and are dropped.
        switch (msg.getMessageId()) {
            case SERIALIZE_COMMANDS_MSG:
                serializeCommands(msg);
                break;
            case SERIALIZE_AUTH_MSG:
                serializeAuthCommand(msg);
                break;
        }
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject) {
        // Errors skip serialization and go straight to the next filters.
        notifyOutputFiltersOfError(errorInfoObject);
    }
}
