package com.syntevo.q.core.prop;

/**
 * A boolean setting: the system property named by the QPropDescB on the subclass's extends
 * clause, else its default.
 */
public abstract class BooleanProperty
{
	public boolean getValue()
	{
		QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation( QPropDescB.class );
		String value = System.getProperty( desc.key() );
		return value == null ? desc.def() : Boolean.parseBoolean( value );
	}
}
