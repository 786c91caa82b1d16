/*
 * Shows an item set's cards in a horizontal list and offers a button into the special store. The
 * constructor stores the set id, starts SplashItemsLoadTask to build the cards, and wires the
 * store and close buttons. The task later fills the list through a SplashCardAdapter.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.game.activities.store.StoreSpecialActivity;
import jp.talveren.rpgplus.game.ui.StyleableButton;

public class LimitedSetSplashDialog extends UncrashableDialog {

	private static final String CLASS_TAG = LimitedSetSplashDialog.class.getSimpleName();
	final int rewardSetId;

	public LimitedSetSplashDialog(Context context, int rewardSetId) {
		super(context, R.style.Theme_Translucent_Dim);
		this.setContentView(R.layout.limited_set_splash);

		// Assigned before the task starts, because the task reads rewardSetId for its query.
		this.rewardSetId = rewardSetId;

		new SplashItemsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())).executeFor(this.getContext());

		StyleableButton goToStoreButton = (StyleableButton) this.findViewById(R.id.go_to_store_button);
		goToStoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the constructor's context to open the special store, then closes this
				// dialog.
				final Intent intent = new Intent(context, StoreSpecialActivity.class);
				context.startActivity(intent);
				LimitedSetSplashDialog.this.dismiss();
			}
		});

		View closeButton = this.findViewById(R.id.close_dialog_button);
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Display-only adapter: rows are disabled, a null card list counts as empty, and each card is
	 * drawn with the troop card populator.
	 */
	static final class SplashCardAdapter extends BaseAdapter {
		final LayoutInflater inflater;
		final List<ItemCardData> items;

		@Override
		public final Object getItem(int i) {
			return this.getItemAt(i);
		}

		public SplashCardAdapter(List<ItemCardData> cards) {
			// Inflates through the application context rather than the dialog's context.
			this.inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = cards;
		}

		private final ItemCardData getItemAt(int i) {
			return items == null ? null : items.get(i);
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so tapping a card does nothing.
			return false;
		}

		@Override
		public final int getCount() {
			return this.items == null ? 0 : this.items.size();
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			View convertView = view;
			final AbstractCardPopulator populator;
			// A recycled view keeps its populator in the tag, so each view is inflated and given a
			// populator only once.
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.reward_card_le_splash, parent, false);
				populator = TroopCardPopulatorFactory.getInstance().createCardPopulator(convertView);
				convertView.setTag(populator);
			} else {
				populator = (AbstractCardPopulator) convertView.getTag();
			}

			populator.populate(this.getItemAt(position));
			return convertView;
		}
	}
}
