/*
 * Holds an image's name, position and size as floats; toString joins them into one line.
 */
package com.lorsarix.crimecity.game.model.animation;

/**
 * Offsets for an image
 *
 */
public class ImageInformation {

    public float mX;
    public float mY;
    public float mWidth;
    public float mHeight;

    public String mName;

    public ImageInformation() {
    }

    public String toString() {
        return mName + " x " + mX + " y " + mY + " width " + mWidth + " height " + mHeight;
    }
}
