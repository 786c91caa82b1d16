package unnamed;

import java.util.List;

import jp.talveren.rpgplus.model.GetItemsFilter;

/**
 * Filters items granted to a local player. An item with a positive bundle quantity always passes;
 * any other item passes only if its type is one of the approved types.
 */
public final class LocalPlayerItemFilter implements GetItemsFilter {

	@Override
	public boolean canGetItem(List<String> approvedTypes, String type, PlayerItemEntry item) {

		// Expects item.itemReward to be non-null. Quantity 0 or less falls back to the type check.
		if (item.itemReward.savedQuantity > 0) {
			// Bundles that grant a quantity of an item are always allowed.
			return true;
		} else {
			// Standard type checking as normal....
			return approvedTypes.contains(type);
		}
	}
}
