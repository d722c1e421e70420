package com.syntevo.q.core.prop;

/**
 * A string setting: the system property named by the QPropDescS on the subclass's extends clause,
 * else its default.
 */
public abstract class StringProp
{
	public String getValue()
	{
		QPropDescS desc = getClass().getAnnotatedSuperclass().getAnnotation( QPropDescS.class );
		return System.getProperty( desc.key(), desc.def() );
	}
}
