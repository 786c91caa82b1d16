/*
 * Holds the app-specific permission name for cloud-to-device messaging.
 */
package com.lorsarix.crimecity;

/**
 * Manifest permission
 */
public final class Manifest {
	public final static class permission {
		public final static String C2D_MESSAGE = "com.lorsarix.crimecity.permission.C2D_MESSAGE";
	}
}
