package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildTournamentRewardItem;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Horizontal list of guild tournament reward tiers: each card shows the reward item and the rank
 * the tier reaches down to. The list is the caller's and is read in place; the caller notifies
 * the adapter after changing it. Reward items are read from the database once per item id.
 */
public final class TournamentListAdapter<T extends GuildTournamentRewardItem> extends BaseAdapter {
    private final Context context;
    private final List<T> rewards;
    private final Map<Integer, Item> itemsById = new HashMap<Integer, Item>();

    public TournamentListAdapter(Context context, List<T> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public T getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "reward_card_small"), parent, false);
        }
        final T reward = rewards.get(position);
        final TextView rankView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_textview"));
        rankView.setText(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "gt_rewards_the_top"), reward.getMaxRank()));

        final TextView nameView = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
        final RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        final int itemId = reward.getRewardTypeId();
        if (itemsById.containsKey(itemId)) {
            final Item item = itemsById.get(itemId);
            nameView.setText(item != null ? item.mName : "");
            imageView.loadPath(item != null ? ImagePaths.storeImagePath(item) : null);
        } else {
            nameView.setText("");
            imageView.setImageDrawable(null);
            loadItem(itemId);
        }
        return convertView;
    }

    /**
     * Reads the reward item in the background, then redraws the list with it. A null result is
     * kept too, so a missing item is looked up only once.
     */
    private void loadItem(final int itemId) {
        itemsById.put(itemId, null);
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            private Item item;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, itemId);
            }

            @Override
            protected void onPostExecute() {
                itemsById.put(itemId, item);
                notifyDataSetChanged();
            }
        }.executeFor(context);
    }
}
