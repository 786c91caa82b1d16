package unnamed;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Stores an entry per mediation provider.
 */
public final class AdapterRegistry {

    /**
     * One shared instance, so every caller that reports an unknown error gets the same object.
     */
    public static final MediationError UNKNOWN_ERROR =
            new MediationError(MediationError.ErrorType.ERROR_OTHER, "", "Unknown error");

    /**
     * Entries keyed by media id, or by network name when there is no media id.
     */
    public HashMap<String, Entry> entries = new HashMap<String, Entry>();

    /**
     * Sets the adapter of the given provider.
     *
     * @param adapter - Network specific adapter
     * @param mediaId - Some mediation providers assign IDs to be used as unique identifiers
     * @param networkName - Should be used instead of ID, when mediaId is null
     */
    public final void putAdapter(com.fyber.b.j.a adapter, String mediaId, String networkName) {

        // The lookup key and the stored key must match: mediaId when present, else networkName. A
        // second call for the same key only swaps the adapter and keeps any timestamp.
        Entry entry = entries.get(mediaId != null ? mediaId : networkName);
        if (entry == null) {
            entry = new Entry();
            entries.put(mediaId == null ? networkName : mediaId, entry);
        }
        entry.adapter = adapter;
    }

    public final class Entry {

        public Calendar timestamp;

        public com.fyber.b.j.a adapter;

        private Entry() {
        }
    }

}
