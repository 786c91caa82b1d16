/*
 * Callback that writes its content to a supplied OutputStream and may throw IOException.
 */
package jp.talveren.rpgplus.services.assets;

import java.io.IOException;
import java.io.OutputStream;

public interface Writeable {
    public void write(OutputStream stream) throws IOException;
}
