package unnamed;

import java.lang.ref.SoftReference;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * An entry in the asset index.
 */

public class AssetEntry
{
    private final static String className = AssetEntry.class.getCanonicalName();
    /** Value of the status field that identifies this path as referring to an asset.*/
    public static final int IS_ASSET = 1;

    public String path;
    public String md5;
    public int    width;
    public int    height;
    public int    status;
    /** Time when this file was downloaded. */
    public long   creationDate;

    @Override
    public String toString() {
       return new StringBuilder(className)
              .append(' ')
              .append(path)
              .append(' ')
              .append(md5)
              .append(' ')
              .append(height)
              .append(' ')
              .append(width)
              .append(' ')
              .append(status)
              .append(' ')
              .append(creationDate)
              .toString();
    }

    /**
     * Manages pooling for AssetEntry.
     *
     */

    public final static class Pool {

        /**
         * Soft references let the garbage collector reclaim idle pooled entries under memory
         * pressure. Stack is synchronized, so single pushes and pops are thread-safe.
         */
        private static Stack<SoftReference<AssetEntry>> pool = new Stack<SoftReference<AssetEntry>>();

        /**
         * Gets an unused AssetEntry from the pool if one is available. A new AssetEntry is created otherwise.
         *
         * @return An AssetEntry instance ready to use.
         */

        public static AssetEntry obtain() {
            AssetEntry returnValue = null;
            // Skips references whose entries were already collected until a live one is found or
            // the stack is empty.
            while ( returnValue == null) {
                try {
                    final SoftReference<AssetEntry> softReference = pool.pop();
                    // Guards against a null pushed onto the stack.
                    if ( softReference == null) {
                        break;
                    }
                    returnValue = softReference.get();
                } catch (EmptyStackException e) {
                    break;
                }
                if ( returnValue != null) {
                    return returnValue;
                }
            }
            returnValue = new AssetEntry();
            return returnValue;
        }

        /**
         * Returns an AssetEntry to the pool. Once the AssetEntry goes in the pool it should not
         * be used anymore. The attributes of the informed instance are reset.
         *
         */

        public static void recycle(AssetEntry entry) {
            // Fields are reset so a pooled entry never carries the previous path or md5. The same
            // instance must not be recycled twice, or two callers could obtain it.
            entry.path        = null;
            entry.md5         = null;
            entry.width       = 0;
            entry.height      = 0;
            entry.status      = 0;
            entry.creationDate= 0;
            pool.push(new SoftReference<AssetEntry>(entry));
        }
    }
}
