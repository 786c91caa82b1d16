/*
 * Wraps a property-list dictionary and reads typed values by key, returning a caller-supplied
 * default when the key is absent. Each getter casts the stored object to the plist type it
 * expects, so a key that holds a different type throws ClassCastException instead of returning the
 * default.
 */
package com.lorsarix.crimecity.loader;

import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.util.Date;

public class CCDictionary {

	final NSDictionary mDictionary;

	public CCDictionary(NSDictionary dict) {
		mDictionary = dict;
	}

	/**
	 * A missing key with default 1 yields 1, while a stored number 7 yields 7 through intValue.
	 */
	public int getInt(final String keyName, final int defaultValue) {
		NSNumber value = ((NSNumber) mDictionary.objectForKey(keyName));

		return (value != null) ? value.intValue() : defaultValue;
	}
	
	/**
	 * Chosen over the primitive overload when the default is passed as an Integer; a missing key
	 * returns that default, unboxed for the int return.
	 */
	public int getInt(final String keyName, final Integer defaultValue) {
		NSNumber value = ((NSNumber) mDictionary.objectForKey(keyName));

		return (value == null) ? defaultValue : value.intValue();
	}

	public boolean getBoolean(final String keyName, final boolean defaultValue) {
		NSNumber value = ((NSNumber) mDictionary.objectForKey(keyName));
		return (value != null) ? value.boolValue() : defaultValue;
	}

	public float getFloat(final String keyName, final float defaultValue) {
		NSNumber value = ((NSNumber) mDictionary.objectForKey(keyName));
		return (value != null) ? value.floatValue() : defaultValue;
	}

	public String getString(final String keyName, final String defaultValue) {
		NSString value = ((NSString) mDictionary.objectForKey(keyName));

		return (value != null) ? value.toString() : defaultValue;
	}
	
	public Date getDate(final String keyName, final Date defaultValue) {
		NSDate value = ((NSDate) mDictionary.objectForKey(keyName));

		return (value != null) ? value.getDate() : defaultValue;
	}
	
	/**
	 * Gives raw access for values with no typed getter, such as nested dictionaries or arrays, and
	 * returns null when the key is absent.
	 */
	public NSObject objectForKey(final String keyName) {
		return mDictionary.objectForKey(keyName);
	}

}
