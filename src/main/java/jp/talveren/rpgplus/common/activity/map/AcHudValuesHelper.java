/*
 * Keeps the map screen's six alliance HUD counters and its boost icon in step with the shared game
 * state. Each run() pass moves every displayed counter one step toward its latest value, then
 * posts itself again on the activity's handler: after 10 ms while a counter is still moving, or
 * after 1000 ms once all have caught up. updateTask separately cycles through active boosts every
 * 2000 ms, reusing cached icon paths or starting a task to load one. refreshHud picks the first
 * unexpired boost and starts a speed-up list load guarded by updateLock; stopUpdates removes both
 * posted runnables.
 */
package jp.talveren.rpgplus.common.activity.map;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildTemporaryBoostActive;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.Game;
import unnamed.GameState;
import unnamed.ResourceLookup;
import unnamed.SpeedUpGroup;
import unnamed.SpeedUpListAdapter;
import unnamed.TextFormatUtils;

/**
 * The HUD (heads-up display) values helper draws values over the MapViewActivity's HUD.
 *
 */
public class AcHudValuesHelper implements Runnable {

	static final String TAG = AcHudValuesHelper.class.getSimpleName();

	public static final long AC_HUD_SWITCH_BOOSTS_DURATION_TIME_MILLIS = 2000;
	/**
	 * Divisor for a counter change, so a large jump takes about 25 animation steps.
	 */
	public static final int UPDATE_RATE = 25;
	public final static float AC_HUD_UPDATE_FAST_TIME_MILLIS = 10f;
	public final static float AC_HUD_UPDATE_SLOW_TIME_MILLIS = 1000f;

	public interface OnCreatedListener  {
	    void onCreated(List<SpeedUpGroup> speedUpGroups);
	}

	public final MapViewActivity activity;
	public SpeedUpListAdapter listAdapter;

	final Lock updateLock = new ReentrantLock();

	/**
	 * Index 0 is the metascore view and indexes 1 to 5 are the five resource views; all four
	 * arrays share this indexing.
	 */
	public final TextView[] valueViews = new TextView[6];
	private final long[] lastValues = new long[6];
	private final long[] steps = new long[6];
	private final long[] displayedValues = new long[6];

    final RPGPlusAsyncImageView boostButton;
    /**
     * -1 means no boost icon is shown, so any real boost id differs from it and triggers a load.
     */
    int currentBoostId = -1;
    private int boostIndex = 0;
    HashMap<Integer, String> boostIcons = new HashMap<Integer, String>();

	public AcHudValuesHelper(MapViewActivity activity) {
        this.activity = activity;

		boostButton = (RPGPlusAsyncImageView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "ac_bonus_button"));

