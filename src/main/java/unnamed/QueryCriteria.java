package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the selection, its arguments and the order of a table query. Each condition is joined to
 * the one before it in its group by the joiner that and() or or() last set (AND at first); a
 * group opened with openGroup() stands as one condition of the group around it once closed.
 * Values are always passed as arguments, never written into the selection.
 */
public final class QueryCriteria {

    /** Condition types, as passed to add, addCriterion and like. */
    public static final int EQUAL = 0;
    public static final int NOT_EQUAL = 1;
    public static final int LESS_THAN = 2;
    public static final int LESS_THAN_OR_EQUAL = 3;
    public static final int GREATER_THAN = 4;
    public static final int GREATER_THAN_OR_EQUAL = 5;
    public static final int STARTS_WITH = 6;
    public static final int CONTAINS = 7;
    public static final int ENDS_WITH = 8;

    private static final class Group {
        final StringBuilder clause = new StringBuilder();
        String joiner = " AND ";
    }

    private final List<Group> groups = new ArrayList<Group>();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryCriteria() {
        groups.add(new Group());
    }

    public QueryCriteria(String column, Object value) {
        this();
        equal(column, value);
    }

    public QueryCriteria equal(String column, Object value) {
        return condition(column + " = ?", value);
    }

    public QueryCriteria notEqual(String column, Object value) {
        return condition(column + " != ?", value);
    }

    public QueryCriteria lessThan(String column, long value, boolean orEqual) {
        return condition(column + (orEqual ? " <= ?" : " < ?"), value);
    }

    public QueryCriteria greaterThan(String column, long value, boolean orEqual) {
        return condition(column + (orEqual ? " >= ?" : " > ?"), value);
    }

    public QueryCriteria in(String column, Collection<?> values) {
        StringBuilder marks = new StringBuilder();
        for (Object value : values) {
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(toArgument(value));
        }
        return append(column + " IN (" + marks + ")");
    }

    /** A LIKE condition: STARTS_WITH, CONTAINS or ENDS_WITH the value; any other type matches it as given. */
    public QueryCriteria like(String column, String value, int type) {
        String pattern = value;
        if (type == STARTS_WITH || type == CONTAINS) {
            pattern = pattern + "%";
        }
        if (type == ENDS_WITH || type == CONTAINS) {
            pattern = "%" + pattern;
        }
        return condition(column + " LIKE ?", pattern);
    }

    public QueryCriteria and() {
        current().joiner = " AND ";
        return this;
    }

    public QueryCriteria or() {
        current().joiner = " OR ";
        return this;
    }

    public QueryCriteria openGroup() {
        groups.add(new Group());
        return this;
    }

    public QueryCriteria closeGroup() {
        Group group = groups.remove(groups.size() - 1);
        if (group.clause.length() > 0) {
            append("(" + group.clause + ")");
        }
        return this;
    }

    public QueryCriteria orderBy(String column, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append(column).append(ascending ? " ASC" : " DESC");
        return this;
    }

    /** Adds a condition of the given type whose value comes as JSON. */
    public QueryCriteria add(String column, JsonNode value, int type) {
        Object argument = value == null || value.isNull() ? null
                : value.isBoolean() ? (Object) value.asBoolean() : value.asText();
        switch (type) {
            case NOT_EQUAL:
                return notEqual(column, argument);
            case LESS_THAN:
            case LESS_THAN_OR_EQUAL:
                if (argument == null) {
                    return append(column + (type == LESS_THAN_OR_EQUAL ? " <= NULL" : " < NULL"));
                }
                return lessThan(column, value.asLong(), type == LESS_THAN_OR_EQUAL);
            case GREATER_THAN:
            case GREATER_THAN_OR_EQUAL:
                if (argument == null) {
                    return append(column + (type == GREATER_THAN_OR_EQUAL ? " >= NULL" : " > NULL"));
                }
                return greaterThan(column, value.asLong(), type == GREATER_THAN_OR_EQUAL);
            case STARTS_WITH:
            case CONTAINS:
            case ENDS_WITH:
                return like(column, value.asText(), type);
            default:
                return equal(column, argument);
        }
    }

    /** Starts the next criterion of a list that must all hold. */
    public QueryCriteria startCriterion() {
        return and();
    }

    public QueryCriteria addCriterion(String column, JsonNode value, int type) {
        return add(column, value, type);
    }

    public void clear() {
        groups.clear();
        groups.add(new Group());
        args.clear();
        orderBy.setLength(0);
    }

    /** The selection, or null when there is no condition. */
    public String getWhereClause() {
        String clause = groups.get(0).clause.toString();
        return clause.isEmpty() ? null : clause;
    }

    /** The selection's arguments in order, or null when there are none. */
    public String[] getWhereArgs() {
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }

    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }

    public String getSelection() {
        return getWhereClause();
    }

    public String[] getSelectionArgs() {
        return getWhereArgs();
    }

    public String getLimitOrderBy() {
        return getOrderBy();
    }

    private QueryCriteria condition(String sql, Object value) {
        if (value == null) {
            // NULL compares by IS / IS NOT.
            return append(sql.replace(" != ?", " IS NOT NULL").replace(" = ?", " IS NULL"));
        }
        args.add(toArgument(value));
        return append(sql);
    }

    private QueryCriteria append(String sql) {
        Group group = current();
        if (group.clause.length() > 0) {
            group.clause.append(group.joiner);
        }
        group.clause.append(sql);
        return this;
    }

    private Group current() {
        return groups.get(groups.size() - 1);
    }

    private static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
