/*
 * Names the app's configuration settings as enum constants, each bound to a declared type and an
 * optional default. The static block at the end supplies values for settings that have no default.
 * setValue stores a value only when its class fits the declared type. The typed getters all go
 * through get, which throws ConfigurationException when a value is missing or of another type.
 */
package com.lorsarix.crimecity.config;

import com.lorsarix.framework.services.configuration.ConfigurationException;

public enum Config {

	IS_MAIN_APP(Boolean.class, true),
	ASSET_PHONE_PACKAGE(String.class),
	ASSET_PHONE_THREADS(Integer.class, 4), // number of threads for asset loading from phone
	ASSET_NETWORK_CDN(String.class), 
	ASSET_NETWORK_THREADS(Integer.class, 5), // number of threads for asset loading from network

	SERVER_URL(String.class),
	TIME_WEBSERVICE(String.class, "index.php/server_time"), // short sub-folder url

 GAME_SOUNDS(String.class), // name of game sounds class
	MARKET(String.class);

	public static final boolean CC_WARNING_LOGS_ENABLED = false;
	public static final boolean CC_INFO_LOGS_ENABLED = false;
	public static final boolean CC_ERROR_LOGS_ENABLED = false;
	public static final boolean CC_DEBUG_LOGS_ENABLED = false;

	private static final int CC_LOG_LEVEL_NONE = 0;
	private static final int CC_LOG_LEVEL_ERROR = 1;
	private static final int CC_LOG_LEVEL_WARNING = 2;
	private static final int CC_LOG_LEVEL_INFO = 3;
	private static final int CC_LOG_LEVEL_DEBUG = 4;

  private static final int CC_LOG_LEVEL = CC_LOG_LEVEL_NONE;

	/**
	 * Constructor
	 */
	Config(Class<?> type, Object value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Constructor
	 */
	Config(Class<?> type) {
		this.type = type;
		this.value = null;
	}

	public int getInt() {
		// Throws when the setting has no value or a non-Integer one. For example,
		// SERVER_URL.getInt() fails on type because its value is a String.
		return Config.get(this.name(), Integer.class, value);
	}

	public String getString() {
		return Config.get(this.name(), String.class, value);
	}

	public boolean getBoolean() {
		return Config.get(this.name(), Boolean.class, value);
	}

	public boolean equalTo(Object obj) {
		// With null or this constant as the argument, it is true only when no value is set.
		// Otherwise it uses the argument's equals, so MARKET.equalTo("google") is true after the
		// static block.
		return (obj == this || obj == null) ? value == null :  obj.equals(this.value);
	}

	public boolean hasValue() {
		return value != null;
	}

	@Override
	public String toString() {
		// An unset value prints as "null" through string concatenation.
		return value instanceof String ? (String) value : "" + value;
	}

	public void setValue(Object value) {
		if (!type.isAssignableFrom(value.getClass())) {
			ConfigurationException.forBadSetValue(this.name(), type, value);
		} else {
			this.value = value;
		}
	}

	private final Class<?> type;
	/**
	 * The field is volatile so a value set on one thread is seen by getters on another.
	 */
	private volatile Object value;

	private static <R> R get(String name, Class<R> type, Object value) {
		if (value == null) {
			throw ConfigurationException.forMissingValue(name, type);
		}
		if (!type.isAssignableFrom(value.getClass())) {
			throw ConfigurationException.forClashingTypes(name, value.getClass(), type);
		}
		return type.cast(value);
	}
	
	public static final String MARKET_GOOGLE = "google";
	public static final String MARKET_AMAZON = "amazon";
	public static final String MARKET_GETJAR_GOOGLE = "getjar-google";
	public static final String MARKET_GETJAR_AMAZON = "getjar-amazon";
	static {
	  // Enum static blocks run after every constant is built, so setValue can be called on the
	  // constants here.
	  GAME_SOUNDS.setValue("com.lorsarix.crimecity.media.CrimeCitySoundManager");
	  ASSET_PHONE_PACKAGE.setValue("com.lorsarix.crimecity");
	  MARKET.setValue(Config.MARKET_GOOGLE);
	  
	  SERVER_URL.setValue("https://api.game-server.example/app/");
	}

}
