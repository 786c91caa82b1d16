package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.Player;

import unnamed.DeployUnitsTracker;
import unnamed.DeploymentEvent;
import unnamed.KingHillState;
import unnamed.ResourceLookup;
import unnamed.YesNoDialogBuilder;

/**
 * Buys a refill of deploys and replaces the KingHillState player with the returned one.
 */
public final class RefillDeployCommand extends KingOfTheHillCommand {

    private final static String COMMAND_NAME = "refill_deploy";

    public static abstract class RefillDeployCommandProtocol extends KingOfTheHillCommandProtocol<Player> {

        private final static String TAG = RefillDeployCommandProtocol.class.getSimpleName();

        public RefillDeployCommandProtocol(Context context) {
            super(context);
        }

        /**
         * Called when an error message is received
         * 
         * @param errorCode
         * @return Boolean to tell onError logic if the error was handled
         *         locally
         */
        @Override
        public boolean onError(final String errorCode) {
            // Only PURCHASE_FAILED and DEPLOY_VALUE_FULL are handled; they show a fixed English
            // message under the "deploys_filled" title.
            boolean errorHandled = false;
            String message = "";

            /*
             * Show a dialog if the purchase failed or the deploy value is
             * already full
             */
            if (errorCode.equals("PURCHASE_FAILED")) {
                message = "Refill deploys failed because the purchase failed";
                errorHandled = true;
            } else if (errorCode.equals("DEPLOY_VALUE_FULL")) {
                message = "Refill deploys failed because the deploy value is already full";
                errorHandled = true;
            }

            if (errorHandled) {
                // If the context has been collected, no dialog is shown but the error still counts
                // as handled.
                Context context = contextRef.get();
                if (context != null) {
                    new YesNoDialogBuilder(context)
                            .setTitleRes(ResourceLookup.getResourceId(
                                    ResourceLookup.stringClass, "deploys_filled"))
                            .setMessage(message).showDialog();
                }

                "".equals(message);
            }

            return errorHandled;
        }

        @Override
        protected final void onSuccess(Player playerResponse) {
            // Make sure the player counter updates
            KingHillState state = KingHillState.getInstance();
            state.player = playerResponse;

            // A null event is posted so listeners refresh their counters without tying the update
            // to a node.
            DeployUnitsTracker.getInstance().postEvent((DeploymentEvent)null);
        }

        /**
         * The class the command's returned data is parsed to
         */
        @Override
        protected Class<Player> parseTo() {
            return Player.class;
        }

        /**
         * The object key for the container of the command's returned data
         */
        @Override
        protected String getObjectKey() {
            return "kinghillplayer";
        }
    }

    public RefillDeployCommand(WeakReference<Context> callerContext, RefillDeployCommandProtocol protocol) {
        super(callerContext, protocol);
    }

    @Override
    protected final String getCommandName() {
        return COMMAND_NAME;
    }
}
