/*
 * Copies an input stream to an output stream in chunks of up to 4096 bytes, closing neither.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class implementing stream utilities.
 */
public final class StreamCopier {
    public static final int ZIP_BUFFER_SIZE = 8192;

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        // Each read may return fewer bytes than the buffer holds; only that count is written.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