		for (int i = 0; i < 6; i++) {
	    	String resName = (i == 0) ? "ac_metascore_quantity" : "ac_resource_quantity" + i;
	    	valueViews[i] = (TextView) activity.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, resName));
		}

	    // Sets the initial boost icon and counter values once; the repeating updates only begin
	    // when run and updateTask are posted.
	    refreshHud();
	    animateValues();
	}
	
	public void run() {
	    long nextMs = animateValues() ? (long)AC_HUD_UPDATE_FAST_TIME_MILLIS : (long)AC_HUD_UPDATE_SLOW_TIME_MILLIS;

	    for (TextView valueView : valueViews) {
	    	valueView.postInvalidate();
	    }
	    
	    activity.handler.postDelayed(this, nextMs);
	}

    public Runnable updateTask = new Runnable(){
        public void run() {
            if(boostButton != null) {
                AllianceCityInfo allianceInfo = GameState.getInstance().allianceCityInfo;
                // With fewer than two boosts there is nothing to rotate, so the index is reset and
                // the icon set by refreshHud stays.
                if (allianceInfo.temporaryBoostActives.size() < 2) {
                    boostIndex = 0;
                } else {
                    // Advances with wrap-around. For example, with three boosts and index 2, the
                    // next index is 0.
                    boostIndex = (boostIndex + 1) % allianceInfo.temporaryBoostActives.size();
                    AcGuildTemporaryBoostActive temporaryBoostActive = allianceInfo.temporaryBoostActives.get(boostIndex);
                    boolean boostExpired = isBoostExpired(temporaryBoostActive, Game.getStore().getCurrentTimeMillis());
                    if (!boostExpired && currentBoostId != temporaryBoostActive.boostId) {
                        int boostId = temporaryBoostActive.boostId;
                        if (boostIcons.containsKey(boostId)) {
                            String iconPath = boostIcons.get(boostId);
                            boostButton.loadPath(iconPath);
                            boostButton.setVisibility(View.VISIBLE);
                            currentBoostId = boostId;
                        } else {
                            // the icon path is loaded from the database and cached
                            new BoostIconCacheTask(AcHudValuesHelper.this, RPGPlusApplication.getDatabaseAgent(), boostId)
                                    .executeFor(activity);
                        }
                    }
                }
            }
            // Reposts every time, even when boostButton is missing, so the cycle continues until
            // stopUpdates removes it.
            activity.handler.postDelayed(updateTask, AC_HUD_SWITCH_BOOSTS_DURATION_TIME_MILLIS);
        }
    };

	private static boolean isBoostExpired(AcGuildTemporaryBoostActive boost, long now) {
		// A boost counts as expired from start plus duration onward. For example, a 60 second
		// boost is expired from 60000 ms after its start date; the L suffix keeps the product in
		// long arithmetic.
		return Game.getStore().toDate(boost.startDate).getTime() + boost.durationSeconds * 1000L - now <= 0;
	}

	public final void stopUpdates() {
	    activity.handler.removeCallbacks(this);
	    activity.handler.removeCallbacks(updateTask);
	}
	
	public final void refreshHud() {
		// shows the first boost that has not expired yet
        AllianceCityInfo allianceCityInfo = GameState.getInstance().allianceCityInfo;
        if(boostButton != null) {
            long now = Game.getStore().getCurrentTimeMillis();
            AcGuildTemporaryBoostActive activeBoost = null;
            for (AcGuildTemporaryBoostActive boostActive : allianceCityInfo.temporaryBoostActives) {
                boolean boostExpired = isBoostExpired(boostActive, now);
                if (!boostExpired) {
                    activeBoost = boostActive;
                    break;
                }
            }
            // Resetting to -1 when no boost is active makes the next active boost always differ
            // and load its icon.
            if (activeBoost == null) {
                boostButton.setVisibility(View.INVISIBLE);
                currentBoostId = -1;
            } else if (currentBoostId != activeBoost.boostId) {
                // the boost icon path is loaded asynchronously
                new BoostIconLoadTask(this, RPGPlusApplication.getDatabaseAgent(), activeBoost.boostId)
                        .executeFor(activity);
            }
        }

        // update the speed up list adapter
        AllianceCityInfo allianceInfo = GameState.getInstance().allianceCityInfo;
        // tryLock skips the load instead of waiting when another load holds the lock; the
        // isHeldByCurrentThread check stops this same thread from taking the reentrant lock a
        // second time while its own earlier load still holds it.
        if (!((ReentrantLock) updateLock).isHeldByCurrentThread() && updateLock.tryLock()) {
        	loadSpeedUpItems(allianceInfo, new SpeedUpListUpdater(this));
        }
	}
	
	private boolean animateValues() {
		AllianceCityInfo cityInfo = GameState.getInstance().allianceCityInfo;
	    boolean animating = false;
	    final long[] values = {
	    	cityInfo.metascore,
	    	cityInfo.acResources.ac_resource1,
	    	cityInfo.acResources.ac_resource2,
	    	cityInfo.acResources.ac_resource3,
	    	cityInfo.acResources.ac_resource4,
	    	cityInfo.acResources.ac_resource5,
		};

	    for (int i = 0; i < 6; i++) {
	        // Get the current values
	        if (lastValues[i] != values[i]) {
	            lastValues[i] = values[i];
	            // When a target changes, the animation restarts from the value currently shown,
	            // parsed back from the view's text.
	            displayedValues[i] = TextFormatUtils.parseCount(valueViews[i].getText().toString());

	            // Check how much to change by on each update.
	            steps[i] = (lastValues[i] - displayedValues[i]) / (long) UPDATE_RATE;
	            
	            // Integer division truncates small gaps to zero, so a minimum step of one is
	            // forced. For example, going from 100 to 110 gives 10 / 25 = 0, so the step
	            // becomes 1 and takes ten passes, while 100 to 600 steps by 20 over 25 passes.
	            if (steps[i] == 0) {
	            	steps[i] = lastValues[i] > displayedValues[i] ? 1 : -1;
	            }
	        }

	        // Determine if the displayed value hasn't caught up!
	        if (displayedValues[i] != lastValues[i]) {
	        	long next = displayedValues[i] + steps[i];
	        	
	        	// Clamps the last step so the counter never passes its target. For example, from 0
	        	// toward 55 with step 2, the pass after 54 would give 56 and is clamped to 55.
	        	if (steps[i] > 0 && next > lastValues[i]) {
	        		next = lastValues[i];
	        	} else if (steps[i] < 0 && next < lastValues[i]){
	        		next = lastValues[i];
	        	}
	        	
			    animating = true;
			    this.displayedValues[i] = next;
			    String text = TextFormatUtils.formatCount(this.displayedValues[i]);
			    this.valueViews[i].setText(text);
	        } else {
	        	// A counter at its target keeps step zero until its value next changes.
	        	steps[i] = 0;
	        }
	    }
	    return animating;
	}
	
	public final void loadSpeedUpItems(final AllianceCityInfo allianceCityInfo,
	                                   final OnCreatedListener listener) {
		// A fresh list is handed to the load task; the listener receives the speed-up groups
		// through onCreated.
		final ArrayList<SpeedUpGroup> allGroup = new ArrayList<SpeedUpGroup>();
		
		new SpeedUpItemsLoadTask(this, RPGPlusApplication.getDatabaseAgent(), allianceCityInfo, allGroup, listener)
				.executeFor(activity);
	}
	
}
