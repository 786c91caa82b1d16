package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;

/**
 * Base class for commands on the "kinghill.kinghill" service. Subclasses supply the command name
 * and may override the service and the parameters.
 */
public abstract class KingOfTheHillCommand {

    public static final String SERVICE_NAME = "kinghill.kinghill";

    private final WeakReference<Context> context;

    /**
     * an interface to handle the success and error of json commands
     */
    private final CommandProtocol commandProtocol;

    private final BossAlertController progressBarManager;

    public KingOfTheHillCommand(WeakReference<Context> callerContext, CommandProtocol protocol) {
        this(callerContext, protocol, null);
    }

    public KingOfTheHillCommand(WeakReference<Context> callerContext, CommandProtocol protocol, BossAlertController progressBarManager) {
        this.commandProtocol = protocol;
        this.progressBarManager = progressBarManager;

        this.context = callerContext;
    }

    /**
     * executes the current command
     */
    public final void execute() {
        if (progressBarManager != null) {
            progressBarManager.acquire();
        }

        String commandName = getCommandName();
        String serviceName = getServiceName();
        ArrayList<Object> parameters = getParameters();
        // Building the Command is what sends it; the object is not kept.
        new Command(context, commandName, serviceName, parameters, commandProtocol);
    }

    /**
     * gets the command name of the current json command
     * 
     * @return The name of the command
     */
    protected abstract String getCommandName();

    /**
     * gets the service name of the current json command
     * 
     * @return The name of the service
     */
    protected String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * gets the parameters of the current json command
     * 
     * @return The parameters of the command
     */
    protected ArrayList<Object> getParameters() {
        return null;
    }
}
