/*
 * Contract for types that serialize themselves to an output stream.
 */
package jp.talveren.rpgplus.common.communication.asset;

import java.io.IOException;
import java.io.OutputStream;

public interface Writeable {
    void write(OutputStream out) throws IOException;
}
