/*
 * Mutable holder of one row's text, icon name, two attached objects and numbers.
 */
package unnamed;

public final class RowRecord {
    public String title;
    public String subtitle;
    public String iconName;
    public String description;
    public Object primaryObject;
    public Object secondaryObject;
    public Number value;
    public int sortOrder;
    public int level;
    public int count;
    public String code;
}
