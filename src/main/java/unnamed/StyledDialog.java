package unnamed;

import android.content.Context;

/**
 * Dialog drawn with the given style instead of the default dialog theme.
 */
public class StyledDialog extends UncrashableDialog {

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
