// Stand-in for afinal's Id annotation (net.tsz.afinal.annotation.sqlite): a small working replacement over Android SQLite; marks the primary-key field.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /** Key column name; empty means the field name. */
    String column() default "";
}
