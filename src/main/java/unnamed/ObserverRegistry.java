/*
 * Keeps one shared Observable that observers join and leave through static calls; setChanged is
 * widened to public so any caller can flag a change before notifying.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public final class ObserverRegistry {

    public static final VipObservable mVipObservable = new VipObservable();

    public static void addObserver(Observer observer) {
            mVipObservable.addObserver(observer);
    }

    public static void removeObserver(Observer observer) {
        mVipObservable.deleteObserver(observer);
    }

    public static final class VipObservable extends Observable {
        @Override
        public final void setChanged() {
            super.setChanged();
        }
    }


}
