/*
 * Type-use annotation, kept at runtime, giving a boolean setting's system property key, default
 * and description.
 */
package com.syntevo.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE_USE )
public @interface QPropDescB
{
	String key();

	boolean def();

	String desc();
}
