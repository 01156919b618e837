/*
 * Marks a field with a required value string and an optional type, Object by default, readable at
 * runtime.
 */
package org.talvito.nina.core.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Config {

	String value();
	
	Class<?> valueType() default Object.class;
	
}
