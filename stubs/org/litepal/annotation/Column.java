// Stand-in for LitePal's column annotation (LitePal is not served): marks a model field that the
// org.litepal replacement must not store.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** true: the field has no column and keeps its default after loading. */
    boolean ignore() default false;
}
