package unnamed;

import java.util.Map;

public final class KeyValueRecord {
    public String name;
    public Map<String, String> entries;
    public String payload;

    /**
     * The second argument becomes payload; the map is stored by reference, not copied.
     */
    public KeyValueRecord(String str, String str2, Map<String, String> map) {
        this.name = str;
        this.payload = str2;
        this.entries = map;
    }
}
