/*
 * Single-method contract for types that apply fonts to their layout.
 */
package com.lorsarix.crimecity.font;

public interface FontUser {

    public void applyFontToLayout();

}
