/*
 * Bundles a player's buildings, props and item id groups, plus an item list that only the
 * four-argument constructor sets; hasItems records which constructor ran. Lists are stored as
 * passed, not copied, and callers set label and dirty.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.PlayerProp;

/**
 * 一捆玩家的世界数据
 */
public final class PlayerDataBundle {
	public final boolean hasItems;

	public final List<PlayerBuilding> buildings;
	public final List<PlayerProp> props;
	/**
	 * Stays null after the three-argument constructor unless it is assigned later.
	 */
	public List<PlayerItem> items;
	public final List<List<Integer>> itemIdGroups;

	public String label;
	public boolean dirty;
	public PlayerDataBundle(List<PlayerBuilding> buildings, List<PlayerProp> props, List<List<Integer>> itemIdGroups) {
		this.hasItems = false;
		this.buildings = buildings;
		this.props = props;
		this.itemIdGroups = itemIdGroups;
	}
	public PlayerDataBundle(List<PlayerBuilding> buildings, List<PlayerProp> props, List<PlayerItem> items, List<List<Integer>> itemIdGroups) {
		this.hasItems = true;
		this.buildings = buildings;
		this.props = props;
		this.items = items;
		this.itemIdGroups = itemIdGroups;
	}

}
