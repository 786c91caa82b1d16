/*
 * Copies an InputStream into an output stream in 512-byte chunks until read returns -1.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.framework.services.assets.Writeable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WriteableStream implements Writeable {
    private final InputStream input;
    private final boolean closeWhenDone;

    public WriteableStream(final InputStream input, final boolean closeWhenDone) {
        this.input = input;
        this.closeWhenDone = closeWhenDone;
    }

    @Override
    public void write(final OutputStream out) throws IOException {
        final byte[] buffer = new byte[512];
        int i = input.read(buffer);
        while (i != -1) {
            out.write(buffer, 0, i);
            i = input.read(buffer);
        }
        // The output is always closed here, the input only when closeWhenDone is set, which lets
        // ZipParser keep its zip stream open for the next entry.
        out.flush();
        out.close();
        if (closeWhenDone)
            input.close();
    }
}
