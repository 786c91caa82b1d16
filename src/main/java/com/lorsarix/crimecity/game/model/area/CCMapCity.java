package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.ui.UICommand;
import com.lorsarix.crimecity.ui.UICommandRunner;

import java.util.Vector;

/**
 * Singleton holding the current city area model and player area manager
 *
 */
public class CCMapCity {
    /**
     * One instance for the process; clear() resets its fields in place rather than replacing it,
     * so references held elsewhere stay valid.
     */
    private static final CCMapCity sInstance = new CCMapCity();

    public volatile CCMapObject mTempSelected;       // the selected object

    public volatile AreaModel mAreaModel = new AreaModel();

    public final CCPlayerAreaManager mPlayerAreaMgr = new CCPlayerAreaManager();

    private volatile UICommandRunner mHoodRunner;
    /**
     * Commands wait here until a hood runner is set; they are removed once run, or by clear().
     */
    private volatile Vector<UICommand> mHoodCommands = new Vector<UICommand>();

    private CCMapCity() {
    }

    public static CCMapCity getInstance() {
        return sInstance;
    }

    public void initPlayerAreaManager(AreaModel model) {
        mPlayerAreaMgr.init(model);
    }

    // runInHood and setHoodCommandRunner are used for commands destined for the hood
    // when it is not yet known whether a hood is loaded. commands are queued until
    // a runner is set and then run in the order they were added.
    public synchronized void runInHood(final UICommand command) {
        if (mHoodRunner != null) {
            // if the hood has been loaded we can run the command now
            mHoodRunner.run(command);
        } else {
            // otherwise, queue the command in the command queue
            mHoodCommands.add(command);
        }
    }

    public synchronized void setHoodCommandRunner(UICommandRunner r) {
        mHoodRunner = r;
        if (mHoodRunner != null) {
            // we have just added a hood. run all queued
            // commands in the order they were added.
            for (UICommand command : mHoodCommands) {
                // Runs every queued command in insertion order; the queue is emptied afterwards
                // so each command runs only once.
                r.run(command);
            }
            mHoodCommands.clear();
        }
    }

    /**
     * Drops the area model, selection and queued commands but keeps the hood runner, so commands
     * after clear() may run at once.
     */
    public static void clear() {
        sInstance.mAreaModel = new AreaModel();
        sInstance.mTempSelected = null;
        sInstance.mHoodCommands.clear();
        sInstance.mPlayerAreaMgr.clear();
    }

    public CCCharacter findDavis() {
        // Each finder returns null while no area model is set instead of throwing.
        return mAreaModel == null ? null : mAreaModel.findDavis();
    }

    public CCMapAreaBuilding findMiniMart() {
        return mAreaModel == null ? null : mAreaModel.findMiniMart();
    }

    public CCMapPlayerBuilding findPizzaParlor() {
        return mAreaModel == null ? null : mAreaModel.findPizzaParlor();
    }

    public CCMapPlayerBuilding findLaundromat() {
        return mAreaModel == null ? null : mAreaModel.findLaundromat();
    }
}
