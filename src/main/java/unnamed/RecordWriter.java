package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the columns of one table record by column name, in the order they are written. The
 * table classes write through either put or write; both store the value.
 */
public class RecordWriter {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String column, Object value) {
        values.put(column, value);
    }

    public void write(String column, Object value) {
        put(column, value);
    }

    /** The written columns and their values, in write order. */
    public Map<String, Object> getValues() {
        return values;
    }
}
