/*
 * Opens the tutorial dialog on a throttled click, building a new TutorialDialogFactory each time
 * from a weakly held context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.talveren.uilib.button.ThrottleOnClickListener;

final public class TutorialClickListener extends ThrottleOnClickListener {
    final WeakReference<Context> contextRef;

    public TutorialClickListener(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final void doOnClick(View v) {
        // If the context has been collected, the factory gets null and leaves its text fields
        // unset.
        new TutorialDialogFactory(contextRef.get()).showTutorialDialog();
    }
}
