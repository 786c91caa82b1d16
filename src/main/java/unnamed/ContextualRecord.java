package unnamed;

import android.content.Context;

import java.util.Map;

public final class ContextualRecord {
    private Context context;
    public Map<String, String> extras;
    public String key;
    public String value;

    /**
     * Keeps the given Context and map references as passed; neither is copied.
     */
    public ContextualRecord(Context context, String str, String str2, Map<String, String> map) {
        this.context = context;
        this.key = str;
        this.value = str2;
        this.extras = map;
    }
}
