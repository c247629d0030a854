/*
 * An annotation read at run time by Log.getLog. Without a level the class logs at D, while the tag
 * must always be given.
 */
package ru.pelraro.util.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag and lowest written level of the {@link Log} that {@link Log#getLog(Class)} makes for the
 * annotated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogConfig {
    Level logLevel() default Level.D;

    String logTag();
}
