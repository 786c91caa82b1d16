package jp.talveren.rpgplus.kingofthehill.view;

/**
 * Contract for view updaters: heavy work belongs in prepare so that update can run without
 * computing.
 */
public interface ViewUpdater {

    /**
     * Prepare this updater by calculating values, allocating memory, etc,
     * so that it is ready to perform updating of the view with 0 delay.
     */
    void prepare();

    /**
     * Updates views with no delay caused by computation, etc...
     */
    void update();
}
