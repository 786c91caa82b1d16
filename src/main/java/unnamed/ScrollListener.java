/*
 * Whenever the attached list changes scroll state, moves the owning ListScreen's list selection to
 * the first item after its header views; scroll positions themselves are ignored.
 */
package unnamed;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

	// Class Level Vars
	final ListScreen owner;

	// Construction
	ScrollListener(ListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.owner.listView.setSelectionAfterHeaderView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
