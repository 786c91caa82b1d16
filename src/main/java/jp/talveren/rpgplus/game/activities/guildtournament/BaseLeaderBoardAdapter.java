/*
 * Base list adapter for leaderboards over a list of entries of any type. It supplies the count,
 * item and id lookups, while subclasses say which entry is the current player's and what rank it
 * has, and build the row views. A shared view holder holds the rank text and the icon and flag
 * images.
 */
package jp.talveren.rpgplus.game.activities.guildtournament;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BaseLeaderBoardAdapter<T> extends BaseAdapter {
	/**
	 * The list is kept by reference, so changes made to it elsewhere appear after
	 * notifyDataSetChanged.
	 */
	private final List<T> elements;
	
	protected abstract boolean isYou(T element);
	protected abstract int getRank(T element);
	
	public BaseLeaderBoardAdapter(List<T> elements) {
		this.elements = elements;
	}
	
	public static abstract class LeaderViewHolder {
		public TextView rankText;
		public ImageView iconImage, flagImage;

		protected LeaderViewHolder() {}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return elements == null ? 0 : elements.size();
	}
	
	@Override
	public T getItem(int position) {
		return elements.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow the list's current order.
		return position;
	}
}
