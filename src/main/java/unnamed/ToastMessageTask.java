package unnamed;

import android.widget.Toast;

/**
 * Call to {@link Toast#makeText(android.content.Context, CharSequence, int)} with the context of a {@link com.fyber.b.j}
 */
public final class ToastMessageTask extends com.fyber.utils.b
{
    final com.fyber.b.j listener;
    final String message;

    public ToastMessageTask(com.fyber.b.j listener, String message)
    {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void a()
    {
        // Toast.show needs a thread with a Looper; the message always uses LENGTH_LONG.
        Toast.makeText(com.fyber.b.j.b(listener), message, Toast.LENGTH_LONG).show();
    }
}
