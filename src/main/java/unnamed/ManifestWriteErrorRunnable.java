/*
 * Shows an error dialog whose title and body strings are looked up by name when it runs, against
 * the Context given at construction, so it can be handed to whatever should run it.
 */
package unnamed;

import android.content.Context;

public final class ManifestWriteErrorRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        ErrorDialogs.showErrorResources(ResourceLookup.getResourceId(ResourceLookup.stringClass, "failed_to_write_manifest_title"), ResourceLookup.getResourceId(ResourceLookup.stringClass, "failed_to_write_manifest_body"), context);
    }

    private final Context context;

    public ManifestWriteErrorRunnable(Context context1)
    {
        super();
        context = context1;
    }
}
