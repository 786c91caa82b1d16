package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands the news and map events that the server syncs report on to the map screen's observers.
 */
public final class PopupNotifier {

    public static final NewsObservable mNewsObserverable = new NewsObservable();

    private PopupNotifier() {
    }

    public static void subscribe(Observer observer) {
        mNewsObserverable.addObserver(observer);
    }

    public static void removeObserver(Observer observer) {
        mNewsObserverable.deleteObserver(observer);
    }

    /**
     * Makes setChanged public so the syncs can mark a change before notifyObservers; otherwise
     * notifyObservers does nothing.
     */
    public static final class NewsObservable extends Observable {
        @Override
        public final void setChanged() {
            super.setChanged();
        }
    }
}
