/*
 * Specializes the out-of-resource popup for stamina. Its hooks supply the stamina sale item, the
 * stamina commerce product, the stamina title, icon and hint, the stamina item id, and a
 * stamina-based refill check. When the host is the attack animation activity, closing the dialog
 * finishes that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;

public final class StaminaOutDialog extends OutOfResourceDialog {
    public StaminaOutDialog(final Activity activity) {
        super(activity);
        // Cancelling, such as with the back key, runs the same steps as the close button. It also
        // hides any loading indicator still shown from a pending command.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                StaminaOutDialog.this.dismiss();
                onDismissed();
                LoadingIndicator.hide();
            }
        });
    }

    @Override
    protected SaleItem getSaleItem(final TargetedSale sale) {
        return sale.getStaminaOnSale();
    }

    @Override
    protected CommerceProduct getCommerceProduct() {
        // Returns the first product whose type is "stamina". When none exists, the buy button does
        // nothing and no product cost is shown.
        for (final StorePrice productEntry : ServerClock.getAllProducts()) {
            if ("stamina".equals(productEntry.product.mType)) {
                return productEntry.product;
            }
        }
        return null;
    }

    @Override
    protected void setupViews() {
        final TextView titleText = (TextView) this.findViewById(R.id.job_resource_needed_dialog_title_textview);
        titleText.setText(R.string.job_stamina_needed_dialog_title);

        final ImageView energyIcon = (ImageView) findViewById(R.id.job_resource_needed_resource_icon_imageview);
        energyIcon.setImageResource(R.drawable.icon_stamina_90);

        final TextView resourceNeededHint = (TextView) findViewById(R.id.tv_needed_resource_hint);
        resourceNeededHint.setText(R.string.job_stamina_needed_dialog_hint);
    }

    @Override
    protected int getResourceId() {
        final Item item = GameState.getInstance().consumableManager.getStamina();
        // Falls back to a fixed item id when the consumable manager has no stamina item.
        return (item != null) ? item.mId : 1007791;
    }

    @Override
    protected void onDismissed() {
        // Only the attack animation activity is finished; any other host activity stays open.
        if (activity instanceof AttackAnimationActivity) {
            activity.finish();
        }
    }

    @Override
    protected boolean canUseInventoryItem() {
        final PlayerStats player = GameState.getInstance().player;
        return player.getCurrentStamina() < player.getMaxStamina();
    }
}
