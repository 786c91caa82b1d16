// Stand-in for SQLCipher for Android (net.sqlcipher): raised for a database file that Android's
// SQLite reports as corrupt (or not a database).
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {

    public SQLiteDatabaseCorruptException(String error, Throwable cause) {
        super(error, cause);
    }
}
