/*
 * Lists tier pack rewards, one reward card per row, from a list given through setRewards. Until
 * that call the list is null, so getCount reports zero and getItem returns null. Rows whose reward
 * has no card subject keep their place but are made invisible.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.TierReward;

public final class TierRewardAdapter extends BaseAdapter {

    private final Context context;
    private List<TierReward> rewards;

    public TierRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards == null ? null : rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rewards have no ids of their own, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIds.getId(ResourceLookup.layoutClass, "reward_card_tier_pack"), parent, false);
        }
        PopulatorHolder holder = PopulatorHolder.forView(convertView);
        // Get the reward.
        TierReward reward = rewards.get(position);
        // If it has a card, show it otherwise make it invisible.
        if (reward.cardSubject != null) {
            convertView.setVisibility(View.VISIBLE);
            holder.populate(reward.cardSubject);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, and a later reuse of the view sets
            // it visible again before populating it.
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Sorts the caller's list in place by TierReward's natural order and keeps that same list, so
     * later changes made by the caller show up in the adapter.
     */
    public void setRewards(List<TierReward> rewards) {
        // Sort the rewards so that we show them in the correct order.
        Collections.sort(rewards);
        this.rewards = rewards;
    }
}
