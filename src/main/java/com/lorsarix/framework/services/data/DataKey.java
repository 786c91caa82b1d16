/*
 * Cache key that pairs a Data class with an integer id, compared by both parts.
 */
package com.lorsarix.framework.services.data;

/**
 * Holds key data for {@link com.lorsarix.framework.services.data.Data Data}.
 */
class DataKey {
	final Class<? extends Data> type;
	final int id;

	public DataKey(Class<? extends Data> type, int id) {
		this.type = type;
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = o != null && o instanceof DataKey;
		if (result) {
			DataKey other = (DataKey) o;
			// Class objects are compared by identity.
			result = type == other.type && id == other.id;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Different type and id pairs can share a hash, but equals still tells them apart.
		return type.hashCode() + id;
	}
}
