package bravarix;

/**
 * Settings given as system properties.
 */
public final class Settings
{
	public static boolean getBoolean( String key, boolean def )
	{
		String value = System.getProperty( key );
		return value == null ? def : Boolean.parseBoolean( value );
	}
}
