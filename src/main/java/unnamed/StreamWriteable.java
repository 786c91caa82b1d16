/*
 * Copies an input stream to an output stream in 512-byte chunks until read returns -1, then
 * flushes. The output stream is closed even when copying throws; the input stream is closed only
 * when closeStream was set.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.talveren.rpgplus.common.communication.asset.Writeable;

public final class StreamWriteable implements Writeable {
    private final InputStream inputStream;
    /**
     * When false, the caller keeps ownership of the input stream and must close it.
     */
    private final boolean closeStream;

    public StreamWriteable(final InputStream inputStream, final boolean closeStream) {
        this.inputStream = inputStream;
        this.closeStream = closeStream;
    }

    @Override
    public final void write(final OutputStream os) throws IOException {
        final int DEFAULT_BUFFER_SIZE = 512;
        final int bufferSize = DEFAULT_BUFFER_SIZE;
        final byte[] buffer = new byte[bufferSize];

        try {
            int n = this.inputStream.read(buffer);

            // read blocks until at least one byte arrives or the stream ends; -1 marks the end and
            // stops the loop.
            while (n != -1) {
                os.write(buffer, 0, n);
                n = this.inputStream.read(buffer);
            }

            os.flush();
        } finally {
            // The nested finally makes the input close run even when closing the output throws.
            try {
                os.close();
            } finally {
                // Even if a read or write throws, the streams are closed here.
                if (this.closeStream) {
                    inputStream.close();
                }
            }
        }
    }
}
