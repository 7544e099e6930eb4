// Stand-in for ObjectBox's @Convert annotation (the real library's native store is not served for Arm).
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Convert {
    Class<? extends io.objectbox.converter.PropertyConverter> converter();

    Class<?> dbType();
}
