/*
 * Holds references to the views of a node info panel, found by resource name under the given panel
 * view, so callers can fill and show it. showPanelTask makes the panel visible when run, so
 * callers can pass that step around as a Runnable. parseValue maps a guild name to a flag drawable
 * id through the shared KingHillState.
 */
package unnamed;

import static unnamed.ResourceLookup.*;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wrap up all the UI bits.
 */
public final class NodeInfoPanel {
    public final ViewGroup panel;
    final ImageView background;
    public final TextView nameText;
    public final ViewGroup minPointsLayout;
    public final TextView minPointsText;
    public final ViewGroup wonLayout;
    public final ImageView wonFlag;
    public final TextView wonGuildText;
    public final TextView notCapturedText;
    public final ViewGroup allLayout;
    public final TextView allLabel;
    public final TextView allPointsText;
    public final ViewGroup yourLayout;
    public final TextView yourPointsText;
    public final ImageView yourFlag;
    /**
     * One instance per panel; it only changes visibility, so running it more than once has the
     * same effect as running it once.
     */
    public final Runnable showPanelTask = new Runnable() {
        public final void run() {
            panel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Fields are found under the panel view only, so a view absent from the panel leaves its field
     * null.
     */
    public NodeInfoPanel(ViewGroup panel) {
        this.panel = panel;
        this.background = (ImageView)
                panel.findViewById(getResourceId(idClass, "iv_node_info_background"));
        this.nameText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_node_info_name"));
        this.minPointsLayout = (ViewGroup)
                panel.findViewById(getResourceId(idClass, "layout_hotspot_min_pts"));
        this.minPointsText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_hotspot_min_pts"));
        this.wonLayout = (ViewGroup)
                panel.findViewById(getResourceId(idClass, "layout_hotspot_won"));
        this.wonFlag = (ImageView)
                panel.findViewById(getResourceId(idClass, "iv_hotspot_won_flag"));
        this.wonGuildText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_hotspot_won_guild"));
        this.notCapturedText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_hotspot_not_captured"));
        this.allLayout = (ViewGroup)
                panel.findViewById(getResourceId(idClass, "layout_node_info_all"));
        this.allLabel = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_node_info_all_label"));
        this.allPointsText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_node_info_all_points"));
        this.yourLayout = (ViewGroup)
                panel.findViewById(getResourceId(idClass, "layout_node_info_your"));
        this.yourPointsText = (TextView)
                panel.findViewById(getResourceId(idClass, "tv_node_info_your_points"));
        this.yourFlag = (ImageView)
                panel.findViewById(getResourceId(idClass, "iv_node_info_your_flag"));
    }

    /**
     * A null or empty guild name maps to MapColor.EMPTY without querying the state. Any other
     * string is resolved through getGuildColor, and the flag drawable id for that color is
     * returned.
     */
    public static int parseValue(String string) {
        KingHillState state = KingHillState.getInstance();
        MapColor color =
                TextUtils.isEmpty(string)
                        ? MapColor.EMPTY
                        : state.getGuildColor(string);

        return KingHillState.getFlagDrawable(color);
    }
}
