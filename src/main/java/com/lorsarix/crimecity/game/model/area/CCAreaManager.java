/*
 * Implements AreaManager with methods that do nothing: current always returns null, and adding or
 * removing listeners and travelTo have no effect.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.framework.mvc.AreaManager;
import com.lorsarix.framework.mvc.TravelListener;
import com.lorsarix.framework.util.TaskObserver;

import java.util.Map;

public class CCAreaManager implements AreaManager {

    /**
     * Always returns null, so callers never get an area model from this manager.
     */
    @Override
    public AreaModel current() {
    	return null;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(TravelListener listener) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove(TravelListener listener) {
	}

	@Override
	public void travelTo(Enum area, Map<String, Object> spec, TaskObserver observer) {
	}
}
