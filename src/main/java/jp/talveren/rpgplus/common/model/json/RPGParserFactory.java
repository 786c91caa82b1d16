package jp.talveren.rpgplus.common.model.json;

/**
 * Lets generic parsing code make new instances without reflection.
 */
public interface RPGParserFactory<T extends RPGJsonStreamParser> {
    /**
     * @return a new object to parse into
     */
    T create();
}
