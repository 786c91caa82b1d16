/*
 * Callback pair that receives either the finished area model or a failure code.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import com.lorsarix.crimecity.game.model.area.AreaModel;

public interface AreaLoadListener {
	public void onAreaLoadSuccess(AreaModel areaModel);

	public void onAreaLoadFailure(int failCode);

}
