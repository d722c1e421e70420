package com.syntevo.q.core.prop;

/**
 * An int setting: the system property named by the QPropDescI on the subclass's extends clause,
 * else its default.
 */
public abstract class IntProperty
{
	public int getValue()
	{
		QPropDescI desc = getClass().getAnnotatedSuperclass().getAnnotation( QPropDescI.class );
		return Integer.getInteger( desc.key(), desc.def() );
	}
}
