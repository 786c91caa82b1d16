/*
 * Shows the goals that are not yet complete, as a list built from CCGoal.sGoalsMap each time the
 * screen resumes and handed to a GoalBrowserAdapter for drawing. Tapping a row marks its goal as
 * clicked, refreshes the rows and the goal arrows, opens GoalStatusPopupActivity with the goal id,
 * and builds a "mark_goal_as_clicked" CCCommand. If the goal is no longer in the map, the row is
 * dropped instead. mList is the same object the adapter reads, so a click position indexes both.
 */
package com.lorsarix.crimecity.activities.goals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class GoalBrowserActivity extends CCActivity implements FontUser {

	public static final int CLOSE_AND_FINISH = 10100;

	private final Handler handler = new Handler();

	private ListView lv;
	/**
	 * Created along with the activity, with this activity as its context; it has no list until
	 * onResume calls setList, so until then getCount reports 0 rows.
	 */
	private final GoalBrowserAdapter mAdapter = new GoalBrowserAdapter(this);

	private List<GoalBrowserAdapter.GoalListItem> mList;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal_browser_table_view);

		applyFontToLayout();

		lv = (ListView) findViewById(R.id.goal_browser_listview);

		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(onGoalCellClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so that goals completed while away drop out. Row order follows
		// the iteration order of the map's values.
		mList = new ArrayList<GoalBrowserAdapter.GoalListItem>();

		for (CCGoal goal : CCGoal.sGoalsMap.values()) {
			if (!goal.mIsComplete) {
				GoalBrowserAdapter.GoalListItem goal_list_item = new GoalBrowserAdapter.GoalListItem();
				goal_list_item.mGoal = goal;
				goal_list_item.mGoalIconAssetPath = AssetUtils.getGoalImagePath(goal.mIcon);
				mList.add(goal_list_item);
			}
		}

		// setList stores this reference rather than a copy, so the later remove in the click
		// listener changes what the adapter draws.
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();

		// touch delegate for buttons
		final View parent = findViewById(R.id.parent_layout);
		// Deferred with post so the close button has been laid out before useTouchDelegate works
		// with its bounds.
		parent.post(new Runnable() {
			@Override
			public void run() {
				useTouchDelegate((Button) findViewById(R.id.close_button), parent);
			}
		});
	}

	public AdapterView.OnItemClickListener onGoalCellClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Valid only because the adapter draws this same list, so row positions and list
			// indexes match.
			GoalBrowserAdapter.GoalListItem goal_list_item = mList.get(position);
			// The adapter reads this flag to hide the "new" badge, which is why the
			// data-set-changed call follows.
			goal_list_item.mGoal.mIsClicked = true;
			mAdapter.notifyDataSetChanged();

			CCGoal.updateGoalArrows();

			Intent intent = new Intent();
			intent.setClass(GoalBrowserActivity.this, GoalStatusPopupActivity.class);

			intent.putExtra("com.lorsarix.crimecity.extras.currentGoalId", goal_list_item.mGoal.mGoalId);

			// Looks the goal up again by id, because the list item may be stale if the map changed
			// after onResume built the list.
			final CCGoal goal = CCGoal.sGoalsMap.get(goal_list_item.mGoal.mGoalId);
			if (goal != null) {

				startActivityForResult(intent, 1337);

				final ArrayList<Object> params = new ArrayList<Object>(1);
				params.add(goal_list_item.mGoal.mGoalId);

				// Both callbacks are empty, so the local mIsClicked flag stays set whether the
				// command succeeds or fails.
				new CCCommand("mark_goal_as_clicked", "profile.profile", params, false, null, new CommandProtocol() {
					@Override
					public void onCommandSuccess(final CCCommandResponse response) {
						return;
					}

					@Override
					public void onCommandError(final CCCommandResponse response, final String errorMsg, final String title) {}
				});
			} else {
				// Drops the stale row. Invalidating makes the ListView redraw all rows, since
				// every position after this one has shifted.
				mList.remove(position);
				mAdapter.notifyDataSetInvalidated();
			}
		}
	};

	public void closeButtonOnClick(final View v) {
		finish();
	}

	@Override
	public void applyFontToLayout() {
		TextView main_menu_textview = (TextView) findViewById(R.id.main_menu_title_textview);
		main_menu_textview.setTypeface(FontManager.getFrankieFont());
	}

}
