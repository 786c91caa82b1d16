package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes files into the application's private files directory.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Writes the whole stream to the named file, replacing it; the stream is closed. */
    public static void writeFile(Context context, String name, InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
        try {
            StreamCopier.copy(in, out);
        } finally {
            out.close();
            in.close();
        }
    }
}
