package jp.talveren.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type as a database model row. Kept in source only.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface RpgDatabaseRow {
    
    /**
     * Free-form value for the row type; with source retention it cannot be read at runtime.
     */
    public String value() default "";
}
