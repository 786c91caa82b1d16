/*
 * Positions the node info panel next to a tapped node and picks the background for the side it
 * opens to. run computes the centre of the node's icon and tests whether a panel of its
 * layout-param size would spill past the container's right or bottom edge. It then chooses a
 * corner background (plain, active hotspot or grey inactive hotspot) and shifts the margins so the
 * panel flips left or up when needed. Finally it sets the height by hotspot state. Because it
 * reads view positions, it only gives correct results once the node, container and panel have been
 * laid out.
 */
package unnamed;

import static unnamed.ResourceLookup.*;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;

/**
 * Holds its inputs in final fields so it can be queued and run later as a Runnable.
 */
public final class NodeInfoPanelLayoutTask implements Runnable {
    final NodeInfoPanel panel;
    final View nodeView;
    final BattleNode node;
    final View container;

    public NodeInfoPanelLayoutTask(NodeInfoPanel nodeInfoPanel, View nodeView, View container, BattleNode battleNode) {
        this.panel = nodeInfoPanel;
        this.nodeView = nodeView;
        this.container = container;
        this.node = battleNode;
    }

    @Override
    public final void run() {
        boolean contentOffScreenRight;
        boolean contentOffScreenBottom;
        // The panel's layout params must be margin params; they are edited in place and reapplied
        // at the end.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.panel.panel.getLayoutParams();
        View nodeStuffView = this.nodeView.findViewById(getResourceId(idClass, "node_stuff"));
        View iconView = this.nodeView.findViewById(getResourceId(idClass, "icon"));
        // Icon centre in the node view's parent coordinates: node left plus node_stuff left plus
        // the midpoint of the icon's left and right edges. With 100, 20 and an icon spanning 10 to
        // 50, left is 150.
        int left = (this.nodeView.getLeft() + nodeStuffView.getLeft()) + ((iconView.getLeft() + iconView.getRight()) / 2);
        int top = (this.nodeView.getTop() + nodeStuffView.getTop()) + ((iconView.getTop() + iconView.getBottom()) / 2);
        // Uses the width held in the layout params. For example, width 200 at left 150 in a 300 px
        // container overflows, since 350 > 300.
        if (marginLayoutParams.width + left > this.container.getWidth()) {
            contentOffScreenRight = true;
        } else {
            contentOffScreenRight = false;
        }
        // Same test vertically, against the height the params hold, which the previous run may
        // have set.
        if (marginLayoutParams.height + top > this.container.getHeight()) {
            contentOffScreenBottom = true;
        } else {
            contentOffScreenBottom = false;
        }
        NodeInfoPanel nodeInfoPanel = this.panel;
        BattleNode battleNode = this.node;
        int panelBackground;
        // The suffix names the corner: se when flipping both ways, ne for right only, sw for
        // bottom only, nw otherwise. Within each, active hotspots get the large art, inactive
        // hotspots the grey art and other nodes the plain art.
        if (contentOffScreenRight && contentOffScreenBottom) {
            if (battleNode.getNode().isHotspot) {
                if (battleNode.getNode().isHotspotActive()) {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_large_se");
                } else {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_se_grey");
                }
            } else {
                panelBackground = getResourceId(drawableClass, "panel_nodeinfo_se");
            }
        } else if (contentOffScreenRight) {
            if (battleNode.getNode().isHotspot) {
                if (battleNode.getNode().isHotspotActive()) {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_large_ne");
                } else {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_ne_grey");
                }
            } else {
                panelBackground = getResourceId(drawableClass, "panel_nodeinfo_ne");
            }
        } else if (contentOffScreenBottom) {
            if (battleNode.getNode().isHotspot) {
                if (battleNode.getNode().isHotspotActive()) {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_large_sw");
                } else {
                    panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_sw_grey");
                }
            } else {
                panelBackground = getResourceId(drawableClass, "panel_nodeinfo_sw");
            }
        } else if (battleNode.getNode().isHotspot) {
            if (battleNode.getNode().isHotspotActive()) {
                panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_large_nw");
            } else {
                panelBackground = getResourceId(drawableClass, "panel_hotspotinfo_nw_grey");
            }
        } else {
            panelBackground = getResourceId(drawableClass, "panel_nodeinfo_nw");
        }
        nodeInfoPanel.background.setImageResource(panelBackground);
        NodeInfoPanel panelToPlace = this.panel;
        BattleNode panelNode = this.node;
        // Margins start at the icon centre, so an unflipped panel's top-left corner sits on it.
        marginLayoutParams.leftMargin = left;
        marginLayoutParams.topMargin = top;
        if (contentOffScreenRight) {
            // The layout gives the panel a fixed size, so the measured width subtracted here is
            // the layout-params width the overflow test used.
            marginLayoutParams.leftMargin -= panelToPlace.panel.getWidth();
        }
        // Flipping up puts the panel's bottom edge on the icon centre, using its measured height.
        if (contentOffScreenBottom) {
            marginLayoutParams.topMargin -= panelToPlace.panel.getHeight();
        }
        Resources resources = RPGPlusApplication.getAppContext().getResources();
        // Active hotspots get the taller 58dp panel and every other node gets 50dp. This height is
        // what the next run's bottom test reads.
        if (panelNode.getNode().isHotspot && panelNode.getNode().isHotspotActive()) {
            marginLayoutParams.height = resources.getDimensionPixelSize(getResourceId(dimenClass, "pixel_58dp"));
        } else {
            marginLayoutParams.height = resources.getDimensionPixelSize(getResourceId(dimenClass, "pixel_50dp"));
        }
        // Reapplying the params triggers a new layout with the updated margins and height.
        panelToPlace.panel.setLayoutParams(marginLayoutParams);
    }
}
