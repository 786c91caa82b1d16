/*
 * Specializes the out-of-resource dialog for energy. It takes the energy sale from the targeted
 * sale map, finds the energy product in the store list, and fills the title, icon and hint views
 * with energy texts. It also reports which item id stands for energy. Inventory items count as
 * usable only while the player's current energy is below the maximum.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class EnergyNeededDialog extends OutOfResourceDialog {

    public EnergyNeededDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected SaleItem getSaleItem(TargetedSale saleMap) {
        return saleMap.getEnergyOnSale();
    }

    @Override
    protected CommerceProduct getCommerceProduct() {
        CommerceProduct product = null;

        // Returns the first store product whose type is "energy"; if no product matches, the
        // result stays null.
        for (StorePrice storePrice : Game.getAllProducts()) {
            if ("energy".equals(storePrice.product.mType)) {
                product = storePrice.product;
                break;
            }
        }
        return product;
    }

    @Override
    protected void setupViews() {
        TextView title = (TextView) findViewById(R.id.job_resource_needed_dialog_title_textview);
        title.setText(R.string.job_energy_needed_dialog_title);

        ImageView icon = (ImageView) findViewById(R.id.job_resource_needed_resource_icon_imageview);
        icon.setImageResource(R.drawable.icon_energy_90);

        TextView text = (TextView) findViewById(R.id.tv_needed_resource_hint);
        text.setText(R.string.job_energy_needed_dialog_hint);
    }

    @Override
    protected int getResourceId() {
        GameState g = GameState.getInstance();
        Item i = g.consumableManager.getEnergy();
        // Fallback item id when no energy item is known
        return i == null ? 1007792 : i.mId;
    }

    @Override
    protected boolean canUseInventoryItem() {
        GameState gs = GameState.getInstance();
        PlayerStats ps = gs.player;

        // Returns false once energy is full, e.g. 100 of 100, and true at 99 of 100.
        return ps.getCurrentEnergy() < ps.getMaxEnergy();
    }
}
