/*
 * Checked exception for asset failures, with constructors for no detail, a message, or a message
 * plus a wrapped cause.
 */
package jp.talveren.rpgplus.common.model;

public class AssetException extends Exception {

    public static final long serialVersionUID = 3213999620791739995L;

    public AssetException() {
        super();
    }

    public AssetException(String message) {
        super(message);
    }

    public AssetException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
