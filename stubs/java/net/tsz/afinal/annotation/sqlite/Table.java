// Stand-in for afinal's Table annotation (net.tsz.afinal.annotation.sqlite): a small working replacement over Android SQLite; names the table a bean class is stored in.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /** Table name; without the annotation FinalDb uses the class name with '.' as '_'. */
    String name();
}
