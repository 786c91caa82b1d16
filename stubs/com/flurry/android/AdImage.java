// Stand-in for the Flurry SDK's AdImage: the picture of an offer.
package com.flurry.android;

public class AdImage {
    private final byte[] imageData;

    public AdImage(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
