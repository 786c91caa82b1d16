package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.War;

import unnamed.BossAlertController;
import unnamed.KingHillState;

/**
 * Fetches a war's details and stores them as KingHillState.currentWar.
 */
public final class WarDetailsCommand extends KingOfTheHillCommand {

    private final static String COMMAND_NAME = "get_kinghill_war_details";

    public static abstract class WarDetailsCommandProtocol extends KingOfTheHillCommandProtocol<War> {

        public WarDetailsCommandProtocol(Context context, BossAlertController progressBarManager) {
            super(context, progressBarManager);
        }

        /**
         * Called when an error message is received
         * 
         * @param errorCode
         * @return Boolean to tell onError logic if the error was handled
         *         locally
         */
        @Override
        public boolean onError(String errorCode) {
            boolean errorHandled = false;

            // Only INVALID_WAR is handled, and silently; any other code is passed back as
            // unhandled.
            if (errorCode.equals("INVALID_WAR")) {
                errorHandled = true;
            }

            return errorHandled;
        }

        @Override
        protected final void onSuccess(War responseMap) {
            KingHillState state = KingHillState.getInstance();
            // The war replaces the current war as returned, including when the response is null.
            state.currentWar = responseMap;
        }

        /**
         * The class the command's returned data is parsed to
         */
        @Override
        protected Class<War> parseTo() {
            return War.class;
        }

        /**
         * The object key for the container of the command's returned data
         */
        @Override
        protected String getObjectKey() {
            return "war";
        }
    }

    public WarDetailsCommand(WeakReference<Context> callerContext, WarDetailsCommandProtocol protocol, BossAlertController progressBarManager) {
        super(callerContext, protocol, progressBarManager);
    }

    @Override
    protected final String getCommandName() {
        return COMMAND_NAME;
    }
}
