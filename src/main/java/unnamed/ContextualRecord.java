/*
 * A plain holder pairing a key and value with a map of extras; the context is stored but never
 * read in this class.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class ContextualRecord {
    private Context context;
    public Map<String, String> extras;
    public String key;
    public String value;

    public ContextualRecord(Context context, String key, String value, Map<String, String> extras) {
        this.context = context;
        this.key = key;
        this.value = value;
        this.extras = extras;
    }
}
