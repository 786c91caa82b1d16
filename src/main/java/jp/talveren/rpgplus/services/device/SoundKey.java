package jp.talveren.rpgplus.services.device;

/**
 * Sound that can be looked up by an integer resource key.
 */
public interface SoundKey {

    /**
     * @return the resource key of this sound
     */
    public int getResourceKey();
}
