package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.BitmapFactory;

import com.lorsarix.crimecity.CrimeCityApplication;

/**
 * A texture made from a drawable of the application package. The bitmap is decoded again each
 * time the texture is uploaded, so it survives the loss of the GL context.
 */
public class ApkTexture extends Texture {
    private final int mResId;

    public ApkTexture(String key, int resId) {
        super(key);
        mResId = resId;
        createBitmap(true);
    }

    @Override
    protected void createBitmap(boolean sync) {
        mBitmap = BitmapFactory.decodeResource(CrimeCityApplication.getContext().getResources(), mResId);
        ensureBitmapIsProperSize();
    }
}
