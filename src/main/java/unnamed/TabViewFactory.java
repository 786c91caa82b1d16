package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.activity.TabFragmentActivity;

public final class TabViewFactory { // stateless

    /**
     * Creates a tab view given a fixed layout.
     * Same as createTabViewWithLayout but default layout is used.
     */
    public static View createTabView(Activity activity, String title, int resourceId) {
        // Inflated with a null parent, so layout parameters of the root in the layout file are not
        // applied.
        View view= activity.getLayoutInflater().inflate(
                ResourceLookup.getResourceId(ResourceLookup.layoutClass, "tab_button"),
                null
        );
        // The layout must contain a TextView with id "name", otherwise setText throws
        // NullPointerException.
        TextView name = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        name.setText(title);
        name.setBackgroundResource(resourceId);

        // Rounded to whole pixels and used for left and right padding only.
        int factor = Math.round(activity.getResources().getDimension(
                ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_15dp")
        ));
        name.setPadding(factor,0, factor, 0);

        return view;
    }

    /**
     * Creates a tab view with an explicitely specified View layout.
     * The layout must have the element with ID #name, which is the title view.
     *
     * @param activity The host activity.
     * @param title String in the view.
     * @param resourceId Drawable id in the view.
     * @param layoutName Name of the layout resource. No need to prefix with "layout/".
     * @return The tab View.
     */
    public static View createTabViewWithLayout(Activity activity, String title,
                                               int resourceId, String layoutName) {
        View view= activity.getLayoutInflater().inflate(
                ResourceLookup.getResourceId(ResourceLookup.layoutClass, layoutName),
                null
        );
        TextView name = (TextView) view.findViewById(
                 ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        name.setText(title);
        name.setBackgroundResource(resourceId);

        int factor = Math.round(activity.getResources().getDimension(
                ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_15dp")
        ));
        name.setPadding(factor,0, factor, 0);

        return view;
    }

    public static void addActivityTab(TabFragmentActivity activity,
                                       String textResourceName,
                                       String drawableResourceName,
                                       Class<? extends Fragment> tabClass) {
        String tabTitle = activity.getString(
                ResourceLookup.getResourceId(ResourceLookup.stringClass, textResourceName));
        View tabView = createTabView(activity,
                tabTitle,
                ResourceLookup.getResourceId(ResourceLookup.drawableClass, drawableResourceName));
        activity.addTab(tabView, tabTitle, tabClass);
    }

    /**
     * Convenience method for adding tabs to the TabHost with a custom view, this allows for tab
     * icons
     *
     * @param host                  - Calling fragment
     * @param textResourceName      - String resource name
     * @param drawableResourceName  - Drawable resource name
     * @param tabClass              - Tab class
     */
    public static void addFragmentTab(BaseFragment host,
                                      String textResourceName,
                                      String drawableResourceName,
                                      Class<? extends Fragment> tabClass) {
        // host must be attached to an activity, since getActivity() is used for both the title and
        // the view.
        String tabTitle= host.getActivity()
                .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, textResourceName));
        View tabView = TabViewFactory.createTabView(host.getActivity(),
                tabTitle,
                ResourceLookup
                        .getResourceId(ResourceLookup.drawableClass, drawableResourceName));
        // Each fragment tab gets a fresh empty argument bundle.
        host.addTab(tabView, tabTitle, tabClass, new Bundle());
    }
}
