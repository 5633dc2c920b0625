/*
 * Runtime-visible marker for types that records whether the outer bean is a list or a plain
 * object, defaulting to PLAIN.
 */
package cymenex.beantype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 *         <p>
 *         外层bean类型注解
 */
public @interface ListBeanAnnotation {
    /**
     * 外层bean类型
     */
    BEAN_TYPE Type() default BEAN_TYPE.PLAIN;

    public static enum BEAN_TYPE {
        LIST, PLAIN;
    }
}
