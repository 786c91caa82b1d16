/*
 * A base for chat server requests. A subclass supplies a command name and optional parameters, and
 * execute builds a Command from them with the chat service name and the protocol given at
 * construction, which handles the reply. An optional progress controller is acquired before the
 * Command is built.
 */
package jp.talveren.rpgplus.chat.command;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BossAlertController;

public abstract class ChatCommand {
	public static final String SERVICE_NAME = "chat.chat";

	private final CommandProtocol commandProtocol;

	private final BossAlertController progressBarManager;

    /**
     * A weak reference does not keep the context from being garbage collected.
     */
    private final WeakReference<Context> contextRef;

	public ChatCommand(WeakReference<Context> contextRef, CommandProtocol commandProtocol) {
		this(contextRef, commandProtocol, null); 
	}

	public ChatCommand(WeakReference<Context> contextRef, CommandProtocol commandProtocol, BossAlertController progressBarManager) {
		this.commandProtocol = commandProtocol;
        this.progressBarManager = progressBarManager;
        this.contextRef = contextRef;
	}

	public final void execute() {
		if (progressBarManager != null) {
			progressBarManager.acquire();
		}
		String commandName = getCommandName();
		// The Command object is not kept, and execute returns nothing.
		new Command(contextRef, commandName, getServiceName(), getParameters(), commandProtocol);
	}

	protected abstract String getCommandName();

	protected String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * The default is null, for commands that take no parameters.
	 */
	protected ArrayList<Object> getParameters() {
		return null;
	}

}
