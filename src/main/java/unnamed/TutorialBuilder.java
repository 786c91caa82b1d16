/*
 * Collects a title, subtitle, footer text and an ordered list of items, then launches
 * VisualHelpActivity with them. Text fields start as empty strings, so unset values are passed as
 * empty. addItem returns the builder for chaining. show does nothing once the weakly held context
 * has been collected.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.activity.VisualHelpActivity;

/**
 * <p>
 * Builder for the visual help screen.
 * </p>
 */

public final class TutorialBuilder {
    private final ArrayList<String> items;
    private final WeakReference<Context> contextRef;
    public String title;
    public String subtitle;
    public String footerText;

    public TutorialBuilder(WeakReference<Context> context) {
        contextRef = context;
        items = new ArrayList<String>();
        title = "";
        subtitle = "";
        footerText = "";
    }

    public final TutorialBuilder addItem(String item) {
        items.add(item);
        return this;
    }

    /**
     * The intent gets its target class from the context only after VisualHelpActivity builds it
     * from the collected values.
     */
    public final void show() {

        Context context = contextRef.get();
        if (context != null) {
            Intent intent = VisualHelpActivity.createIntent(title, subtitle, items, footerText);
            intent.setClass(context, VisualHelpActivity.class);
            context.startActivity(intent);
        }
    }

}
