/*
 * Fetches the player's hate-and-revenge battle history and hands it to a weakly held Assignee.
 * fetchHistory builds a parameterless command whose HistoryProtocol converts the history entry of
 * the server map into a list of BattleRecord. Errors are handled by the inherited
 * HateAndRevengeCommandProtocol logic, since HistoryProtocol only adds the success path.
 */
package jp.talveren.rpgplus.common.hateandrevenge.history;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;

import unnamed.BattleRecord;

public final class HateAndRevengeHistoryUseCase {
    protected final WeakReference<Context> contextRef;

    public HateAndRevengeHistoryUseCase(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public final void fetchHistory(WeakReference<Assignee> assigneeRef) {
        // No parameters are sent; the server response alone decides the history returned.
        new Command(contextRef, "get_battle_history", "hateandrevenge.hateandrevenge", null, new HistoryProtocol(contextRef, assigneeRef));
    }

    public interface Assignee {
        void assign(HistoryResult result);
    }

    public static final class HistoryResult {
        public List<BattleRecord> history;

        public HistoryResult(List<BattleRecord> history) {
            this.history = history;
        }
    }

    /**
     * Only the success path is defined here; errors use the base class's reason lookup.
     */
    final class HistoryProtocol extends HateAndRevengeCommandProtocol {
        final WeakReference<Assignee> assigneeRef;

        public HistoryProtocol(WeakReference<Context> contextRef, WeakReference<Assignee> assigneeRef) {
            super(contextRef);
            this.assigneeRef = assigneeRef;
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            Map<String, Object> returnValue = (Map<String, Object>) response.mReturnValue;
            // Only the history value of the returned map is converted, with the shared
            // ObjectMapper into an ArrayList of BattleRecord; any other keys are ignored, and the
            // result is dropped if the assignee has been collected.
            List<BattleRecord> history = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("history"), new TypeReference<ArrayList<BattleRecord>>() {
            });
            Assignee assignee = assigneeRef.get();
            if (assignee != null) {
                assignee.assign(new HistoryResult(history));
            }
        }
    }
}
