/*
 * Marks a plugin class that PluginManager creates: its kind, key, the interface it serves and a
 * description.
 */
package com.cyrelia.plugin.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    PluginType type() default PluginType.COMMON;

    String key();

    Class<?> clazz() default Object.class;

    String desc() default "";
}
