package unnamed;

import android.content.Context;

public final class StreamUtils$3
    implements Runnable
{

    @Override
    public final void run()
    {
        ErrorDialogs.showErrorResources(ResourceIds2.getResourceId(ResourceIds2.stringClass, "failed_to_write_manifest_title"), ResourceIds2.getResourceId(ResourceIds2.stringClass, "failed_to_write_manifest_body"), context);
    }

    private final Context context;

    public StreamUtils$3(Context context1)
    {
        super();
        context = context1;
    }
}
