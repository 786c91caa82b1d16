package jp.talveren.rpgplus.game.activities.guildtournament;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.game.activities.CCActivity;

/**
 * Shared column sorting for tournament leaderboards. Once our data has been
 * inserted into the following:
 * 		(1) <code> items </code>
 * 		(2) <code> leaderBoardAdapter </code>
 * we can call <code> setSortOnClick </code> on each of our sorting TextView's
 * with our associated {@link InvertableComparator}. Clicking the same column
 * again inverts the order.
 */
public abstract class GuildTournamentSortingActivity<T> extends CCActivity {
	private static final String logTag = GuildTournamentSortingActivity.class
			.getSimpleName();
	
	public List<T> items;
	public BaseLeaderBoardAdapter<T> leaderBoardAdapter;
	public InvertableComparator<T> sortComparator;
	
	public abstract void clearArrows();

	/**
	 * Replaces the shown entries in place (items stays the list the adapter was given), sorts them
	 * by the active column and redraws the list.
	 */
	public final void setEntries(Collection<? extends T> entries) {
		if (items == null) {
			items = new ArrayList<T>();
		}
		items.clear();
		items.addAll(entries);
		Collections.sort(items, sortComparator);
		if (leaderBoardAdapter != null) {
			leaderBoardAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clicking the column that is already active flips its direction; clicking another column
	 * switches to it without resetting that comparator's own inverted flag.
	 */
	public final void setSortOnClick(TextView sortView, final InvertableComparator<T> comparator){
		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( sortComparator == comparator){
					sortComparator.inverted = ! sortComparator.inverted;
				}
				else{
					sortComparator = comparator;
				}
				// items must be the same list the adapter shows, or the sort is not reflected on
				// screen.
				Collections.sort(items, sortComparator);
				leaderBoardAdapter.notifyDataSetChanged();
				updateArrow((TextView)v);
			}
		});
	}
	
	/**
	 * Down arrow when inverted, up otherwise; other columns' arrows are cleared first so only one
	 * shows.
	 */
	protected final void updateArrow(TextView arrowView) {
		Drawable arrow;
		if (sortComparator.inverted) {
			arrow = getResources().getDrawable(R.drawable.arrow_down_white);
		} else {
			arrow = getResources().getDrawable(R.drawable.arrow_up_white);
		}
		
		clearArrows();
		arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
	}
}
