/*
 * Fetches the player's event state with the "get_event_details" command, fills in each item slot
 * from the local database, and then hands the bundle to a weakly held Assignee. StatusCallback
 * converts the whole response map into a PlayerStateBundle and passes it to the outer
 * loadAndAssign along with its own context and assignee references. The database lookups run in a
 * DatabaseTask's doInBackground, and delivery happens in its onPostExecute. If the context is
 * gone, no task runs; if the assignee is gone by completion, the filled bundle is dropped.
 */
package jp.talveren.rpgplus.common.hateandrevenge.status;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.HrItem;

import unnamed.PlayerStateBundle;
import unnamed.HrItemSlot;

public final class HateAndRevengeStatusUseCase {
    protected final WeakReference<Context> context;
    
    public HateAndRevengeStatusUseCase(final WeakReference<Context> context) {
        this.context = context;
    }
    
    public final void fetchStatus(final WeakReference<Assignee> to) {
        final StatusCallback callback = new StatusCallback(this.context, to);
        // A null parameter list means the command carries no parameters.
        new Command(this.context, "get_event_details", "hateandrevenge.hateandrevenge", null, callback);
    }
    
    /**
     * The context comes from the caller rather than the use case's own field. playerState is
     * changed in place: each slot whose itemId has a matching HrItem row gets that row, and a slot
     * with no row keeps whatever item it already held.
     */
    public final void loadAndAssign(final WeakReference<Context> context, final WeakReference<Assignee> assignee, final PlayerStateBundle playerState) {
        final Context actualContext = context.get();
        if (actualContext != null) {
            // Throws NullPointerException when the application has no database agent, instead of
            // skipping the load.
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                @Override protected final void doInBackground(DatabaseAdapter connection) {
                    for (HrItemSlot item : playerState.hrItems) {
                        final HrItem modelHrItem = RPGPlusApplication.getCustomDatabaseTable().getHrItem(connection, item.itemId);
                        if (modelHrItem != null) {
                            item.item = modelHrItem;
                        }
                    }
                }

                @Override protected final void onPostExecute() {
                    // The assignee is checked when the task finishes, not when it is scheduled.
                    final Assignee to = assignee.get();
                    if (to != null) {
                        to.assign(playerState);
                    }
                }
            }.executeFor(actualContext);
        }
    }
    
    public interface Assignee {
        void assign(PlayerStateBundle data);
    }
    
    final class StatusCallback extends HateAndRevengeCommandProtocol {
        final WeakReference<Assignee> assigneeRef;
        
        public StatusCallback(final WeakReference<Context> context, final WeakReference<Assignee> assigneeRef) {
            super(context);
            this.assigneeRef = assigneeRef;
        }
        
        @SuppressWarnings("unchecked")
        @Override public final void onCommandSuccess(final CommandResponse response) {
            Map<String, Object> responseMap = (Map<String, Object>) response.mReturnValue;
            final PlayerStateBundle data =
                    RPGPlusApplication.getObjectMapper().convertValue(responseMap,
                            new TypeReference<PlayerStateBundle>() {});
            // The conversion and the database work happen even if the assignee has already been
            // collected; only the final delivery is skipped.
            loadAndAssign(this.contextRef, this.assigneeRef, data);
        }
    }
}
