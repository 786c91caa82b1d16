/*
 * Confirmation dialog for leaving the game: No only dismisses, while Yes either goes back to the
 * map screen or ends the game, depending on the tutorial flag and on which activity hosts the
 * dialog.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.WorkDoneCallback;

public class ExitDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private boolean mTutorial;
	
    public ExitDialog(Activity activity, boolean tutorial) {
        super(activity,R.style.Theme_Translucent_Dim);
        mActivity = activity;
        mTutorial = tutorial;
        setContentView(R.layout.exit_dialog);
        findViewById(R.id.exit_dialog_yes_button).setOnClickListener(this);
        findViewById(R.id.exit_dialog_no_button).setOnClickListener(this);
     }
    
    public void onClick(View v)
	{
    	
		if(v.getId() == R.id.exit_dialog_no_button) {
			dismiss();
		} else if (v.getId() == R.id.exit_dialog_yes_button) {
					
			if (mTutorial){
				dismiss();
				// In the tutorial the game is not ended; the map activity is started with
				// CLEAR_TOP, which drops activities above an existing map instance.
				Intent intent = new Intent(mActivity, com.lorsarix.crimecity.activities.map.MapViewActivity.class);
				intent.putExtra("com.lorsarix.crimecity.extras.type", 25);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			} else {
				WorkDoneCallback cb = new WorkDoneCallback() {
					@Override
					public void onWorkDone() {
						CCGameController.getInstance().endGame();
						mActivity.finish();
					}
				};
				
				// On the map screen, a MapViewActivity.LootCollector runs on the UI thread, and
				// the callback ends the game and finishes the activity only after it signals
				// completion; from any other activity the map is brought back instead.
				if (mActivity instanceof MapViewActivity){
					MapViewActivity mapViewActivity = (MapViewActivity) mActivity;
					Game.scheduler().runInUI(new MapViewActivity.LootCollector(mapViewActivity, cb));
				} else {
					Intent intent = new Intent(mActivity, com.lorsarix.crimecity.activities.map.MapViewActivity.class);
					intent.putExtra("com.lorsarix.crimecity.extras.type", 25);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				
				dismiss();

			}

		}
	}

}
