// Stand-in for afinal's Transient annotation (net.tsz.afinal.annotation.sqlite): a small working replacement over Android SQLite; a field marked with it gets no column.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
