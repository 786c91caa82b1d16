/*
 * Binds the shared sound manager to the Sound enum by naming Sound as the key type and supplying a
 * map from short text names to constants.
 */
package com.lorsarix.crimecity.media;

import android.content.Context;

import com.lorsarix.framework.services.device.SoundManager;

import java.util.HashMap;
import java.util.Map;

public class CrimeCitySoundManager extends SoundManager<Sound> {

	public CrimeCitySoundManager(Context ctxt) {
		super(ctxt);
	}

	@Override
	protected Class<Sound> getSoundKeyType() {
		return Sound.class;
	}

	@Override
	protected Map<String, Sound> getFriendlyNames() {
		// Builds a new map on each call. Its nine names send every attack to a male variant, so
		// the female sounds and most other constants have no friendly name.
		Map<String, Sound> friendly = new HashMap<String, Sound>();
		friendly.put("attack_bat", Sound.MALE_ATTACK_BAT);
		friendly.put("attack_gun", Sound.MALE_ATTACK_GUN);
		friendly.put("attack_punch", Sound.MALE_ATTACK_PUNCH);
		friendly.put("attack_knife", Sound.MALE_ATTACK_KNIFE);
		friendly.put("death_1", Sound.DEATH_1);
		friendly.put("death_2", Sound.DEATH_2);
		friendly.put("death_3", Sound.DEATH_3);
		friendly.put("death_5", Sound.DEATH_5);
		friendly.put("rob_store", Sound.ROB_STORE);
		return friendly;
	}
}
