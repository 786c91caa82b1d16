package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Loads the event's reward item in the background and fills the reward panel and the win text of
 * the start popup.
 */
final class StartPopupRewardLoadTask extends DatabaseAgent.DatabaseTask {
	private Item rewardItem;
	final HardCoreBossStartPopup  popup;
	final Context                 context;
	final StartupPopups.DailyGroupRankEventDetail detail;
	
	StartPopupRewardLoadTask( final HardCoreBossStartPopup             startPopup,
			final DatabaseAgent               agent, final StartupPopups.DailyGroupRankEventDetail detail, final Context context ) {
		agent.super();
		this.popup = startPopup;
		this.detail = detail;
		this.context = context;
	}
	
	@Override
	protected void doInBackground( final DatabaseAdapter adapter ) {
		this.rewardItem =
				RPGPlusApplication.getCustomDatabaseTable().getItem( adapter,
						this.detail.rewardItemId );
	}

	@Override
	protected void onPostExecute() {
		// The popup may have been dismissed while the query ran; its views are left untouched
		// then.
		if (!this.popup.isShowing()) {
			return;
		}
		final View rewardPanel = this.popup.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "reward_panel"));
		if (this.rewardItem != null) {
			final BonusCardFactory cardFactory = new BonusCardFactory();
			final DisplayItem displayItem = new DisplayItem(this.rewardItem);
			cardFactory.createCardPopulator(rewardPanel).populate(displayItem);
		} else {
			// INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift
			// when there is no item.
			rewardPanel.setVisibility(View.INVISIBLE);
		}
		final TextView winText = (TextView) this.popup.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "win_text"));
		int winTextRes = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_start_popup_win");
		// The string resource takes the rank points as its single format argument.
		winText.setText(this.context.getString(winTextRes,
				(Object) this.detail.rankPoints));
	}
}
