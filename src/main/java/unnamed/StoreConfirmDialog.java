/*
 * Shows a confirmation dialog for one store item. The constructor fills the title, icon, amount,
 * cost, duration, category and arrow icons, bonus text and replacement warnings from the item, and
 * keeps the item id and quantity. Tapping buy shows a wait dialog and sends a buy_item command.
 * Its protocol turns the reply into a PlayerStateBundle, returns it to the store activity as the
 * activity result, and closes both the activity and the dialog. Tapping close only dismisses.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeCommandProtocol;
import jp.talveren.rpgplus.common.hateandrevenge.store.HateAndRevengeStoreActivity;
import jp.talveren.rpgplus.common.hateandrevenge.store.HrStoreItem;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.HrItemModel;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Dialog for confirming an item purchase in the HateAndRevengeStoreActivity.
 */
public final class StoreConfirmDialog extends UncrashableDialog implements View.OnClickListener {
    private final int      itemId;
    private final int      quantity;
    private final Resources resources;
    private final Context context;
    private final View closeButton;
    private final View buyButton;

    public StoreConfirmDialog(Context context, DisplayItem item, int quantity,
                              boolean isReplacedItem) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));

        // The content view must be set before the findViewById calls below, or every lookup would
        // return null.
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_store_confirm_dialog"));
        HrStoreItem hrStoreItem = item.getHrStoreItem();


        this.context = context;
        resources = context.getResources();
        // Only the id and the quantity are kept for the buy command; the rest of the item is used
        // just to fill views.
        itemId = hrStoreItem.hrItem.id;
        this.quantity = quantity;

        closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        buyButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button"));
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);


        HrStoreItem storeItem = item.getHrStoreItem();

        // Title
        AutoResizeTextView title = (AutoResizeTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
        title.setText(storeItem.hrItem.name);

        // Icon
        RPGPlusAsyncImageView image = (RPGPlusAsyncImageView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "icon"));

        image.loadPath(ImagePaths.storeItemPath2x(storeItem.hrItem.baseCacheKey));

        // Amount
        CustomTextView amount = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount"));
        // The amount is cast to long and shown in full, while the cost below uses the abbreviated
        // format.
        amount.setText(NumberFormatter.format((long) storeItem.hrItem.amount));

        // Display currency
        ImageView currencyIcon = (ImageView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "inner_currency_icon"));
        currencyIcon.setImageResource(storeItem.getCurrencyIconId());
        CustomTextView currencyAmount = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "inner_currency"));
        currencyAmount.setText(NumberFormatter.formatAbbreviated((long) storeItem.hrItem.currencyCost));

        // Display Duration
        CustomTextView time = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "time"));
        // The store item builds the duration text and calls back into this formatter with a number
        // of seconds.
        time.setText(storeItem
                             .getSpanValueText(new HrStoreItem.DurationFormatter() {
                                 @Override
                                 public String format(int seconds) {
                                     return NumberFormatter.formatDuration(seconds);
                                 }
                             }));

        //Category icon
        Integer categoryDrawableId;
        ImageView innerIcon = (ImageView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "inner_icon"));

        HrItemModel.Category category = HrItemModel.Category.convertFromId(storeItem.hrItem.category);
        // There are three outcomes: no matching category gives id 0, a category with an empty icon
        // name gives 1, and otherwise the named drawable is looked up.
        if (category == null) {
            categoryDrawableId = 0;
        } else {
            if (category.iconId.isEmpty()) {
                categoryDrawableId = 1;
            } else {
                String iconId = category.iconId;
                categoryDrawableId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconId);
            }
        }

        // Only the value 1 hides the icon; 0 is passed on to setImageResource like any other id.
        if (categoryDrawableId == 1) {
            innerIcon.setVisibility(View.INVISIBLE);
        } else {
            innerIcon.setImageResource(categoryDrawableId);
        }

        //Arrow icon
        Integer arrowDrawableId;
        ImageView arrowIcon = (ImageView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "arrow_icon"));

        // Special items and items with amount 0 hide the arrow. A positive amount shows the
        // power-up arrow and a negative one the power-down arrow, so amount -5 picks
        // icon_arrow_powerdown.
        if (HrItemModel.Category.convertFromId(storeItem.hrItem.category) == HrItemModel.Category.SPECIAL) {
            arrowDrawableId = 1;
        } else if (storeItem.hrItem.amount > 0) {
            arrowDrawableId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_arrow_powerup");
        } else if (storeItem.hrItem.amount < 0) {
            arrowDrawableId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_arrow_powerdown");
        } else {
            arrowDrawableId = 1;
        }

        if (arrowDrawableId == 1) {
            arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            arrowIcon.setImageResource(arrowDrawableId);
        }

        //Bonus item description
        String bonusDescription = null;
        AutoResizeTextView bonusDescView = (AutoResizeTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_description"));

        HrItemModel.Category hrItemCategory = HrItemModel.Category.convertFromId(storeItem.hrItem.category);
        // Only special items get bonus text; a special item with a null description still hides
        // the bonus view.
        if (hrItemCategory == HrItemModel.Category.SPECIAL) {
            bonusDescription = storeItem.hrItem.description;
        }
        if (bonusDescription == null) {
            bonusDescView.setVisibility(View.INVISIBLE);
        } else {
            // When shown, the bonus text takes the place of the amount, so the amount view is
            // hidden.
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount")).setVisibility(View.INVISIBLE);
            bonusDescView.setVisibility(View.VISIBLE);
            bonusDescView.setText(bonusDescription);
        }

        // Description
        CustomTextView descTextView = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "description"));

        // A replaced item gets the replacement text in red; for any other item the description
        // view is hidden.
        if (isReplacedItem) {
            String text = resources.getString(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_store_confirm_replace_description"));
            descTextView.setText(text);
            int color = resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "red"));
            descTextView.setTextColor(color);
        } else {
            descTextView.setVisibility(View.INVISIBLE);
        }

        // Warning icon
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "warning_icon"))
                .setVisibility(isReplacedItem ? View.VISIBLE : View.INVISIBLE);

        // Failures while filling this section are ignored.
        try {
            CustomTextView warningDescription = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "mw_description"));
            String warnDescText;
            // Here a replaced item gets empty text, and every other item gets the placement
            // description.
            if (isReplacedItem) {
                warnDescText = "";
            } else {
                warnDescText = resources.getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_store_confirm_place_description"));
            }
            warningDescription.setText(warnDescText);

            ImageView mwCurrencyIcon = (ImageView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "mw_inner_currency_icon"));
            mwCurrencyIcon.setImageResource(storeItem.getCurrencyIconId());
            CustomTextView mwCurrencyAmount = (CustomTextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "mw_inner_currency"));
            mwCurrencyAmount.setText(NumberFormatter.formatAbbreviated((long) storeItem.hrItem.currencyCost));
        } catch (IllegalArgumentException ignored) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == buyButton) {
            final int id = itemId;
            final int qty = quantity;
            // The wait dialog stays up until the response handler hides it.
            WaitProgressDialog.showDialog(context);
            // The command holds the context only through a weak reference, so a pending request
            // does not keep the activity from being collected.
            WeakReference<Context> weakContext = new WeakReference<Context>(context);
            new Command(weakContext, "buy_item", "hateandrevenge.hateandrevenge",
                        Command.makeParams(id, qty), new BuyCommandProtocol(weakContext));
        }
    }

    /**
     * Handles the "buy_item" response and hands the updated player details back to the store activity.
     */
    final class BuyCommandProtocol extends HateAndRevengeCommandProtocol {
        public BuyCommandProtocol(WeakReference<Context> context) {
            super(context);
        }

        @Override
        public void onCommandSuccess(CommandResponse result) {
            // The return value is cast to a map, and Jackson converts it into a PlayerStateBundle
            // before any UI work.
            Map<String, Object> response = (Map<String, Object>)result.mReturnValue;
            final PlayerStateBundle details = RPGPlusApplication.getObjectMapper()
                    .convertValue(response, new TypeReference<PlayerStateBundle>() {
                    });
            WaitProgressDialog.hideDialog();
            Context context = contextRef.get();
            // If the context was collected or is not the store activity, nothing more happens and
            // this dialog stays open.
            if (context instanceof HateAndRevengeStoreActivity) {
                HateAndRevengeStoreActivity activity = (HateAndRevengeStoreActivity)context;

                // Set details to the intent as the result.
                WaitProgressDialog.hideDialog();
                Intent intent = new Intent();
                intent.putExtra("details", details);
                // The bundle is returned under the details key with result code 200, so the
                // activity that started the store for a result can read it once this one finishes.
                activity.setResult(200, intent);
                activity.finish();

                //Dismiss own dialog
                StoreConfirmDialog.this.dismiss();
            }
        }

    }
}
