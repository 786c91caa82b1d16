package unnamed;

import java.util.HashMap;

/**
 * A map of objects by their integer id.
 */
public class IdMap<K, V> extends HashMap<K, V> {
}
