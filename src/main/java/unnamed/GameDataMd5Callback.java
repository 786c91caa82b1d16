package unnamed;

/**
 * Told on the main thread that GameDataMd5Generator has stored a freshly generated game data md5.
 */
public interface GameDataMd5Callback {

    void onMd5Generated();
}
