package unnamed;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.AcProduceAcResource;
import jp.talveren.rpgplus.data.databaserow.AcResource;

/**
 * Fetch the image of the produced resource item and load it
 */
final class ProducedItemImageLoadTask extends DatabaseAgent.DatabaseTask {
    private String itemName;
    final ProduceResourceFragment fragment;
    final AcProduceAcResource currentProduction;
    final RPGPlusAsyncImageView imageView;
    
    ProducedItemImageLoadTask(final ProduceResourceFragment fragment, final DatabaseAgent databaseAgent, final AcProduceAcResource currentProduction, final RPGPlusAsyncImageView imageView) {
        databaseAgent.super();
        this.fragment = fragment;
        this.currentProduction = currentProduction;
        this.imageView = imageView;
    }
    
    @Override
    protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
        // Linear scan for the produced resource; stops at the first match.
        for (final AcResource acResource : RPGPlusApplication.getCustomDatabaseTable().getAcResources(databaseAdapter)) {
            if (acResource.id == this.currentProduction.produced_ac_resource_id) {
                // If no resource matches, itemName stays null and null is passed to loadPath.
                this.itemName = ImagePaths.storeImagePath(RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, acResource.item_id));
                break;
            }
        }
    }
    
    @Override
    protected final void onPostExecute() {
        this.imageView.loadPath(this.itemName);
    }
}
