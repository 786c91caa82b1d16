/*
 * Holds one shared Observable for goal events, plus int codes 0 to 7 for those events. Observers
 * are added and removed through the static register methods.
 */
package com.lorsarix.crimecity.activities.goals;

import java.util.Observable;
import java.util.Observer;

public class GoalObserver {

	/*
	 *  PROPERTIES
	 */
	
	public static final int GOAL_COMPLETE_FROM_METADATA = 0;
	public static final int GOAL_COMPLETE_FROM_PVP_JOB = 1;
	
	public static final int CHECK_FOR_STAT_GOAL_COMPLETION = 2;
	public static final int GOAL_COMPLETE_FROM_PVE_JOB = 3;

	public static final int SHOW_GOAL_ARROW_NEW = 4;
	public static final int SHOW_GOAL_ARROW_PROGRESS = 5;
	
	public static final int GOAL_COMPLETE_AREA_MASTERY = 6;
	public static final int GOAL_COMPLETE_PVE_JOB = 7;	
	
	public static final GoalObserverable mGoalObserverable = new GoalObserverable();
	
	/*
	 *  FUNCTIONS
	 */
	
	public static class GoalObserverable extends Observable {

		/**
		 * Observable.setChanged is protected, so it is made public here. Outside code can then
		 * flag a change, since notifyObservers does nothing unless a change is flagged.
		 */
		@Override
		public void setChanged() {
			super.setChanged();
		}
	}	
	
	public static void registerGoalObserver(Observer observer) {
		mGoalObserverable.addObserver(observer);
	}
	
	public static void unregisterGoalObserver(Observer observer) {
		mGoalObserverable.deleteObserver(observer);
	}
	
	public GoalObserver() {
		
	}
	
	
}
