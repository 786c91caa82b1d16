package unnamed;

/**
 * Reports a {@link MediationOffer} to the listener of a {@link com.fyber.b.j}
 */
public final class SuccessCallbackTask extends com.fyber.utils.b
{
    final com.fyber.b.j listener;
    final MediationOffer result;

    public SuccessCallbackTask(com.fyber.b.j listener, MediationOffer result)
    {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void a()
    {
        // The offer given at construction is delivered unchanged; running the task twice reports
        // it twice.
        com.fyber.b.j.a(listener).onSuccess(result);
    }
}
