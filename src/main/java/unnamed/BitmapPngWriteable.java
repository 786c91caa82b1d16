/*
 * Writes a bitmap as PNG into the given stream, then flushes and closes that stream, so the caller
 * cannot reuse it afterwards.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

import jp.talveren.rpgplus.common.communication.asset.Writeable;

public final class BitmapPngWriteable implements Writeable {
    public final Bitmap bitmap;

    public BitmapPngWriteable(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void write(final OutputStream outputStream) throws IOException {
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
        this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
    }
}
