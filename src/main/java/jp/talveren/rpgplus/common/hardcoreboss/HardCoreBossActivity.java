/*
 * Shows the hard core boss screen as tabs with a countdown to the event's end, and the screen
 * finishes itself when a local close broadcast arrives. Everything past the close button is built
 * only if GameState holds an event. In that case the timer starts, the close receiver is
 * registered, and info, rewards, history and help tabs are added. Lifecycle callbacks pause and
 * resume the timer and unregister the receiver.
 */
package jp.talveren.rpgplus.common.hardcoreboss;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;

import unnamed.CloseClickListener;
import unnamed.GameState;
import unnamed.HelpFragment;
import unnamed.HardCoreBossInfoFragment;
import unnamed.HistoryFragment;
import unnamed.ResourceLookup;
import unnamed.HardCoreBossRewardsFragment;
import unnamed.TabViewFactory;

public class HardCoreBossActivity extends TabFragmentActivity {
	/**
	 * Built with this activity, which the receiver holds only weakly, so finish is called on this
	 * screen.
	 */
	private final HardCoreBossCloseReceiver closeReceiver = new HardCoreBossCloseReceiver(this);
    /**
     * Stays null when there is no event, hence the null checks in the lifecycle methods.
     */
    private FormattingTimerTextView timerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss"));
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
		if(GameState.getInstance().hardCoreBossEvent != null){
            timerView = (FormattingTimerTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_timer"));
            // The event end time is taken as seconds and converted to milliseconds, so 1500
            // becomes 1500000.
            timerView.endTime = GameState.getInstance().hardCoreBossEvent.eventEndTime * 1000L;
            timerView.setFixedFieldsNum(3);
            timerView.startTicking(1000);
			// Registered only when an event exists, so only then can a close broadcast finish this
			// screen.
			LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, HardCoreBossCloseReceiver.closeFilter);
			if (GameState.getInstance().epicBoss.isValid() && GameState.getInstance().epicBoss.isHardCoreBoss) {
				// A valid epic boss flagged as hard core gives the info tab the notification
				// button layout instead of the plain one that the private addTab uses.
				addTab(TabViewFactory.createTabViewWithLayout(this, this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_main_tab_info")), ResourceLookup.getResourceId(ResourceLookup.drawableClass, "tab_selectable_left"), "tab_button_notification"),
						"hcb_main_tab_info", HardCoreBossInfoFragment.class);
			} else {
				addTab("hcb_main_tab_info", "tab_selectable_left", HardCoreBossInfoFragment.class);
			}
			addTab("hcb_main_tab_rewards", "tab_selectable_center", HardCoreBossRewardsFragment.class);
			addTab("hcb_main_tab_history", "tab_selectable_center", HistoryFragment.class);
			addTab("hcb_main_tab_help", "tab_selectable_right", HelpFragment.class);
			
		}
	}


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown stopped in onPause, since onCreate's start does not survive a
        // pause.
        if (timerView != null) timerView.startTicking(1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerView != null) timerView.stopTicking();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopped again here as well as in onPause.
        if (timerView != null) timerView.stopTicking();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps further close broadcasts from reaching this finished activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
	}

	private void addTab(String labelStringName, String iconName, Class<? extends Fragment> fragmentClass) {
		// The label's string resource name also serves as the tab's tag, and every tab added here
		// uses the "selectable_tab_button" layout.
		addTab(TabViewFactory.createTabViewWithLayout(this, this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, labelStringName)), ResourceLookup.getResourceId(ResourceLookup.drawableClass, iconName), "selectable_tab_button"), labelStringName, fragmentClass);
	}
}
