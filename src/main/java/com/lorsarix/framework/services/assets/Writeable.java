/*
 * Something that can serialise itself to an output stream, throwing IOException on failure.
 */
package com.lorsarix.framework.services.assets;

import java.io.IOException;
import java.io.OutputStream;

public interface Writeable
{
  void write( OutputStream os )
      throws IOException;
}
