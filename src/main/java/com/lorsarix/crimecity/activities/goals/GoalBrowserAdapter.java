/*
 * Draws GoalListItem rows for a ListView from a list it gets through setList and keeps by
 * reference. Each row shows the goal's icon, its name, the count of completed requirements over
 * the total, and at most one of two badges chosen from the goal's clicked and progress flags. Row
 * views are recycled, with their child lookups cached in a ViewHolder kept in the view's tag.
 */
package com.lorsarix.crimecity.activities.goals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.ui.widget.SyncImageView;

import java.util.List;

public class GoalBrowserAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is null until setList is called. getCount treats null as an empty list, but getItem and
	 * getView assume the list is set.
	 */
	private List<GoalListItem> mList;

	/**
	 * Pairs a goal with its icon path, which the activity resolves ahead of time.
	 */
	public static class GoalListItem {

		public String mGoalIconAssetPath;
		public CCGoal mGoal;

		public GoalListItem() {
			super();
		}
	}

	public void setList(final List<GoalListItem> list) {
		mList = list;
	}

	public GoalBrowserAdapter(final Context context) {
		super();
		mContext = context;
		mList = null;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Uses the position as the id, so ids shift when a row before it is removed.
		return position;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView mGoalLabel;
		SyncImageView mGoalIcon;
		ImageView mGoalNewIcon;
		ImageView mGoalProgressIcon;
		TextView mGoalStatusLabel;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;

		// we may recycle the view
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goal_browser_table_view_cell, parent, false);

			holder.mGoalIcon = (SyncImageView) convertView.findViewById(R.id.siv_goal_icon);
			holder.mGoalLabel = (TextView) convertView.findViewById(R.id.goal_label_textview);
			holder.mGoalNewIcon = (ImageView) convertView.findViewById(R.id.goal_new_icon_imageview);
			holder.mGoalProgressIcon = (ImageView) convertView.findViewById(R.id.goal_progress_icon_imageview);
			holder.mGoalStatusLabel = (TextView) convertView.findViewById(R.id.goal_status_label_textview);

			// Typefaces are set only when a row is inflated; recycled rows keep them.
			holder.mGoalLabel.setTypeface(FontManager.getVonnesFont());
			holder.mGoalStatusLabel.setTypeface(FontManager.getVonnesFont());

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoalBrowserAdapter.GoalListItem goal_list_item = mList.get(position);

		holder.mGoalIcon.setUrl(goal_list_item.mGoalIconAssetPath);
		holder.mGoalLabel.setText(goal_list_item.mGoal.mName);

		// Counts the completed requirements. For example, 3 requirements with 2 completed gives
		// "2/3", and an empty list gives "0/0".
		int total_progress = 0;
		for (int i = 0; i < goal_list_item.mGoal.mRequirements.size(); ++i) {
			if (goal_list_item.mGoal.mRequirements.get(i).mIsCompleted) {
				total_progress++;
			}
		}

		holder.mGoalStatusLabel.setText(total_progress + "/" + goal_list_item.mGoal.mRequirements.size());

		// An unclicked goal shows the new badge, a clicked goal with progress shows the progress
		// badge, and a clicked goal without progress shows neither. Both views are set in every
		// branch because a recycled row still carries the previous row's visibility.
		if (!goal_list_item.mGoal.mIsClicked) {
			holder.mGoalNewIcon.setVisibility(ImageView.VISIBLE);
			holder.mGoalProgressIcon.setVisibility(ImageView.INVISIBLE);
		} else {
			if (goal_list_item.mGoal.mHasMadeProgress) {
				holder.mGoalNewIcon.setVisibility(ImageView.INVISIBLE);
				holder.mGoalProgressIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.mGoalNewIcon.setVisibility(ImageView.INVISIBLE);
				holder.mGoalProgressIcon.setVisibility(ImageView.INVISIBLE);
			}
		}

		return convertView;
	}
}
