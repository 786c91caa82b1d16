package unnamed;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.kingofthehill.view.ViewUpdater;

/**
 * An observer class that updates on the referenced view updater.
 * <p/>
 * @see jp.talveren.rpgplus.kingofthehill.view.ViewUpdater
 */
public final class ViewUpdaterObserver implements Observer {
    /**
     * Each Observable change is forwarded to the ViewUpdater; the observable and data arguments
     * are ignored.
     */
    private final ViewUpdater viewUpdater;

    public ViewUpdaterObserver(ViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    @Override
    public void update(Observable observable, Object data) {
        viewUpdater.update();
    }

}
