// Stand-in for SQLCipher for Android (net.sqlcipher), which is not served by Maven Central: the
// database classes hand on to Android's own SQLite.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
