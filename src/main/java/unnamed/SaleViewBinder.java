/*
 * Fills the sale price, discount, limit and banner views of a store card through a holder of
 * looked-up views. createHolder finds the views once in a card layout. bindPrice, bindLimit and
 * setBannerVisible then write into that holder and can be called again whenever the card is
 * reused. All binding methods are static, so the singleton instance holds no state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.SaleItem;

public final class SaleViewBinder {

    /**
     * Created eagerly, so getInstance returns this object without entering its null branch.
     */
    private static SaleViewBinder instance = new SaleViewBinder();

    public static SaleViewBinder getInstance() {
        if (instance == null) {
            instance = new SaleViewBinder();
        }
        return instance;
    }

    private SaleViewBinder() {

    }

    /**
     * The sale item decides the currency: gold if its gold cost is positive, else respect if its
     * respect cost is positive, else cash, even when the cash cost is zero. Both prices are
     * per-unit costs times quantity. For example, sale gold 8, original gold 10 and quantity 3
     * show 24 against 30, and the discount text is formed from 24 and 30. goldCost, cashCost and
     * respectCost are the non-sale prices for each branch.
     */
    public static void bindPrice(Context context, SaleViewHolder holder, SaleItem saleItem, long goldCost, long cashCost, long respectCost, long quantity) {
        String sales;

        if (saleItem.goldCost > 0) {
            holder.oldCurrencyImage.setImageResource(R.drawable.icon_gold_currency_small);
            holder.currencyImage.setImageResource(R.drawable.icon_gold_currency_small);
            holder.currencyValue.setTextColor(context.getResources().getColor(R.color.white));
            holder.oldCurrencyValue.setTextColor(context.getResources().getColor(R.color.white));
            holder.currencyValue.setText(TextFormatUtils.formatAbbreviated(saleItem.goldCost * quantity, true));
            holder.oldCurrencyValue.setText(TextFormatUtils.formatAbbreviated(goldCost * quantity, true));

            sales = TextFormatUtils.formatSalesOff(saleItem.goldCost * quantity, goldCost * quantity);
        } else if (saleItem.respectCost > 0) {
            holder.oldCurrencyImage.setImageResource(R.drawable.icon_respect_currency_small);
            holder.currencyImage.setImageResource(R.drawable.icon_respect_currency_small);
            holder.currencyValue.setTextColor(context.getResources().getColor(R.color.white));
            holder.oldCurrencyValue.setTextColor(context.getResources().getColor(R.color.white));
            holder.currencyValue.setText(TextFormatUtils.formatAbbreviated(saleItem.respectCost * quantity, true));
            holder.oldCurrencyValue.setText(TextFormatUtils.formatAbbreviated(respectCost * quantity, true));

            sales = TextFormatUtils.formatSalesOff(saleItem.respectCost * quantity, respectCost * quantity);
        } else {
            holder.oldCurrencyImage.setImageResource(R.drawable.icon_cash_currency_small);
            holder.currencyImage.setImageResource(R.drawable.icon_cash_currency_small);
            // Cash prices use money_green while gold and respect prices use white. Every bind
            // resets both icons and both text colors, so a reused card never keeps the previous
            // currency's look.
            holder.currencyValue.setTextColor(context.getResources().getColor(R.color.money_green));
            holder.oldCurrencyValue.setTextColor(context.getResources().getColor(R.color.money_green));
            holder.currencyValue.setText(TextFormatUtils.formatAbbreviated(saleItem.moneyCost * quantity, true));
            holder.oldCurrencyValue.setText(TextFormatUtils.formatAbbreviated(cashCost * quantity, true));

            sales = TextFormatUtils.formatSalesOff(saleItem.moneyCost * quantity, cashCost * quantity);
        }

        holder.percentOffText.setText(sales);
    }

    public static void bindLimit(Context context, SaleViewHolder holder, SaleItem saleItem) {
        TextView view = holder.limitText;
        // A limit of zero or below empties and hides the text, so a reused card shows no old
        // limit.
        if (saleItem.playerLimit > 0) {
            view.setText(context.getString(R.string.item_sales_limit, saleItem.playerLimit));
            ViewUtils.setViewVisibility(view, View.VISIBLE);
        } else {
            view.setText("");
            ViewUtils.setViewVisibility(view, View.GONE);
        }
    }

    /**
     * The flag only decides whether the targeted-sale banner is shown or removed from layout. No
     * other view changes.
     */
    public static void setBannerVisible(SaleViewHolder holder, boolean hasLimit) {
        if (hasLimit) {
            ViewUtils.setViewVisibility(holder.targetedSaleBanner, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.targetedSaleBanner, View.GONE);
        }
    }

    /**
     * A view missing from the layout leaves its holder field null, since findViewById returns null
     * for an id it cannot find.
     */
    public static SaleViewHolder createHolder(RelativeLayout layout) {
        SaleViewHolder holder = new SaleViewHolder();
        holder.root = layout;

        holder.oldCurrencyImage = (ImageView) layout.findViewById(R.id.old_currency_image_imageview);
        holder.currencyImage = (ImageView) layout.findViewById(R.id.currency_image_imageview);
        holder.oldCurrencyValue = (TextView) layout.findViewById(R.id.old_currency_value_textview);
        holder.currencyValue = (TextView) layout.findViewById(R.id.currency_value_textview);
        holder.percentOffText = (TextView) layout.findViewById(R.id.percent_off_textview);
        holder.limitText = (TextView) layout.findViewById(R.id.limit_textview);
        holder.targetedSaleBanner = (ImageView) layout.findViewById(R.id.targeted_sale_banner);
        holder.saleBanner = layout.findViewById(R.id.sale_banner);

        return holder;
    }

    /**
     * View cache for one card. Its public fields are set here only by createHolder.
     */
    public static final class SaleViewHolder {
        public View root;

        public ImageView oldCurrencyImage;
        public ImageView currencyImage;
        public TextView oldCurrencyValue;
        public TextView currencyValue;
        public TextView percentOffText;

        public ImageView targetedSaleBanner;

        public TextView limitText;

        public View saleBanner;
    }
}
