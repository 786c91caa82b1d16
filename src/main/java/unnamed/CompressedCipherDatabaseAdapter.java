package unnamed;

import jp.talveren.databasesdk.DatabaseAgent;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Database adapter over a compressed (CEROD) database, which is read-only; it reopens the database
 * as a compressed one.
 */
public final class CompressedCipherDatabaseAdapter extends CipherDatabaseAdapter {

    public CompressedCipherDatabaseAdapter(SQLiteDatabase database, String password) {
        super(database, password);
    }

    @Override
    protected SQLiteDatabase reopen() throws DatabaseAgentException {
        return DatabaseAgent.openCompressedDatabase(path, password);
    }
}
