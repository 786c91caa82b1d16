/*
 * Requests the list of opponents for one attack type and hands the result to a weakly held
 * Assignee. fetchBattleList builds a command whose BattleListProtocol converts the server map into
 * HrBattleListResponse, wraps each opponent with the same attack type and passes a
 * BattleListResult with the battle count. Errors follow the shared reason lookup, except that
 * NOT_IN_GUILD calls showJoinSyndicate on the assignee instead of showing a dialog.
 */
package jp.talveren.rpgplus.common.hateandrevenge.attack;

import android.content.Context;
import android.content.res.Resources;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;

import unnamed.ErrorReason;
import unnamed.HateActions;
import unnamed.HateRevengeAttack;
import unnamed.HrBattleListResponse;
import unnamed.HrOpponentEntry;
import unnamed.WaitProgressDialog;
import unnamed.ErrorDialogs;
import unnamed.ResourceLookup;

public final class HateAndRevengeAttackUseCase {
    protected final WeakReference<Context> contextRef;

    public HateAndRevengeAttackUseCase(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * The attack type's id is the only command parameter, and the same attack type object goes to
     * the protocol so every resulting entry carries it.
     */
    public final void fetchBattleList(WeakReference<Assignee> assigneeRef, HateActions.ActionType attackInfo) {
        new Command(contextRef, "get_battle_list", "hateandrevenge.hateandrevenge", Command.makeParams(attackInfo.id), new BattleListProtocol(contextRef, assigneeRef, attackInfo));
    }

    public interface Assignee {
        void assign(BattleListResult result);

        void showJoinSyndicate();
    }

    /**
     * Combines the battle count taken from the player's weapon with the wrapped opponent list.
     */
    public static final class BattleListResult {
        public final int totalBattles;
        public final List<HateRevengeAttack> battles;

        public BattleListResult(int totalBattles, List<HateRevengeAttack> battles) {
            this.totalBattles = totalBattles;
            this.battles = battles;
        }
    }

    final class BattleListProtocol extends HateAndRevengeCommandProtocol {
        final WeakReference<Assignee> assigneeRef;
        final HateActions.ActionType attackInfo;

        public BattleListProtocol(WeakReference<Context> contextRef, WeakReference<Assignee> assigneeRef, HateActions.ActionType attackInfo) {
            super(contextRef);
            this.assigneeRef = assigneeRef;
            this.attackInfo = attackInfo;
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
            // The map is converted with the application's shared Jackson ObjectMapper before the
            // assignee is checked, so conversion runs even when the assignee is gone.
            HrBattleListResponse listResponse = RPGPlusApplication.getObjectMapper().convertValue(returnValue, new TypeReference<HrBattleListResponse>() {
            });
            Assignee assignee = assigneeRef.get();
            if (assignee != null) {
                List<HateRevengeAttack> battles = new ArrayList<HateRevengeAttack>();
                for (HrOpponentEntry opponent : listResponse.battles) {
                    battles.add(new HateRevengeAttack(opponent, attackInfo));
                }
                // For example, three opponent entries become three HateRevengeAttack objects
                // sharing attackInfo, and totalBattles is playerWeapon.battleCount, not the size
                // of the list.
                assignee.assign(new BattleListResult(listResponse.playerWeapon.battleCount, battles));
            }
        }

        /**
         * Replaces the inherited handler: it hides the wait dialog and skips everything when the
         * context is gone, uses the string named unknown_error when there is no reason or no
         * matching constant, and returns straight after that dialog.
         */
        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            Context context = contextRef.get();
            if (context != null) {
                if (response != null && response.mReturnValue != null) {
                    Resources resources = context.getResources();
                    Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
                    if (!returnValue.containsKey("reason")) {
                        String message = resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "unknown_error"));
                        ErrorDialogs.showError(message, context);
                    } else {
                        // Shows the unknown-error message if the reason has no matching
                        // ErrorReason constant.
                        ErrorReason reason;
                        try {
                            reason = ErrorReason.valueOf((String) returnValue.get("reason"));
                        } catch (IllegalArgumentException e) {
                            ErrorDialogs.showError(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "unknown_error")), context);
                            return;
                        }
                        // Not being in a guild is passed to the assignee, which decides how to
                        // prompt; any other known reason shows its own string.
                        if (reason == ErrorReason.NOT_IN_GUILD) {
                            Assignee assignee = assigneeRef.get();
                            if (assignee != null) {
                                assignee.showJoinSyndicate();
                            }
                        } else {
                            ErrorDialogs.showError(resources.getString(reason.resourceId), context);
                        }
                    }
                } else {
                    ErrorDialogs.showDetailedError(title, errorMessage, context);
                }
            }
        }
    }
}
