/*
 * Writes the held bitmap to the caller's stream as a PNG, turning a failed compression into an
 * IOException, then flushes the stream without closing it.
 */
package com.lorsarix.framework.services.assets.impl;

import android.graphics.Bitmap;

import com.lorsarix.framework.services.assets.Writeable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image asset as a PNG.
 */
public class WriteableBitmap implements Writeable {
    private final Bitmap bitmap;

    public WriteableBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void write(final OutputStream out) throws IOException {
        // Bitmap.compress reports failure by returning false rather than throwing, so this check
        // is the only way a failed write surfaces; PNG is lossless and ignores the quality value.
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            throw new IOException("The bitmap could not be written as a PNG");
        }
        out.flush();
    }
}
