/*
 * Interface for moving between areas: callers start travel by enum script with named parameters
 * and a load observer, read the current area model, and add or remove travel listeners.
 */
package com.lorsarix.framework.mvc;

import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.framework.util.TaskObserver;

import java.util.Map;

public interface AreaManager
{
  void travelTo( Enum script, Map<String, Object> params, TaskObserver loadObs );
  AreaModel current();
  
  void add(TravelListener listener);
  void remove(TravelListener listener);
}
