package jp.talveren.uilib.common;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * Tab host whose tabs hold fragments. Layouts declare it with id android.R.id.tabhost; the
 * screens call setup with their fragment manager and the id of the tab content container.
 */
public class CustomFragmentTabHost extends FragmentTabHost {

    public CustomFragmentTabHost(Context context) {
        super(context);
    }

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
