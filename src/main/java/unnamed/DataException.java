/*
 * Checked exception that carries an optional detail message to its callers.
 */
package unnamed;

public final class DataException extends Exception
{
	public DataException()
	{
		super();
	}

	public DataException(String message)
	{
		super(message);
	}
}
