/*
 * Fetches event details with "get_event_details" and feeds the parsed EventDetailsResponse into
 * KingHillState through updateFromDetails. The static sendCommandIfInGuild helpers check
 * GameState.hasGuildMembers first and do nothing otherwise. Two of them build a
 * CustomEventDetailsCommandProtocol, and the third sends with a protocol the caller supplies.
 * onError treats four codes as handled without showing anything.
 */
package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.commandprotocol.CustomEventDetailsCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.EventDetailsResponse;

import unnamed.BossAlertController;
import unnamed.GameState;
import unnamed.KingHillState;

public final class EventDetailsCommand extends KingOfTheHillCommand {

    private final static String COMMAND_NAME = "get_event_details";

    public abstract static class EventDetailsCommandProtocol extends KingOfTheHillCommandProtocol<EventDetailsResponse> {

        public EventDetailsCommandProtocol(Context context, BossAlertController progressBarManager) {
            super(context, progressBarManager);
        }

        @Override
        protected String getObjectKey() {
            // The response is parsed from this key into EventDetailsResponse.
            return "event_details";
        }

        @Override
        public boolean onError(String errorCode) {
            boolean errorHandled = false;

            // equals is called on errorCode itself, so this requires a non-null code.
            if (errorCode.equals("NOT_IN_GUILD")) {
                errorHandled = true;
            } else if (errorCode.equals("EVENT_INACTIVE")) {
                errorHandled = true;
            } else if (errorCode.equals("INVALID_CLIENT_VERSION")) {
                errorHandled = true;
            } else if (errorCode.equals("INVALID_DATA_VERSION")) {
                errorHandled = true;
            }

            // Any other code returns false and is left for further handling.
            return errorHandled;
        }

        @Override
        protected final void onSuccess(EventDetailsResponse response) {
            KingHillState kingHillState = KingHillState.getInstance();
            // All state changes go through this one call; nothing else is touched on success.
            kingHillState.updateFromDetails(response);
        }

        @Override
        protected Class<EventDetailsResponse> parseTo() {
            return EventDetailsResponse.class;
        }
    }

    public static void sendCommandIfInGuild(Context context) {
        // A null progress manager makes execute skip acquire, so no progress indicator is
        // involved.
        sendCommandIfInGuild(context, null);
    }

    public static void sendCommandIfInGuild(Context context, BossAlertController progressBarManager) {
        /*
         * Only sent when the player is in a guild
         */
        if (GameState.getInstance().hasGuildMembers()) {
            // The same progress manager is given to both the protocol and the command.
            CustomEventDetailsCommandProtocol protocol = new CustomEventDetailsCommandProtocol(context, progressBarManager);
            // Only a weak reference to the context is kept by the command.
            EventDetailsCommand command = new EventDetailsCommand(new WeakReference<Context>(
                    context), protocol, progressBarManager);
            command.execute();
        }
    }

    public static void sendCommandIfInGuild(Context context, EventDetailsCommandProtocol protocol, BossAlertController progressBarManager) {
        /*
         * Only sent when the player is in a guild
         */
        if (GameState.getInstance().hasGuildMembers()) {
            // Same guild check as above, but the caller's protocol decides how the response is
            // handled.
            EventDetailsCommand command = new EventDetailsCommand(new WeakReference<Context>(
                    context), protocol, progressBarManager);
            command.execute();
        }
    }

    public EventDetailsCommand(WeakReference<Context> callerContext, EventDetailsCommandProtocol eventDetailsProtocol,
            BossAlertController progressBarManager) {
        super(callerContext, eventDetailsProtocol, progressBarManager);
    }

    @Override
    protected final String getCommandName() {
        return COMMAND_NAME;
    }
}
