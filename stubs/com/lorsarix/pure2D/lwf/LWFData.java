// Stand-in for the Pure2D engine's LWFData: the bytes of an LWF movie.
package com.lorsarix.pure2D.lwf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LWFData {
    /** The data's id, -1 when nothing was read. */
    public int a = -1;
    private final byte[] data;

    public LWFData(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        data = out.toByteArray();
        if (data.length > 0) {
            a = 0;
        }
    }
}
