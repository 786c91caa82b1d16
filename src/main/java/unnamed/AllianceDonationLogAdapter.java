/*
 * Fills a list in which no row can be clicked, with one row per guild member's donations: level,
 * name, outfit portrait and a nested grid of per-resource amounts. The outer getView reuses rows
 * through ViewHolder. When a row is reused, it swaps the new entry's amount map into that row's
 * existing ResourceAdapter. Each grid has one cell per entry in the shared donatables list, and
 * ResourceAdapter matches each cell's donatable to a key of the amount map to pick its icon and
 * number. The constructor builds the portrait loader from the entries in list order, so positions
 * line up.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.guildtournament.BaseLeaderBoardAdapter;

public final class AllianceDonationLogAdapter extends BaseLeaderBoardAdapter {
    /**
     * Maps the donate types "money" and "gold" to drawable ids, resolved once when the class
     * loads.
     */
    public static final Map<String, Integer> DONATE_TYPE_TO_ICON;
    static {
        DONATE_TYPE_TO_ICON = new HashMap<String, Integer>();
        DONATE_TYPE_TO_ICON.put("money", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big"));
        DONATE_TYPE_TO_ICON.put("gold", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "hud_icon_gold_2x"));
    }

    /**
     * Read once when the class loads and shared by every ResourceAdapter; its size and order set
     * the cells of every row's grid.
     */
    private static final List<Donatable> donatables = GameState.getInstance().donatables;

    private List<ResourceAdapter> resourceAdapters = new ArrayList<ResourceAdapter>();
    private final LayoutInflater inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * Stays null when the constructor receives a null list.
     */
    private RecyclingOutfitPortraitLoader imageLoader;

    public AllianceDonationLogAdapter(List<DonationEntry> entries, Context c) {
        super(entries);
        if (entries != null) {
            // One outfit per entry, in the same order, so the position passed to imageLoader.load
            // in getView picks this entry's outfit; three entries give outfits at indexes 0 to 2.
            List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(entries.size());
            for (DonationEntry entry : entries) {
                outfits.add(new PlayerOutfit(entry.member.mOutfitBaseCacheKey));
            }
            imageLoader = new RecyclingOutfitPortraitLoader(c, outfits);
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself disabled, so list taps and selection do nothing on these rows.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DonationEntry donationEntry = (DonationEntry) getItem(position);

        // A fresh row builds its holder and a ResourceAdapter bound to this entry's map, and the
        // holder is kept on the view tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_donation_log_entry"), parent, false);
            holder = new ViewHolder();
            holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_entry_player_icon"));
            holder.level = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_entry_level_textview"));
            holder.nameView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_entry_name"));
            holder.rankImage = (ImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_entry_rank_image"));
            holder.resourceGrid = (GridView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gridview"));
            holder.resourceAdapter = new ResourceAdapter(donationEntry.donations);
            holder.resourceGrid.setAdapter(holder.resourceAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row still holds the previous entry's map, so the new map is swapped in and
            // the grid told to redraw; without this the grid would show another member's amounts.
            holder.resourceAdapter.amounts = donationEntry.donations;
            holder.resourceAdapter.notifyDataSetChanged();
        }

        holder.level.setText(String.valueOf(donationEntry.member.mLevel));
        holder.nameView.setText(donationEntry.member.mUsername);

        // position indexes the outfit list built in the constructor.
        imageLoader.load(holder.icon, donationEntry.member.mOutfitBaseCacheKey, donationEntry.member.mImageBaseCacheKey, position);

        // Visibility is set on every bind, so a recycled row shows these views whatever state it
        // was left in.
        holder.icon.setVisibility(View.VISIBLE);
        holder.level.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.resourceGrid.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    protected final boolean isYou(Object item) {
        DonationEntry entry = (DonationEntry) item;
        // True only when the entry's member has the same player ID as the player held in
        // GameState.
        return GameState.getInstance().player.player.mPlayerID.equals(entry.member.mPlayerID);
    }

    @Override
    protected final int getRank(Object item) {
        // Every entry reports rank 0.
        return 0;
    }

    /* The view holder for each entry in the leaderboard. */
    static final class ViewHolder extends LeaderViewHolder {
        public RPGPlusAsyncImageView icon;
        public TextView level;
        public ResourceAdapter resourceAdapter;
        public GridView resourceGrid;
        public TextView nameView;
        public ImageView rankImage;
    }

    /**
     * Grid adapter for one row: its cells follow the shared donatables list, and the outer adapter
     * replaces amounts when the row is reused.
     */
    final class ResourceAdapter extends BaseAdapter {
        HashMap<Item, Long> amounts;

        public ResourceAdapter(HashMap<Item, Long> amounts) {
            this.amounts = amounts;
        }

        @Override
        public final int getCount() {
            return donatables.size();
        }

        @Override
        public final Object getItem(int position) {
            return donatables.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ResourceViewHolder resourceHolder;

            if (convertView == null) {
                convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_donation_log_entry_resource"), parent, false);
                resourceHolder = new ResourceViewHolder();
                resourceHolder.icon = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_icon"));
                resourceHolder.amount = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_amount"));
                convertView.setTag(resourceHolder);
            } else {
                resourceHolder = (ResourceViewHolder) convertView.getTag();
            }

            // Binding is skipped only when the view tag is null; the cell is then returned
            // unchanged.
            if (resourceHolder != null) {
                Donatable donatable = (Donatable) getItem(position);
                Item item = null;
                boolean isMoney = false;
                // For "item" donatables, the matching key is found by comparing item ids, after
                // skipping MONEY_ITEM by identity. Any other donate type, such as "money" or
                // "gold", maps to MONEY_ITEM.
                if ("item".equals(donatable.donateType)) {
                    for (Map.Entry<Item, Long> entry : amounts.entrySet()) {
                        if (entry.getKey() == GuildResourceManager.MONEY_ITEM) {
                            continue;
                        }
                        if (entry.getKey().mId == donatable.donateTypeId) {
                            item = entry.getKey();
                            break;
                        }
                    }
                } else {
                    item = GuildResourceManager.MONEY_ITEM;
                    isMoney = true;
                }

                // An item the member never donated has no key, so the donatable's own item
                // supplies the icon and the amount reads 0. Example: donateTypeId 7 with keys only
                // for id 3 and MONEY_ITEM shows donatable.item with "0".
                if (!isMoney && item == null) {
                    item = donatable.item;
                    resourceHolder.amount.setText("0");
                } else {
                    // Money is looked up under MONEY_ITEM; a member who gave no money gets null
                    // here and shows 0.
                    Long ll = amounts.get(item);
                    if (ll == null) {
                        resourceHolder.amount.setText("0");
                    } else {
                        String amount = ll.toString();
                        resourceHolder.amount.setText(amount);
                    }
                }

                GuildResourceManager.setItemIcon(resourceHolder.icon, item);

                // Cells whose item has one of these three ids keep their grid slot but hide the
                // icon and amount; INVISIBLE keeps the layout, and the else branch restores both
                // on a recycled cell.
                if (item != null && (30000504 == item.mId ||
                                     item.mId == 30000505 ||
                                     item.mId == 30000506)) {
                    resourceHolder.icon.setVisibility(View.INVISIBLE);
                    resourceHolder.amount.setVisibility(View.INVISIBLE);
                } else {
                    resourceHolder.icon.setVisibility(View.VISIBLE);
                    resourceHolder.amount.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        final class ResourceViewHolder {
            RPGPlusAsyncImageView icon;
            TextView amount;
        }
    }
}
