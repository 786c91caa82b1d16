package unnamed;

/**
 * Reports a connection error to the listener of a {@link com.fyber.b.j}
 */
public final class ConnectionErrorTask extends com.fyber.utils.b
{
    final com.fyber.b.j listener;

    public ConnectionErrorTask(com.fyber.b.j listener)
    {
        this.listener = listener;
    }

    /**
     * Always reports CONNECTION_ERROR; no cause or details are passed along.
     */
    @Override
    public final void a()
    {
        com.fyber.b.j.a(listener).onRequestError(RequestErrorCode.CONNECTION_ERROR);
    }
}
