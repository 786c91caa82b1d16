/*
 * Sends the "declare_war" command and turns the server's error codes into player feedback. No
 * request parameters are sent: getParameters is not overridden, so the base execute passes null.
 * The protocol ignores the Boolean it parses from the "success" key. Its onError matches the code
 * against the constants above, showing a toast or an info dialog for some codes and silently
 * accepting others. The context is held weakly, so once it is gone no feedback is shown and every
 * code is reported as unhandled.
 */
package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;

import unnamed.BossAlertController;
import unnamed.ResourceLookup;
import unnamed.InfoDialogBuilder;

/**
 * Adds no state of its own; only the command name and the protocol's error handling differ from
 * the base command.
 */
public final class DeclareWarCommand extends KingOfTheHillCommand {

    /**
     * Error codes matched in onError by calling equals on the constant, so a null errorCode simply
     * matches nothing and yields false.
     */
    public final static String ERROR_NOT_IN_GUILD = "NOT_IN_GUILD";

    public final static String ERROR_EVENT_NOT_ACTIVE = "EVENT_NOT_ACTIVE";

    public final static String ERROR_EVENT_INACTIVE = "EVENT_INACTIVE";

    public final static String ERROR_EVENT_ENDING_SOON = "EVENT_ENDING_SOON";

    public final static String ERROR_WAR_ALREADY_ACTIVE = "WAR_ALREADY_ACTIVE";

    public final static String ERROR_WAR_ALREADY_DECLARED = "WAR_ALREADY_DECLARED";

    public final static String NOT_ENOUGH_TIME = "NOT_ENOUGH_TIME";

    public final static String ERROR_NOT_ENOUGH_ROLL = "NOT_ENOUGH_ROLE";

    private final static String COMMAND_NAME = "declare_war";

    /**
     * The protocol parameter is typed to DeclareWarCommandProtocol, so only that protocol can be
     * paired with this command; progressBarManager may be null, in which case execute skips
     * acquire.
     */
    public DeclareWarCommand(WeakReference<Context> callerContext, DeclareWarCommandProtocol protocol, BossAlertController progressBarManager) {
        super(callerContext, protocol, progressBarManager);
    }

    public static abstract class DeclareWarCommandProtocol extends KingOfTheHillCommandProtocol<Boolean> {

        public DeclareWarCommandProtocol(Context context, BossAlertController progressBarManager) {
            super(context, progressBarManager);
        }

        /**
         * Declared final and empty, so subclasses cannot react to a successful declaration here.
         */
        @Override
        protected final void onSuccess(Boolean response) {
        }

        @Override
        public boolean onError(String errorCode) {
            // Starts false so that any code not listed below is reported as not handled locally.
            boolean errorHandled = false;

            // If the weakly held context has been collected, the whole chain is skipped and even
            // known codes return false.
            Context context = contextRef.get();
            if (context != null) {
                // Accepted as handled with no message shown to the player.
                if (ERROR_NOT_IN_GUILD.equals(errorCode)) {
                    errorHandled = true;
                } else if (ERROR_EVENT_NOT_ACTIVE.equals(errorCode) || ERROR_EVENT_INACTIVE.equals(errorCode)) {
                    errorHandled = true;
                } else if (ERROR_EVENT_ENDING_SOON.equals(errorCode)) {
                    errorHandled = true;
                    // The string resource is looked up by name at runtime, then shown as a short
                    // toast.
                    Toast.makeText(context, ResourceLookup.getResourceId(ResourceLookup.stringClass, "unable_to_declare_war_near_end_of_event"), Toast.LENGTH_SHORT).show();
                } else if (ERROR_WAR_ALREADY_ACTIVE.equals(errorCode)) {
                    errorHandled = true;
                    Toast.makeText(context, ResourceLookup.getResourceId(ResourceLookup.stringClass, "unable_to_declare_war_since_war_already_active"), Toast.LENGTH_SHORT).show();
                } else if (ERROR_WAR_ALREADY_DECLARED.equals(errorCode)) {
                    errorHandled = true;
                } else if (NOT_ENOUGH_TIME.equals(errorCode)) {
                    errorHandled = true;
                    // Unlike the toast cases, this code gets a modal info dialog with both a title
                    // and a message resource.
                    new InfoDialogBuilder(context).setTitleRes(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_error_title"))
                            .setMessageRes(
                                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_error_not_enough_time"))
                            .showDialog();
                } else if (ERROR_NOT_ENOUGH_ROLL.equals(errorCode)) {
                    errorHandled = true;
                    new InfoDialogBuilder(context).setTitleRes(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_error_not_enough_rank_title")).setMessageRes(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "koth_error_not_enough_rank")).showDialog();
                }
            }

            // True tells the caller this protocol dealt with the code; false leaves it for further
            // handling.
            return errorHandled;
        }

        /**
         * The object key for the container of the command's returned data
         */
        @Override
        protected String getObjectKey() {
            // The parsed Boolean is read from this key of the response.
            return "success";
        }

        @Override
        protected Class<Boolean> parseTo() {
            return Boolean.class;
        }
    }

    @Override
    protected final String getCommandName() {
        // Passed by the base execute to build the request under the base service name.
        return COMMAND_NAME;
    }
}
