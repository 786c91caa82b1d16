package unnamed;

import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * holder class for filling in the command center materials inventory
 */
public final class AcMaterialEntry {
	public final String formattedOwned;
	public final String name;
    public final String imageUrl;
    
	/**
	 * item must be non-null. The quantity is formatted once, here.
	 */
	public AcMaterialEntry(Item item, long qty) {
		imageUrl = ImagePaths.storeImagePath(item);
		name = item.mName;
		formattedOwned = NumberFormatter.format(qty);
	}

}
