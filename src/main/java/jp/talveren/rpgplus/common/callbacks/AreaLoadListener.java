/*
 * Callback pair reporting a loaded map area as a MapLayer, or a failure.
 */
package jp.talveren.rpgplus.common.callbacks;

import unnamed.MapLayer;

public interface AreaLoadListener {
	void onAreaLoadSuccess(MapLayer loadedArea);
	void onAreaLoadFailure(int x);
}
