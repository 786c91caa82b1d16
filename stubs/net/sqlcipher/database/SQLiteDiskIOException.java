// Stand-in for SQLCipher for Android (net.sqlcipher): raised when Android's SQLite reports a disk
// I/O error.
package net.sqlcipher.database;

public class SQLiteDiskIOException extends SQLiteException {

    public SQLiteDiskIOException(String error, Throwable cause) {
        super(error, cause);
    }
}
