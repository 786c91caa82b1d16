package com.lorsarix.crimecity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
