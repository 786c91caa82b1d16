package jp.talveren.rpgplus.common.util.json;

/**
 * Parses one kind of object out of a Command response's JSON and processes it.
 */
public abstract class LoginParser<T> {

    /**
     * Key we use to determine if it's an object we know.
     */
    public abstract String getObjectKey();

    /**
     * The class the parsed object is bound to.
     */
    public abstract Class<T> parseTo();

    /**
     * Process the JSON object we parse.
     *
     * @param data The parsed object.
     */
    public abstract void process(T data);

}
