package unnamed;

import java.util.Collection;

/**
 * The selection of a cached-table lookup, built from column definitions; values are passed as
 * arguments.
 */
public class DataQuery {

    final QueryCriteria criteria = new QueryCriteria();

    public DataQuery() {
    }

    public DataQuery(ColumnDefinition column, Object value) {
        criteria.equal(column.getColumnName(), value);
    }

    /** Keeps the rows whose column holds one of the values. */
    public DataQuery whereIn(ColumnDefinition column, Collection<?> values) {
        criteria.in(column.getColumnName(), values);
        return this;
    }

    /** Also keeps only the rows whose column holds the value. */
    public DataQuery and(ColumnDefinition column, Object value) {
        criteria.and().equal(column.getColumnName(), value);
        return this;
    }

    public DataQuery orderBy(ColumnDefinition column, boolean ascending) {
        criteria.orderBy(column.getColumnName(), ascending);
        return this;
    }

    /** Ends the current condition: the next one is joined to it with AND. */
    public DataQuery endGroup() {
        criteria.and();
        return this;
    }
}
