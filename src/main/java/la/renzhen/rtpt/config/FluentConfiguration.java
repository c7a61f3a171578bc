/*
 * Annotations for a proxied configuration interface: the type-level value adds a key segment, and
 * DefaultValue gives a method fallback text for when its key is missing.
 */
package la.renzhen.rtpt.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FluentConfiguration {
    String value() default "";

    @Documented
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DefaultValue {
        String value();
    }

}
