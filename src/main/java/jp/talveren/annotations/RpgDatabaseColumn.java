package jp.talveren.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a database model as a column. Kept in source only.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface RpgDatabaseColumn {
    
    /**
     * Specify whether this column is to be made mutable in the database model.
     */
    public boolean mutable() default false;
}
