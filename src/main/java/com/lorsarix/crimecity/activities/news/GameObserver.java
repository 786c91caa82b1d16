/*
 * Holds one process-wide Observable that observers join and leave through static methods.
 */
package com.lorsarix.crimecity.activities.news;

import java.util.Observable;
import java.util.Observer;

public class GameObserver {
    public static final GameObserverable mNewsObserverable = new GameObserverable();

    public static void registerGoalObserver(Observer o) {
        mNewsObserverable.addObserver(o);
    }

    public static void unregisterGoalObserver(Observer o) {
        mNewsObserverable.deleteObserver(o);
    }

    public static class GameObserverable extends Observable {

        /**
         * Widened to public because Observable.setChanged is protected, and notifyObservers does
         * nothing unless it was called first.
         */
        @Override
        public void setChanged() {
            super.setChanged();
        }
    }
}
