package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that handles a null key.
 *
 * @param <K> the key type.
 * @param <V> the value type.
 */
public final class NullKeyMap<K,V> extends ConcurrentHashMap<K,V> {
    /**
     * Value for the null key.
     */
    private volatile V nullKeyValue;

    /**
     * ConcurrentHashMap rejects null keys, so the null key's value is held in a separate field.
     * Only get and put are overridden here.
     */
    @Override
    public final V get(final Object key) {
        // If the key is null, return the special value for null key.
        V result = null;
        if (key == null) {
            result = this.nullKeyValue;
        } else {
            result = super.get(key);
        }
        return result;
    }

    @Override
    public final V put(final K key, final V value) {
        // If the key is null, associate value with the special null key and return the
        // previous value of the null key.
        V result = null;
        if (key == null) {
            // The read and the write happen under one lock, so concurrent puts on the null key
            // each return the value they replaced.
            synchronized (this) {
                result = this.nullKeyValue;
                this.nullKeyValue = value;
            }
        } else {
            result = super.put(key, value);
        }
        return result;
    }
}
