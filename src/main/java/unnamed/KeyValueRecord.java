/*
 * A plain mutable holder for a name, a payload string and a map of string entries.
 */
package unnamed;

import java.util.Map;

public final class KeyValueRecord {
    public String name;
    public Map<String, String> entries;
    public String payload;

    public KeyValueRecord(String name, String payload, Map<String, String> entries) {
        this.name = name;
        this.payload = payload;
        this.entries = entries;
    }
}
