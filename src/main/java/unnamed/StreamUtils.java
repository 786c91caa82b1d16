package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Various stream-related static utilities.
 */
public final class StreamUtils {
    
    private static byte[] readBytes(InputStream stream, int bufferSize) throws IOException {
        
        final ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);
        final byte[] buffer = new byte[bufferSize];
        final BufferedInputStream bufferedInput = new BufferedInputStream(stream, bufferSize);
        try {
            int read = 0;
            while ((read = bufferedInput.read(buffer, 0, bufferSize)) > 0) {
                output.write(buffer, 0 , read);
            }
            return output.toByteArray();
        } finally {
            
            // Need a try/catch inside the finally? Nothing to stop close() from throwing an exception while 
            // handling an exception from read()...
            
            try {
                // Dump the buffered bytes.
                output.reset();
                bufferedInput.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Interprets the given InputStream as a String with the given encoding.
     * <p>
     * <em><b>Caution:</b></em> This method will continue reading until insufficient data is received. If the
     * InputStream never ends, this will never return.
     * 
     * @param stream Input stream to interpret.
     * @param encoding Encoding type of the String interpreted from stream.
     * @return String interpreted from stream.
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    public static String readString(InputStream stream, String encoding) throws IOException, UnsupportedEncodingException {
        return new String(readBytes(stream, 8192), encoding);
    }
}
