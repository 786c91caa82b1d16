/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorsarix.framework.mvc;

public class AreaGrid
{
}
