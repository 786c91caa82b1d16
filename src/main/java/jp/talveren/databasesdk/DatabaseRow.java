package jp.talveren.databasesdk;

import java.io.Serializable;

/**
 * One row of a sdk database table. Each subclass holds the columns of its table as fields and
 * names them in its ColumnName enum and PROJECTION; DatabaseTable reads and saves them.
 */
public abstract class DatabaseRow implements Serializable {
}
