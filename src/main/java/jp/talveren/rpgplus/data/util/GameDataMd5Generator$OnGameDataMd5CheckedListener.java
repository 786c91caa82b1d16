package jp.talveren.rpgplus.data.util;

/**
 * Receives the result of checkGameDataMd5 on the main thread.
 */
public interface GameDataMd5Generator$OnGameDataMd5CheckedListener
{
    /**
     * True only when the freshly computed md5 equals the stored one.
     */
    void onMd5Checked(final boolean p0);
}
