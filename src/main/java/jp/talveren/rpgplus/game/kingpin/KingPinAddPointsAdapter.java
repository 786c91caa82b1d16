/*
 * Backs a list of VIP-point packs: each row shows a pack's points and its gold price. Tapping the
 * gold area gives the row's position and item to a BuyButtonClickListener built with this adapter.
 * The adapter's listener field holds the ListAdapterListener passed to the constructor. A null
 * item list is treated as an empty list.
 */
package jp.talveren.rpgplus.game.kingpin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.KingPinAddPointsItem;

import unnamed.LocalizedStrings;
import unnamed.BuyButtonClickListener;

public class KingPinAddPointsAdapter extends BaseAdapter {

    public final ArrayList<KingPinAddPointsItem> items;

    public final LayoutInflater inflater;
    
    /**
     * Callback for buy presses, receiving the row position and its item.
     */
    public interface ListAdapterListener {
        void onClickAtBuyButton(int position, KingPinAddPointsItem item);
    }
    
    /**
     * Listener for buy button  pressed
     */
    public KingPinAddPointsAdapter.ListAdapterListener listener;
    
    /**
     * Constructor of the kingpin store add points adapter
     */
    public KingPinAddPointsAdapter(Context context, ArrayList<KingPinAddPointsItem> items,KingPinAddPointsAdapter.ListAdapterListener listener) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind one.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        KingPinAddPointsAdapter.ViewHolder tmpHolder;
        // The row is inflated once and its views are cached in a tag holder; recycled rows reuse
        // that holder.
        if (convertView == null) {
            tmpHolder = new KingPinAddPointsAdapter.ViewHolder();
            // Layout and view ids are resolved by name at run time through LocalizedStrings.
            convertView = inflater.inflate(LocalizedStrings.getLayoutId("kingpin_store_item"), parent, false);
            tmpHolder.vipPointsText = (TextView) convertView.findViewById(LocalizedStrings.getViewId("txtVIPPoints"));
            tmpHolder.goldText = (TextView) convertView.findViewById(LocalizedStrings.getViewId("txtGold"));
            tmpHolder.goldLayout = (LinearLayout) convertView.findViewById(LocalizedStrings.getViewId("llGold"));
            convertView.setTag(tmpHolder);
        }
        else {
            tmpHolder = (KingPinAddPointsAdapter.ViewHolder) convertView.getTag();
        }

        holder = tmpHolder;

        final KingPinAddPointsItem item = items.get(position);

        // For example, a pack with 50 VIP points shows "50 KINGPIN POINTS".
        holder.vipPointsText.setText(item.getVipPoints() + " KINGPIN POINTS");
        holder.goldText.setText(String.valueOf(item.getGold()));
        // A new listener is attached on every bind, so a recycled row buys the item at its current
        // position rather than the one it first showed.
        holder.goldLayout.setOnClickListener(new BuyButtonClickListener(this, position, item));
        
        return convertView;
    }

    private static class ViewHolder {
        public LinearLayout goldLayout;
        public TextView goldText;
        public TextView vipPointsText;
    }
}
