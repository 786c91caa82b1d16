package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Static hub for goal events: {@link GoalEvent}s are sent through {@link #mGoalObserverable}; the
 * goal status popup may make itself the one observer in charge of updating the goal screen.
 */
public class GoalEvents {

    public static final int GOAL_COMPLETE_FROM_METADATA = 0;
    public static final int GOAL_COMPLETE_FROM_PVP_JOB = 1;
    public static final int CHECK_FOR_STAT_GOAL_COMPLETION = 2;
    public static final int GOAL_COMPLETE_FROM_PVE_JOB = 3;
    public static final int SHOW_GOAL_ARROW_NEW = 4;
    public static final int SHOW_GOAL_ARROW_PROGRESS = 5;
    public static final int GOAL_COMPLETE_AREA_MASTERY = 6;
    public static final int GOAL_COMPLETE_PVE_JOB = 7;
    public static final int GOAL_COMPLETE_FROM_STARTUP = 8;

    public static final GoalObservable mGoalObserverable = new GoalObservable();

    /** The observer in charge of updating the goal screen, if one is set. */
    private static Observer sObserver;

    public static class GoalObservable extends Observable {
        /** Public so that code outside may mark it changed; nothing is sent without it. */
        @Override
        public void setChanged() {
            super.setChanged();
        }
    }

    public static void subscribe(Observer observer) {
        mGoalObserverable.addObserver(observer);
    }

    public static void removeObserver(Observer observer) {
        mGoalObserverable.deleteObserver(observer);
        if (sObserver == observer) {
            sObserver = null;
        }
    }

    public static boolean hasObserver() {
        return sObserver != null;
    }

    public static void setObserver(Observer observer) {
        sObserver = observer;
        mGoalObserverable.addObserver(observer);
    }

    /** Goal events are active once anyone listens to them; before that completions are kept. */
    public static boolean isActive() {
        return mGoalObserverable.countObservers() > 0;
    }
}
