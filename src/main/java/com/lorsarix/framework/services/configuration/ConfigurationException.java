/*
 * Unchecked exception created only through static factories, which build a message from a
 * configuration key and the simple names of the classes involved.
 */
package com.lorsarix.framework.services.configuration;

import java.util.List;

public class ConfigurationException extends RuntimeException {

	/**
	 * Private, so every instance comes from a factory with a formatted message.
	 */
	private ConfigurationException(String message) {
		super(message);
	}

	/**
	 * Builds a message like "Attempt to set Integer configuration value speed to value abc" and
	 * throws it instead of returning it.
	 */
	public static ConfigurationException forBadSetValue(String key, Class requestedType,
			Object value) {
		StringBuilder buf = new StringBuilder("Attempt to set ");

		String typeName = requestedType.getSimpleName();
		String valString = String.valueOf(value);

		buf.append(typeName).append(" configuration value ").append(key).append(" to value ");
		buf.append(valString);

		throw new ConfigurationException(buf.toString());
	}

	public static ConfigurationException forIncompleteConfig(List<String> incompleteConfigList) {
		StringBuilder buf = new StringBuilder("Incomplete Configuration, missing: ");
		// Each key gets a trailing ", ", so keys a and b give "Incomplete Configuration, missing:
		// a, b, ".
		for (Object key : incompleteConfigList) {
			buf.append(key).append(", ");
		}

		throw new ConfigurationException(buf.toString());
	}

	public static ConfigurationException forMissingValue(String key, Class requestedClass) {
		StringBuilder buf = new StringBuilder(requestedClass.getSimpleName()).append(" ");

		buf.append("configuration value for key ").append(key).append(" not found.");

		return new ConfigurationException(buf.toString());
	}

	/**
	 * The stored type comes first, for example "String configuration value for key k requested as
	 * a Integer".
	 */
	public static ConfigurationException forClashingTypes(String key, Class existingClass,
			Class requestedClass) {
		StringBuilder buf = new StringBuilder(existingClass.getSimpleName()).append(" ");

		buf.append("configuration value for key ").append(key).append(" requested as a ");
		buf.append(requestedClass.getSimpleName());

		return new ConfigurationException(buf.toString());
	}
}
