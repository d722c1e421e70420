package bravarix;

/**
 * Thrown where a value is of a kind that the code does not handle.
 */
public class IllegalTypeException extends IllegalArgumentException
{
	public IllegalTypeException()
	{
	}

	public IllegalTypeException( String message )
	{
		super( message );
	}

	public IllegalTypeException( Throwable cause )
	{
		super( cause );
	}
}
