/*
 * Declares an empty class with no fields, methods or base type beyond Object.
 */
package com.lorsarix.crimecity.activities.more;

public class RivalsActivity {

}
