/*
 * Callback interface receiving travel start, travel end with its script, and per-travel progress
 * values.
 */
package com.lorsarix.framework.mvc;

public interface TravelListener
{
  void onTravelStart( String areaName );
  void onTravelEnd( Enum script, String areaName );
  
  void onProgress( int travelId, int value );
}
