/*
 * Writes the held text to the caller's stream as UTF-8 bytes and flushes it, leaving the stream
 * open for the caller to close.
 */
package com.lorsarix.framework.services.assets.impl;

import com.lorsarix.framework.services.assets.Writeable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a text asset as UTF-8.
 */
public class WriteableString implements Writeable {
    private final String content;

    public WriteableString(final String content) {
        this.content = content;
    }

    @Override
    public void write(final OutputStream out) throws IOException {
        // Encodes the whole string in one go, so a null content throws NullPointerException before
        // any byte is written.
        out.write(content.getBytes("UTF-8"));
        out.flush();
    }
}
