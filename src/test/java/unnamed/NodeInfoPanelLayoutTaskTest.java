/*
 * Builds the king of the hill map in a bare Activity and places one node view near its right edge.
 * It then runs NodeInfoPanelLayoutTask for that node and checks where the panel lands. The main
 * looper is idled after placing the node and again after the task, so each step sees a finished
 * layout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;
import jp.talveren.rpgplus.kingofthehill.data.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The king of the hill map's node info panel opens at the tapped node's icon, toward the side where
 * it fits in the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class NodeInfoPanelLayoutTaskTest {

    @Test
    public void aNodeNearTheRightEdgeOpensItsPanelToItsLeft() {
        // As the application does at start.
        ResourceLookup.idClass = R.id.class;
        ResourceLookup.drawableClass = R.drawable.class;
        ResourceLookup.dimenClass = R.dimen.class;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Config's application is a plain Application, so nothing sets RPGPlusApplication's
        // static appContext at start; it is filled by reflection here instead.
        ReflectionHelpers.setStaticField(RPGPlusApplication.class, "appContext", activity.getApplicationContext());
        ViewGroup map = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.king_of_the_hill_event_map, null);
        activity.setContentView(map);
        View nodeView = activity.getLayoutInflater().inflate(R.layout.king_of_the_hill_map_node, map, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // At mdpi one dp is one pixel, so on the 800-pixel-wide map a node at x 740 has 60 pixels
        // to its right. The test expects the panel on the node's left.
        params.leftMargin = 740;
        params.topMargin = 40;
        map.addView(nodeView, 0, params);
        shadowOf(Looper.getMainLooper()).idle();
        BattleNode battleNode = new BattleNode();
        // The BattleNode gets an empty Node by reflection, so it holds a node without any server
        // data.
        ReflectionHelpers.setField(battleNode, "node", new Node());
        NodeInfoPanel panel = new NodeInfoPanel((ViewGroup) map.findViewById(R.id.node_info_panel));

        new NodeInfoPanelLayoutTask(panel, nodeView, map, battleNode).run();
        shadowOf(Looper.getMainLooper()).idle();

        // The icon (no image here) stands at the node's top left: the panel ends there.
        assertEquals(740, panel.panel.getRight());
        assertEquals(40, panel.panel.getTop());
    }
}
