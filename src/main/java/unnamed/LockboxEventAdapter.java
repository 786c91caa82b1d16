/*
 * Lists rewards as cards, each with its quantity, description and a price in the game's currency
 * item. The caller sets the public items list after construction, and until then the list is
 * empty. getView reuses rows through LockboxViewHolder and fills each card from the reward and its
 * row data. It loads the currency icon from GameState's current currency item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class LockboxEventAdapter extends BaseAdapter {

	/**
	 * Assigned by the caller. getCount treats null as empty.
	 */
	public List<ItemRewardPair> items;
	private final Context context;
	private final LayoutInflater inflater;
	final GenericEvent event;

	/**
	 * Constructor for loading cards from a list. Does not populate the list - that must be done separately.
	 * 
	 * @param context
	 *        the context to use
	 */
	public LockboxEventAdapter(Context context) {
		this.context = context;
		// Read once at construction, so a later change of the active event is not seen here.
		this.event = GameState.getInstance().activeEvent;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LockboxViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.lockbox_event_item, parent, false);
			holder = new LockboxViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LockboxViewHolder) convertView.getTag();
		}

		// Get the reward for this position
		final ItemRewardPair reward = this.items.get(position);
		// The card data comes from the reward, while quantity and description come from the row
		// item and are set over it.
		DisplayItem displayItem = reward.reward.buildDisplayReward((LeaderboardRewardInterface) null);
		displayItem.setQuantity((long) reward.item.mRewardQuantity);
		displayItem.setDescription(reward.item.mRewardDescription);
		holder.populator.populate(displayItem);

		// Set the currency icon
		if (holder.currencyIcon != null) {
			final Item currencyItem = GameState.getInstance().currencyItem;
			// Stays null when there is no currency item, and that null path is still passed to the
			// icon view.
			String currencyPath = null;

			if (currencyItem != null) {
				currencyPath = ImagePaths.storeImagePath(currencyItem);
			}

			holder.currencyIcon.loadPath(currencyPath);
		}

		// Set the price
		ViewUtils.setText(holder.currencyText, String.valueOf(reward.item.mCurrencyRequirement));

		return convertView;
	}

	/*
	 * ViewHolder for this adapter's views.
	 */
	static final class LockboxViewHolder {
		final AbstractCardPopulator populator; 
		final RPGPlusAsyncImageView currencyIcon;
		final TextView currencyText;

		public LockboxViewHolder(View itemView) {
			// The populator comes from the building card factory. The two currency views are
			// looked up once per inflated row, and getView checks the icon for null before using
			// it.
			this.populator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(itemView);
			this.currencyIcon = (RPGPlusAsyncImageView) itemView.findViewById(R.id.aiv_bottom_currency);
			this.currencyText = (TextView) itemView.findViewById(R.id.tv_bottom_currency);
		}
	}

}
