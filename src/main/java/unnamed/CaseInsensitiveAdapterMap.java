/*
 * Raw HashMap that lowercases keys in the English locale on every get and put, so adapter names
 * match regardless of case.
 */
package unnamed;

import com.fyber.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Locale;

final class CaseInsensitiveAdapterMap extends HashMap {

    final MediationCoordinator coordinator;

    CaseInsensitiveAdapterMap(MediationCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final Object get(Object key) {
        // A null key throws NullPointerException here.
        return super.get(key.toString().toLowerCase(Locale.ENGLISH));
    }

    @Override
    public final Object put(Object key, Object value) {
        // A key that is not a String, or a value that is not a MediationAdapter, throws
        // ClassCastException.
        return super.put(((String) key).toLowerCase(Locale.ENGLISH), (MediationAdapter) value);
    }
}
