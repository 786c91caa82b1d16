package unnamed;

/**
 * Reports a {@link RequestError} to the listener of a {@link com.fyber.b.j}
 */
public final class ErrorCallbackTask extends com.fyber.utils.b
{
    final com.fyber.b.j listener;
    final RequestError error;

    public ErrorCallbackTask(com.fyber.b.j listener, RequestError error)
    {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void a()
    {
        // The error given at construction is passed on unchanged each time the task runs.
        com.fyber.b.j.a(listener).onError(error);
    }
}
