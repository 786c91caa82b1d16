/*
 * Modal dialog for the resources produced on one alliance city map, where the player can close,
 * donate or collect. The donate and collect buttons both show a wait dialog and create a
 * "harvest_ac_resource" Command for mapId, and they differ only in the boolean given to
 * makeParams. HarvestCommandProtocol handles the reply and holds the context only weakly. On error
 * it hides the wait dialog and shows the error if the context is still alive. On success it
 * updates the shared city resources, drops this map's production entries and dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcResources;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class ResourceCollectionDialog extends BaseDialog {
    private static final String TAG = ResourceCollectionDialog.class.getSimpleName();
    /**
     * Used to show the wait dialog and as the referent of both weak references built on each
     * click.
     */
    public final Context context;
    /**
     * Names the map the harvest is for, and it is also the key used to filter production entries
     * after success.
     */
    private final int mapId;

    public ResourceCollectionDialog(final Context context, final int mapId) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_resource_collection_dialog"), context, WindowFlag.MODAL);
        this.context = context;
        this.mapId = mapId;
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_dialog_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                ResourceCollectionDialog.this.dismiss();
            }
        });
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "donate_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                WaitProgressDialog.showDialog(ResourceCollectionDialog.this.context);
                final WeakReference<Context> contextRef = new WeakReference<Context>(ResourceCollectionDialog.this.context);
                // The donate button passes true to makeParams, and the collect button below is
                // identical except that it passes false.
                new Command(new WeakReference(ResourceCollectionDialog.this.context), "harvest_ac_resource", "alliancecity.alliancecity", Command.makeParams(mapId, true), new HarvestCommandProtocol(contextRef));
            }
        });
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "collect_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                WaitProgressDialog.showDialog(ResourceCollectionDialog.this.context);
                final WeakReference<Context> contextRef = new WeakReference<Context>(ResourceCollectionDialog.this.context);
                new Command(new WeakReference(ResourceCollectionDialog.this.context), "harvest_ac_resource", "alliancecity.alliancecity", Command.makeParams(mapId, false), new HarvestCommandProtocol(contextRef));
            }
        });
    }

    final class HarvestCommandProtocol implements CommandProtocol
    {
        /**
         * A weak reference lets the context be collected while the command is pending, so get()
         * may return null.
         */
        protected final WeakReference<Context> contextRef;
        
        public HarvestCommandProtocol(final WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }
        
        @Override
        public final void onCommandError(final CommandResponse commandResponse, final String errorMessage, final String title) {
            // Runs on both outcomes to close the wait dialog.
            WaitProgressDialog.hideDialog();
            final Context context = contextRef.get();
            // The error is skipped once the context is gone, but the wait dialog is already
            // hidden.
            if (context != null) {
                ErrorDialogs.showDetailedError(title, errorMessage, context);
            }
        }
        
        @Override
        public final void onCommandSuccess(final CommandResponse commandResponse) {
            WaitProgressDialog.hideDialog();
            // The reply is read as a map whose "ac_resources" entry Jackson's convertValue turns
            // into an AcResources.
            final Map<String, Object> map = (Map<String, Object>)commandResponse.mReturnValue;
            final AcResources acResources = RPGPlusApplication.getObjectMapper().convertValue(map.get("ac_resources"), new TypeReference<AcResources>() {});
            final AllianceCityInfo allianceCityInfo = GameState.getInstance().allianceCityInfo;
            // The shared GameState city info is updated first, so other screens that read it see
            // the new amounts.
            allianceCityInfo.updateAcResources(acResources);
            // The capacity is the stored list's size, which holds every kept entry and is never
            // negative.
            final ArrayList<AcGuildProduceAcResource> list = new ArrayList<AcGuildProduceAcResource>(allianceCityInfo.produceAcResources.size());
            for (final AcGuildProduceAcResource resource : allianceCityInfo.produceAcResources) {
                // Only entries of other maps survive; with acMapId values 5, 7, 5 and mapId 5,
                // only the entry for 7 is kept.
                if (resource.acMapId != mapId) {
                    list.add(resource);
                }
            }
            allianceCityInfo.updateProduceAcResources(list);
            // The dialog is dismissed only after both updates are stored.
            ResourceCollectionDialog.this.dismiss();
        }
    }
}
