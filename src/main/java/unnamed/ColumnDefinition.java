package unnamed;

/**
 * One column of a cached table: its position in the table's projection, its name in the database
 * and its name in the downloaded data file (empty for columns that the file does not hold).
 */
public interface ColumnDefinition {

    int getIndex();

    String getColumnName();

    String getFileName();
}
