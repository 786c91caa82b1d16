package jp.talveren.rpgplus.game.activities.store;

import android.graphics.Color;

import com.lorsarix.crimecity.R;

import java.util.Arrays;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.StorePackage;
import jp.talveren.rpgplus.data.databaserow.StorePackageDetail;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTable;
import jp.talveren.uilib.text.FloatingTextsView;

import unnamed.GameState;
import unnamed.TextFormatUtils;

/**
 * Looks up a bought store package and shows its cost and quantity as floating text on the PurchaseItemDialog.
 */
public final class StorePackageLoadTask extends DatabaseAgent.DatabaseTask {

	private StorePackage storePackage;
	private StorePackageDetail storePackageDetail;
	private Item item;
	final PurchaseItemDialog dialog;
	final int packageId;

	/**
	 * Calls the inner-class constructor on the given agent, which the enclosing-instance syntax
	 * requires.
	 */
	public StorePackageLoadTask(PurchaseItemDialog dialog, DatabaseAgent databaseAgent, int _packageId) {
		databaseAgent.super();
		this.dialog = dialog;
		this.packageId = _packageId;
	}

	@Override
	protected void doInBackground(DatabaseAdapter databaseAdapter) {
		CustomCrimeCityDatabaseTable table = RPGPlusApplication.getCustomDatabaseTable();
		storePackage = table.getStorePackageByPackageId(databaseAdapter, packageId);
		storePackageDetail = table.getStorePackageDetail(databaseAdapter, packageId);
		// Needs the package found above; if no package matches packageId, this line throws.
		item = table.getItem(databaseAdapter, storePackage.mItemId);
	}

	@Override
	protected void onPostExecute() {
		FloatingTextsView floaterView = (FloatingTextsView) dialog.findViewById(R.id.floater);
		GameState gs = GameState.getInstance();
		int itemId = storePackage.mItemId;

		// Currency priority is gold, then respect, then money; the first cost above zero is shown.
		// For example, gold 0 and respect 5 gives "-5 respect".
		long cost = gs.getGoldCostForItem(itemId, storePackageDetail.mGoldCost);
		final String firstText;
		if (cost > 0) {
			firstText = "-" + TextFormatUtils.formatCount(cost) + " gold";
		} else {
			cost = gs.getRespectCostForItem(itemId, storePackageDetail.mRespectCost);
			if (cost > 0) {
				firstText = "-" + TextFormatUtils.formatCount(cost) + " respect";
			} else {
				cost = gs.getMoneyCostForItem(itemId, storePackageDetail.mMoneyCost);
				// Money is the fallback and is shown even when its cost is zero.
				firstText = "-$" + TextFormatUtils.formatCount(cost);
			}
		}

		final String secondText = storePackage.mQuantity + " x " + item.mName;
		// Both texts float up from the centre of the floater view; red is paired with the cost and
		// green with the quantity.
		floaterView.addTexts(Arrays.asList((String) firstText, (String) secondText), Arrays.asList(Color.RED, Color.GREEN), floaterView.getMeasuredWidth()
				/ 2, floaterView.getMeasuredHeight() / 2, FloatingTextsView.AnimationType.GOING_UP);
	}
}
