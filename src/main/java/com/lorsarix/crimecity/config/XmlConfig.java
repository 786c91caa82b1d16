/*
 * String names of XML elements and attributes for area subdivision and map data. Map, Avatar and
 * Flooring are capitalized while the rest are lower case, so each must be used exactly as written.
 */
package com.lorsarix.crimecity.config;

/**
 * XML KEYS
 * 
 */
public class XmlConfig {

  /**
   * The constructor is private, so the class is never instantiated.
   */
  private XmlConfig() {
    
  }
  public static final String SUBDIVISION_AREA_RECORD = "area_record";
  public static final String SUBDIVISION_KEY = "key";
  public static final String SUBDIVISION_INTEGER = "integer";
  public static final String SUBDIVISION_SUBDIVISION_RECORD = "subdivision_record";
  
  public static final String MAP_MAP = "Map";
  public static final String MAP_TYPE = "type";
  public static final String MAP_WIDTH = "width";
  public static final String MAP_HEIGHT = "height";
  public static final String MAP_AVATAR = "Avatar";
  public static final String MAP_X = "x";
  public static final String MAP_Y = "y";
  public static final String MAP_FLOORING = "Flooring";
}
