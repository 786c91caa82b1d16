/*
 * Checked exception with an optional detail message passed on to Exception.
 */
package jp.talveren.rpgplus.common.model;

@SuppressWarnings("serial")
public class InvalidDatabaseException extends Exception {

    public InvalidDatabaseException() {}

    public InvalidDatabaseException(String detailMessage) {
        super(detailMessage);
    }

}
