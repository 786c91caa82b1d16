/*
 * Shows one goal as a popup: the goal id from the launching intent selects a CCGoal from
 * CCGoal.sGoalsMap, whose icon, title and body fill the header, and whose requirements become rows
 * in the shared GoalStatusPopupAdapter. Each row's button calls
 * onGoalStatusPopupCellClickListener. Depending on the requirement type, it either finishes with
 * result code 1005 and an intent whose type extra tells the caller what to open, or starts another
 * activity. As a goal Observer, the activity closes itself once its goal is no longer in the map.
 * It registers in onCreate and unregisters in both finish and onDestroy.
 */
package com.lorsarix.crimecity.activities.goals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.mafia.MafiaActivity;
import com.lorsarix.crimecity.activities.store.StoreEquipmentActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCGoalRequirement;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GoalStatusPopupActivity extends CCActivity implements FontUser, Observer {
	
	// intent extra holding the id of the goal to display
	public static final String INTENT_EXTRA_CURRENT_GOAL_ID  = "com.lorsarix.crimecity.extras.currentGoalId"; 

	private final Handler handler = new Handler();
	/**
	 * The adapter gets this activity as its context because getView casts the context back to
	 * GoalStatusPopupActivity to reach the row click listener.
	 */
	private final GoalStatusPopupAdapter mAdapter = new GoalStatusPopupAdapter(this);
	/**
	 * Set once in onCreate. The click listener reads it for the tutorial check, and update() reads
	 * it to compare goal ids.
	 */
	private CCGoal mGoal;
	
	public View.OnClickListener onGoalStatusPopupCellClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// The tag is the row position that the adapter sets in getView, including on recycled
			// rows, so it indexes mAdapter.mList directly.
			int position = (Integer) v.getTag();
			GoalStatusPopupAdapter.GoalStatusPopupListItem goal = mAdapter.mList.get(position);
			
			// Looked up on every click, but only the Job and AreaMastery cases read the area's
			// name from it.
			Area area = Game.data().get(Area.class, goal.mGoalRequirement.mAreaId);
			
			Intent intent;
			
			// Most cases hand the action back to the caller through setResult(1005) and finish.
			// AttackStat and DefenseStat instead open the equipment store on top of this popup and
			// leave it open.
			switch(goal.mGoalRequirement.mType) {
				case BuyItem:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 18);
					intent.putExtra("com.lorsarix.crimecity.extras.itemId", goal.mGoalRequirement.getItemType());
					intent.putExtra("com.lorsarix.crimecity.extras.itemType", goal.mGoalRequirement.mTargetId);
					intent.putExtra("com.lorsarix.crimecity.extras.itemQty", goal.mGoalRequirement.mNumRequired);
					setResult(1005, intent);
					
					finish();
				break;
				
				case Upgrade:
				case Collect:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 15);
					intent.putExtra("com.lorsarix.crimecity.extras.goalTargetType", "building");
					
					// Takes the object id of the first player building whose building id matches
					// the target. If the player has none, goalTargetId is simply not added.
					for (CCPlayerBuilding pb: CCGameInformation.getInstance().mPlayerBuildings) {
						if (pb.mBuildingId == goal.mGoalRequirement.mTargetId) {
							intent.putExtra("com.lorsarix.crimecity.extras.goalTargetId", pb.mObjectId);
							break;
						}
					}
					setResult(1005, intent);
					
					finish();
				break;
				
				case Job:
					// this goal cannot be accessed until the area has been purchased
					if (isAreaAvailable(goal.mGoalRequirement)) {
						if (mGoal.isBeatUpDavis()) {
							Tutorial.getInstance().notifyComplete(Section.VIEW_GOALS, this);
						}
		
						intent = new Intent();
						intent.putExtra("com.lorsarix.crimecity.extras.type", 12);
						intent.putExtra("com.lorsarix.crimecity.extras.areaName", area.mName);
						
						intent.putExtra("com.lorsarix.crimecity.extras.goalTargetType", goal.mGoalRequirement.mTargetType);

						// A target id is only sent when a target type exists. For a "building"
						// target, the job found by the requirement's job group also supplies
						// goalTargetAreaId.
						if (goal.mGoalRequirement.mTargetType != null) {
							if (goal.mGoalRequirement.mTargetType.equals("building")) {
								Job job = Game.data().get(Job.class, new Criteria(CrimeCityContent.DbJob.COLUMNS.JOB_GROUP, goal.mGoalRequirement.mJobGroup));
								intent.putExtra("com.lorsarix.crimecity.extras.goalTargetAreaId", job.mTargetId);
							}
							intent.putExtra("com.lorsarix.crimecity.extras.goalTargetId", goal.mGoalRequirement.mTargetId);	
						}
						setResult(1005, intent);
						
						finish();
					}
				break;
				
				case Building:
				case Decoration:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 19);
					intent.putExtra("com.lorsarix.crimecity.extras.itemId", goal.mGoalRequirement.getItemType());
					intent.putExtra("com.lorsarix.crimecity.extras.itemType", goal.mGoalRequirement.mTargetId);
					setResult(1005, intent);
					
					finish();
				break;
				
				case AttackStat:
					intent = new Intent(GoalStatusPopupActivity.this, StoreEquipmentActivity.class);
					startActivity(intent);
				break;
				
				case AreaMastery:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 12);
					intent.putExtra("com.lorsarix.crimecity.extras.areaName", area.mName);
					setResult(1005, intent);
					
					finish();
				break;
				
				case DefenseStat:
					intent = new Intent(GoalStatusPopupActivity.this, StoreEquipmentActivity.class);
					startActivity(intent);
				break;
				
				case NumMafia:
					intent = new Intent(GoalStatusPopupActivity.this, MafiaActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Starts the mafia screen, reordered to the front if already running, then
					// finishes this popup with result 1005 and no data intent.
					startActivityForResult(intent, 1337);
					
					setResult(1005);
					
					finish();
				break;
				
				case Expansion:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 20);
					setResult(1005, intent);
					
					finish();
				break;
				
				case PvpFight:
				case PvpWinMafia:
				case PvpWinLevel:
				case PvpWinStreak:
				case PvpWinStreakMafia:
				case PvpRob:
				// All PvP requirement types and Respect share type 21, so the caller cannot tell
				// them apart from this result.
				case Respect:
					intent = new Intent();
					intent.putExtra("com.lorsarix.crimecity.extras.type", 21);
					setResult(1005, intent);
					
					finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal_status_popup);
		
		applyFontToLayout();
		
	    // The caller must pass an id present in CCGoal.sGoalsMap. A missing extra defaults to 0,
	    // and every later line dereferences mGoal.
	    Integer goalId = getIntent().getIntExtra(INTENT_EXTRA_CURRENT_GOAL_ID, 0);
	    mGoal = CCGoal.sGoalsMap.get(goalId);
	    
	    AsyncImageView iv = (AsyncImageView) findViewById(R.id.goal_status_popup_icon_imageview);
	    iv.setUrl(AssetUtils.getGoalCharacterIconImagePath(mGoal.mCharacterIcon));
	    
	    // to display upper case
	    TextView tv = (TextView) findViewById(R.id.goal_status_popup_title_textview);
	    tv.setText(mGoal.mName.toUpperCase());
	    
	    TextView bodyTextView = (TextView) findViewById(R.id.goal_status_popup_textview);
	    // Html.fromHtml followed by toString drops the markup and keeps only the plain text.
	    bodyTextView.setText(Html.fromHtml(mGoal.mBodyText).toString());
	    
	    ListView lv = (ListView) findViewById(R.id.goal_status_popup_listview);
	    lv.setAdapter(mAdapter);
	    
	    // Registered here and removed in finish(), and again in onDestroy() for closes that skip
	    // finish().
	    GoalObserver.registerGoalObserver(this);
	    
	    // Rows are built in requirement order, so a row position equals the requirement's index in
	    // mGoal.mRequirements.
	    mAdapter.mList = new ArrayList<GoalStatusPopupAdapter.GoalStatusPopupListItem>();
	    
	    for (int i = 0; i < mGoal.mRequirements.size(); i++) {
	    	GoalStatusPopupAdapter.GoalStatusPopupListItem listItem = new GoalStatusPopupAdapter.GoalStatusPopupListItem();
	    	listItem.mGoalRequirement = mGoal.mRequirements.get(i);
	    	// getIdentifier returns 0 when no drawable has that name.
	    	listItem.mGoalIcon = getResources().getIdentifier("drawable/" + mGoal.mRequirements.get(i).mIcon, "drawable", getPackageName());
	    	mAdapter.mList.add(listItem);
	    }
	    
        // Called after the list is filled, so the ListView, which already holds the adapter,
        // redraws with all rows.
        mAdapter.notifyDataSetChanged();
        
        final View parent = findViewById(R.id.parent_layout);
        // Posted to the parent so it runs after layout, when the close button and its parent have
        // real bounds to pass to useTouchDelegate.
        parent.post( new Runnable() {
            public void run() {
                Button bt_close = (Button)findViewById(R.id.close_button);  
                useTouchDelegate(bt_close, parent);
            }
        });

	}
	
	@Override
	public void applyFontToLayout() {
		TextView tv = (TextView) findViewById(R.id.goal_status_popup_title_textview);
		tv.setTypeface(FontManager.getFrankieFont());
	}
	
	/**
	 * Goes through finish(), so closing by button also releases the observer and notifies the
	 * tutorial.
	 */
	public void closeButtonOnClick(View v) {
		finish();
	}

	/**
	 * Returns true only when the requirement's area exists and its unlock level is at most the
	 * player's level. For example, an unlock level of 10 with a player at level 8 shows the locked
	 * dialog with 10 in its body and returns false. Both dialogs are non-cancelable, and their OK
	 * button only dismisses them.
	 */
	protected boolean isAreaAvailable(CCGoalRequirement requirement) {
		boolean available = false;
		Resources resources = getResources();
		Area area = requirement.getArea();
		
		if (area == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
			builder.setTitle(resources.getString(R.string.goal_area_null_title))
				   .setMessage(resources.getString(R.string.goal_area_null_body))
				   .setCancelable(false)
				   .setPositiveButton(android.R.string.ok,
					   new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
				   });
			builder.show();
		} else if (area.mUnlockLevel > CCGameInformation.getInstance().mActivePlayer.getLevel()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
			builder.setTitle(resources.getString(R.string.goal_area_locked_title))
				   .setMessage(resources.getString(R.string.goal_area_locked_body, area.mUnlockLevel))
				   .setCancelable(false)
				   .setPositiveButton(android.R.string.ok,
					   new DialogInterface.OnClickListener() {
						   @Override
						   public void onClick(DialogInterface dialog, int which) {}
				   });
			builder.show();
		} else {
			available = true;
		}	
		return available;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		TextView tv = (TextView) findViewById(R.id.goal_status_popup_title_textview);
    	// Done on focus change, when the title view has been measured, and centered again after
    	// scaling.
    	FormatUtil.scaleTextInView(tv, 0);
    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	public void update(Observable observable, Object data) {

		boolean closePopup = true;
		for (Integer goalId: CCGoal.sGoalsMap.keySet()) {
			CCGoal goal = CCGoal.sGoalsMap.get(goalId);
			if (goal.mGoalId == mGoal.mGoalId) {
				closePopup = false;
			}
		}
		
		if (closePopup) {
			finish();
		}
	}
	
	@Override
	public void finish() {
 		// The observer is released here at once (onDestroy covers closes that skip finish), and
 		// the tutorial is told this activity is gone.
 		GoalObserver.unregisterGoalObserver(this);
		// The tutorial is only told to deactivate this activity while a tutorial is progressing.
		if (Tutorial.getInstance().isProgressing()) {
			Tutorial.getInstance().deactivateActivity(this);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		GoalObserver.unregisterGoalObserver(this);
		super.onDestroy();
	}
}
