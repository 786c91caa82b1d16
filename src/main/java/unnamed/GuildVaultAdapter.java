/*
 * A read-only list of guild vault contents, with one row for each donatable in the game state.
 * Each row shows the name, the icon and the formatted amount held, read from GuildResourceManager.
 * No rows appear until the items map is assigned through package access. Every row is disabled, so
 * the list only displays data.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.text.AutoResizeTextView;

public final class GuildVaultAdapter extends BaseAdapter {
    /**
     * The list is read once, when the class is first initialized, and every adapter shares that
     * same list object. Changes made inside it show up in the list; a new list later placed in
     * GameState does not.
     */
    private static final List<Donatable> donatables = GameState.getInstance().donatables;
    public static final Map<String, Integer> DONATE_TYPE_TO_ICON = new HashMap<String, Integer>();

    static {
        DONATE_TYPE_TO_ICON.put("money",
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big"));
        DONATE_TYPE_TO_ICON.put("gold",
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, "hud_icon_gold_2x"));
    }

    private final LayoutInflater inflater;
    /**
     * Looked up by donateTypeId for "item" donatables. While it is null, getCount reports no rows.
     */
    SparseArray<Item> items;
    private Context context;
    
    public GuildVaultAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Returning false for every position makes no row clickable or selectable.
     */
    public boolean isEnabled(int pos) {
        return false;
    }


    public int getCount() {
        return items == null ? 0 : donatables.size();
    }

    public Object getItem(int position) {
        return donatables.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static final class VaultItemHolder {
        TextView nameTxt;
        RPGPlusAsyncImageView iconImg;
        TextView itemAmount;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        VaultItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_vault_tab_item"), parent, false);
            holder = new VaultItemHolder();
            holder.iconImg = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_icon"));
            // The views are cast to AutoResizeTextView but kept in TextView fields.
            holder.nameTxt = (AutoResizeTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_name"));
            holder.itemAmount = (AutoResizeTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_amount"));
            convertView.setTag(holder);
        } else {
            holder = (VaultItemHolder) convertView.getTag();
        }

        if (holder != null) {
            Donatable donatable = (Donatable) getItem(position);
            Item item;
            String itemName;
            if ("item".equals(donatable.donateType)) {
                item = items.get(donatable.donateTypeId);
                itemName = item.mName.toUpperCase();
                // The resource key is "item" followed by the item id; for example, id 42 gives
                // "item42".
                String resourceType = "item" + item.mId;
                holder.itemAmount.setText(GuildResourceManager.getInstance().getFormattedAmount(resourceType));
            } else {
                item = GuildResourceManager.MONEY_ITEM;
                itemName =context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "alliance_city_item_money"));
                // Non-item types use their donateType string as the key, and the amount is shown
                // with a "$ " prefix.
                String resourceType = donatable.donateType;
                holder.itemAmount.setText("$ " + GuildResourceManager.getInstance().getFormattedAmount(resourceType));
            }
            holder.nameTxt.setText(itemName);
            GuildResourceManager.setItemIcon(holder.iconImg, item);

            // All three views are made visible on every bind, whatever state a recycled view was
            // in.
            holder.nameTxt.setVisibility(View.VISIBLE);
            holder.iconImg.setVisibility(View.VISIBLE);
            holder.itemAmount.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * When a dialog this listener is set on is dismissed, every row is redrawn, so the amounts are
     * read again from GuildResourceManager.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            GuildVaultAdapter.this.notifyDataSetChanged();
        }
    };
}
