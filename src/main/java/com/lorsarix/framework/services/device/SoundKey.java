/*
 * Identifies one sound: its ordinal keys the loaded-sound map, and its resource id is what
 * SoundPool loads.
 */
package com.lorsarix.framework.services.device;

public interface SoundKey {
	
	public int getResourceKey();
	public int ordinal();

}
