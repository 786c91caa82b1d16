package com.lorsarix.crimecity.config;

/**
 * Holder of market names to check against
 * 
 */

public class MarketType {

  /**
   * Same strings as the MARKET_* constants in Config; both sets must stay equal for comparisons to
   * hold.
   */
  public static final String MARKET_GOOGLE = "google";
  public static final String MARKET_AMAZON = "amazon";
  public static final String MARKET_GETJAR_GOOGLE = "getjar-google";
  public static final String MARKET_GETJAR_AMAZON = "getjar-amazon";
}
