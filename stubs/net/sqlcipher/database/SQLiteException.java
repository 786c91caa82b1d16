// Stand-in for SQLCipher for Android (net.sqlcipher): the error that SQLiteDatabase raises when
// Android's SQLite, which it hands on to, fails.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
