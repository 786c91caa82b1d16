/*
 * Contract for starting an area load whose model arrives later through a Future.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import com.lorsarix.crimecity.game.model.area.AreaModel;

import java.util.concurrent.Future;

public interface AreaLoader {

	public Future<AreaModel> load();

}
