/*
 * Turns a list of rewards into cards. Each position pairs the reward at that index with the
 * RewardItem at the same index in entries and builds card data from both. The card is flagged when
 * the player's owned count minus the reward quantity is zero or below. A card populator cached in
 * the view's tag then renders it. The row count follows items only, so entries must be at least as
 * long as items.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Simple adapter to translate rewards to card data, which is rendered
 * using a card populator.
 */
public final class RewardCardAdapter<T extends LeaderboardRewardInterface> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> items;
    private final ArrayList<RewardItem> entries;
    private final int layoutResId;
    private final boolean showBadge;

    /**
     * Create a RewardCardAdapter with the small reward card layout
     *
     * @param context
     *            a valid context
     * @param items
     *            The list of items to display
     * @param entries
     *            The list of local database items to display (should line up 1-1 with {@link #items} by index)
     */
    public RewardCardAdapter(Context context, List<T> items, ArrayList<RewardItem> entries) {
        // The public constructor always uses the small card layout with the badge flag set.
        this(context, items, entries, R.layout.reward_card_small_listview_wrapper, true);
    }

    private RewardCardAdapter(Context context, List<T> items, ArrayList<RewardItem> entries,
                       int layoutResId, boolean showBadge) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.entries = entries;
        this.layoutResId = layoutResId;
        this.showBadge = showBadge;
    }

    @Override
    public final int getCount() {
        // A null items list shows no rows.
        return items == null ? 0 : items.size();
    }

    private T itemAt(int position) {
        return items.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PlayerStats playerStats = GameState.getInstance().player;
        T rewardType = itemAt(position);
        RewardItem entry = entries.get(position);  // the item itself

        int hashCode = layoutResId;
        if (convertView == null) {
            convertView = inflater.inflate(hashCode, null);
        }
        // load data
        DisplayItem cardData = entry.buildDisplayReward(rewardType);
        long playerQuantity = playerStats.getItemCount(entry.item.mId);
        // Example: owning 3 against a reward quantity of 3 gives 0, so the card is flagged; owning
        // 5 gives 2, so it is not. The quantity is cast to int before the subtraction.
        if ((playerQuantity - (int)rewardType.getQuantity()) <= 0) {
            cardData.setFlagged(true);
        }

        AbstractCardPopulator populator;
        Object tag = convertView.getTag();
        // A view whose tag is missing or is not a populator gets a new populator created and
        // stored in the tag, so later reuse of that view skips creation.
        if (tag == null || !(tag instanceof AbstractCardPopulator)) {
            populator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(convertView);
            convertView.setTag(populator);
        } else {
            populator = (AbstractCardPopulator) tag;
        }
        populator.populate(cardData);
        return convertView;
    }
}
