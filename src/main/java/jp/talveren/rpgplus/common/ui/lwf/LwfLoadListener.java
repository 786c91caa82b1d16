package jp.talveren.rpgplus.common.ui.lwf;

import com.lorsarix.pure2D.lwf.LWFData;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LwfClip;

/**
 * Listener that is informed when a LwfClip has been created or could not be created.
 */
public abstract class LwfLoadListener {

    /**
     * A flag for whether this object has been involved in a load or not.
     */
    private volatile boolean loaded = false;

    /**
     * The number of pending loads that are waiting to generate a clip for this listener.
     */
    private volatile AtomicInteger pendingLoads = new AtomicInteger(0);

    /**
     * Invoked when a LwfClip this listener was waiting for has been created.
     */
    public abstract void onCreated(LwfClip clip, LWFData data);

    /**
     * Invoked when a LwfClip this listener was waiting for could not be constructed.
     */
    public abstract void onUnavailable();
}
