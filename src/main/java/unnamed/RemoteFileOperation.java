package unnamed;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Utility class to execute a {@link RequestHeaders} call in background and return its
 * {@link String} result
 */
public final class RemoteFileOperation implements Callable
{
	private String path;

	@Override
	public final Object call() throws Exception
	{
		return readFile();
	}

	/**
	 * Starts fetching asynchronously the result of a {@link RemoteFileOperation}
	 *
	 * @param path the file path
	 * @return the pending result, or null if it could not be started
	 */
	public static Future<String> fetchAsync(@NonNull String path)
	{
		// Returns null without submitting anything when Localization is unavailable, so callers
		// must check the result before calling get.
		return Localization.getInstance().isAvailable() ? Localization.getInstance().submit(new RemoteFileOperation(path)) : null;
	}

	private RemoteFileOperation(@NonNull String path)
	{
		this.path = path;
	}

	/**
	 * An IOException is logged and yields null. Any other exception propagates out of call and
	 * surfaces through the Future.
	 */
	private String readFile() throws Exception
	{
		String result = null;
		try
		{
			RequestHeaders request = RequestHeaders.create(path).execute();
			result = request.getResult();
		}
		catch (IOException e)
		{
			Logger2.logError("RemoteFileOperation", e.getMessage(), e);
		}

		return result;
	}
}
