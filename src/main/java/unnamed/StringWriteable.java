/*
 * Wraps a string, with null kept as empty, and writes it as UTF-8 bytes, then flushes and closes
 * the stream it is given.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import jp.talveren.rpgplus.common.communication.asset.Writeable;

public final class StringWriteable implements Writeable {
    private final String content;

    public StringWriteable(String content) {
        this.content = (content != null ? content : "");
    }

    @Override
    public final void write(OutputStream output) throws IOException {
        output.write(content.getBytes("UTF-8"));
        output.flush();
        output.close();
    }
}
