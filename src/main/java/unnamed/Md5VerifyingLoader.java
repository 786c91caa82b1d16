package unnamed;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.Task;

/**
 * Load task that computes the MD5 hash of the downloaded data and records it in the index manager.
 */
public class Md5VerifyingLoader<CallbackParams, Result> extends LoadTask<CallbackParams, Result> {

    private       MessageDigest digest = null;
    private final IndexManager  manager;

    public Md5VerifyingLoader(
            IndexManager  manager,
            Parser<Result>         parser,
            String                 url,
            String                 path,
            CallbackParams         param,
            Task<String, Integer, Result> task) {
        super(parser, url, path, param, task);
        this.manager = manager;
    }

    /** Wrap the input stream with an input stream that computes the MD5 hash. */
    @Override
    protected final InputStream openStream() {
        final InputStream stream = super.openStream();
        if (stream != null) {
            try {
                // A fresh digest per stream, so every download is hashed from its first byte.
                this.digest = MessageDigest.getInstance("MD5");
                return new DigestInputStream(stream, this.digest);
            } catch (NoSuchAlgorithmException err) {
                err.printStackTrace();
            }
        }
        // The unwrapped stream is returned when MD5 is unavailable; then no hash is recorded.
        return stream;
    }

    /** Append the indexed md5 hash to the URL if there is an entry for the path. */
    @Override
    protected final boolean resolveUrl(String url) {
        final AssetEntry entry = this.manager.findEntry(path);
        if ( entry != null && entry.md5 != null) {
            // The indexed md5 is added as a cb query parameter, so changed content gets a new URL
            // and is not served from an HTTP cache.
            url += ("?cb=" + entry.md5);
        }
        return super.resolveUrl(url);
    }

    /** Records the MD5 hash of the downloaded data. */
    @Override
    protected final void onDownloadComplete(InputStream  inputStream) {
        if (this.digest != null) {
            // Read as an unsigned value so the hex string is never negative; leading zeros are
            // lost and padded back below.
            String hashString = new BigInteger(1, this.digest.digest()).toString(16);
            // An MD5 digest is 16 bytes, 32 hex digits. A hash starting with byte 0x0a yields 31
            // digits and gets one leading zero.
            while (hashString.length() < 32) {
                hashString = "0" + hashString;
            }
            this.manager.recordDownload(this.path, hashString, System.currentTimeMillis());
        }
        super.onDownloadComplete(inputStream);
    }
}
