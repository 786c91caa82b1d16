/*
 * Lists leaderboard reward tiers as cards. Each position pairs the LeaderboardReward in rewards
 * with the RewardItem at the same index in entries, builds card data from both, labels the rank
 * range and picks a background. Both lists are filled from outside: rewards is assigned directly,
 * and RewardItemLoadTask appends to entries on the database thread and then notifies this adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.uilib.image.ResampleImageView;

public final class LeaderboardRewardAdapter extends BaseAdapter {

    public List<LeaderboardReward> rewards;

	final List<RewardItem> entries;
	private final LayoutInflater inflater;
	public final Context context;

	public LeaderboardRewardAdapter(Context parentContext) {
		context = parentContext;
        entries = new ArrayList<RewardItem>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count follows entries only, so rewards must hold at least as many elements.
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
        RewardItem entry = entries.get(position);
        // A null slot in entries reports -1 as its id.
        return entry != null ? entry.item.mId : -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.lockbox_major_reward_cell, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
        RewardItem entry = entries.get(position);
        LeaderboardReward reward = rewards.get(position);
        boolean isTop = (position == 0);

        // A null entry leaves the card as a recycled view last showed it. Only the rank label and
        // the background are updated.
        if (entry != null) {
            DisplayItem cardData = entry.buildDisplayReward(reward);
            cardData.setQuantity(reward.getQuantity());

            holder.populator.populate(cardData);
        }
        // Examples: ranks 1 to 10 show "Top 10", ranks 5 to 5 show "Rank 5", and ranks 11 to 50
        // show "Rank 11~50".
        if (reward.mMinRank == 1) {
            ViewUtils.setText(holder.nameView, "Top " + reward.mMaxRank);
        } else if (reward.mMaxRank == reward.mMinRank) {
            ViewUtils.setText(holder.nameView, "Rank " + reward.mMinRank);
        } else {
            ViewUtils.setText(holder.nameView, "Rank " + reward.mMinRank + "~" + reward.mMaxRank);
        }

        // Only the first row gets the top background. Every other row gets the regular one.
        if (isTop) {
            holder.imageView.setDrawablePath("backgrounds/leaderboard_top_bg.png");
        } else {
            holder.imageView.setDrawablePath("backgrounds/leaderboard_rup_bg.png");
        }

		return view;
	}

	static final class ViewHolder {
		final TextView nameView;
		final AbstractCardPopulator populator;
		final ResampleImageView imageView;

        public ViewHolder(View view) {
            populator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(view);
            nameView = (TextView) view.findViewById(R.id.lockbox_item_spread_textview);
            imageView = (ResampleImageView) view.findViewById(R.id.lockbox_cell_syncimageview);
        }
	}
}
