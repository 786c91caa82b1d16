/*
 * Decodes an image stream downsampled toward a requested size. A bounds-only pass reads the
 * dimensions, calculateInSampleSize turns them into a sample factor, and a second pass over the
 * rewound stream decodes the pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;

/**
 * 画像デコードヘルパー
 */
public final class BitmapDecoder {

    public static Bitmap decodeSampledStream(InputStream in, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        Bitmap result = null;
        BitmapFactoryInstrumentation.decodeStream(in, null, options);

        options.inSampleSize = calculateInSampleSize(width, height, options);

        options.inJustDecodeBounds = false;

        try {
            // The bounds pass has consumed the stream, so the full decode needs it back at the
            // start; the caller must pass a stream that can be reset.
            in.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }

        result = BitmapFactoryInstrumentation.decodeStream(in, null, options);
        return result;
    }

    public static int calculateInSampleSize(int width, int height, BitmapFactory.Options options) {
        final int bmpheight = options.outHeight;
        final int bmpwidth = options.outWidth;
        int scaleFactor = 1;

        if (width >= bmpwidth && height >= bmpheight) {
            // Keep full size.
        } else {
            // Landscape images divide by height and the others by width. For example, 4000x3000
            // toward 1000x1000 gives round(3000/1000) = 3, and 1080x1920 toward 540x540 gives
            // round(1080/540) = 2.
            if (bmpwidth > bmpheight) {
                final int heightratio = Math.round((float) bmpheight / (float) height);
                scaleFactor = heightratio;

            } else {
                final int widthratio = Math.round((float) bmpwidth / (float) width);
                scaleFactor = widthratio;
            }
        }

        return scaleFactor;

    }
}
