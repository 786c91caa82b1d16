/*
 * Draws the current King of the Hill battle as node views on a map and fills an info panel when a
 * node is tapped. onCreateView builds the info panel and the EventView and draws once from the
 * stored state. onStart then sends an event details command whose protocol calls EventView.update
 * again on success. update clears the map and posts a BattleTask through TaskScheduler, and the
 * task posts one runnable per node with an id to the main looper. Tapping a node stores it as the
 * selected node and posts the panel's layout and show tasks. onDestroyView nulls eventView, so a
 * late response skips the redraw.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.kingofthehill.command.EventDetailsCommand;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;
import jp.talveren.rpgplus.kingofthehill.data.GuildNodePoints;
import jp.talveren.rpgplus.kingofthehill.data.Node;

/**
 * Map tab of the King of the Hill screen: the nodes of the current battle at their places on the
 * war map, each flagged with the guild that won it; a tapped node shows its info panel (its
 * name, the minimum points of a hotspot, the winner or that it is not captured, all points on it
 * and the player's guild's). The event details are fetched when the tab starts and the map is
 * redrawn from them.
 */
public class EventFragment extends BaseFragment {

    /**
     * Null between onDestroyView and the next onCreateView; EventViewUpdateProtocol checks it
     * before updating.
     */
    EventView eventView;
    private NodeInfoPanel infoPanel;
    /**
     * Posts through a main-looper Handler, so a scheduled task always runs on the main thread, on
     * a later turn.
     */
    private final TaskScheduler scheduler = new TaskScheduler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.king_of_the_hill_event_map, container, false);
        // Must exist before eventView.update runs, because update keeps infoPanel.panel among the
        // children and hides it.
        infoPanel = new NodeInfoPanel((ViewGroup) root.findViewById(R.id.node_info_panel));
        // The whole inflated root serves as the nodes layout, so the node views and the info panel
        // are siblings in it.
        eventView = new EventView(root, inflater);
        eventView.update();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Context context = getActivity();
        // No loading indicator is passed to the command or the protocol; a failed request leaves
        // the map as it was drawn in onCreateView.
        new EventDetailsCommand(new WeakReference<Context>(context), new EventViewUpdateProtocol(this, context, null), null).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets a response that arrives after the view is gone skip the
        // redraw instead of touching detached views.
        eventView = null;
    }

    /** The node views on the war map. */
    final class EventView {
        private final ViewGroup nodesLayout;
        private final LayoutInflater inflater;

        EventView(ViewGroup nodesLayout, LayoutInflater inflater) {
            this.nodesLayout = nodesLayout;
            this.inflater = inflater;
        }

        /** Redraws every node of the current battle; the info panel is hidden until a tap. */
        final void update() {
            // Walks backwards so that removing index i does not shift the children still to be
            // checked; every child except the info panel is removed, including nodes from an
            // earlier draw.
            for (int i = nodesLayout.getChildCount() - 1; i >= 0; i--) {
                if (nodesLayout.getChildAt(i) != infoPanel.panel) {
                    nodesLayout.removeViewAt(i);
                }
            }
            // A redraw closes any open panel, because the node view it described has just been
            // removed.
            infoPanel.panel.setVisibility(View.INVISIBLE);
            final Battle battle = KingHillState.getInstance().getCurrentBattle();
            // With no current battle, the map holds only the hidden panel.
            if (battle == null) {
                return;
            }
            // No node is added synchronously: schedule posts the task, then execute posts one
            // runnable per node, so node views appear over later main-thread turns.
            scheduler.schedule(new BattleTask(battle.getAllBattleNodes(), new BattleTask.BattleNodeCallback() {
                @Override
                public void handleNode(int nodeId) {
                    addNode(battle, nodeId);
                }
            }));
        }

        private void addNode(Battle battle, int nodeId) {
            // Looked up by id in the battle's node list when the runnable runs; no match, or a
            // node without a Node definition, gets no view.
            final BattleNode battleNode = findNode(battle.getAllBattleNodes(), nodeId);
            if (battleNode == null || battleNode.getNode() == null) {
                return;
            }
            final Node node = battleNode.getNode();
            // Inflated against nodesLayout only to get FrameLayout params; it is not attached here
            // but added explicitly below.
            final View nodeView = inflater.inflate(R.layout.king_of_the_hill_map_node, nodesLayout, false);
            ((ImageView) nodeView.findViewById(R.id.icon)).setImageResource(NodeInfoPanel.parseValue(battleNode.winnerGuildId));
            ((TextView) nodeView.findViewById(R.id.name)).setText(node.name);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Map coordinates become pixel margins from the top-left corner: for example,
            // positionX 120 and positionY 40 place the node's corner at (120, 40).
            params.leftMargin = node.positionX;
            params.topMargin = node.positionY;
            // Added under the info panel, so an open panel stays on top of the nodes.
            nodesLayout.addView(nodeView, nodesLayout.getChildCount() - 1, params);
            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfo(battle, battleNode, nodeView);
                }
            });
        }

        private void showInfo(Battle battle, BattleNode battleNode, View nodeView) {
            final KingHillState state = KingHillState.getInstance();
            final Node node = battleNode.getNode();
            BattleNodeSelection.getInstance().setSelectedNode(battleNode);
            infoPanel.nameText.setText(node.name);
            // The minimum-points row is visible only for hotspots, but its text is set either way.
            infoPanel.minPointsLayout.setVisibility(node.isHotspot ? View.VISIBLE : View.GONE);
            infoPanel.minPointsText.setText(String.valueOf(node.minParticipationPoints));
            // A node counts as captured only when its winner guild id is non-null and non-empty;
            // it then shows the winner's flag and tag, and otherwise shows the not-captured text.
            final boolean captured = battleNode.winnerGuildId != null && !battleNode.winnerGuildId.isEmpty();
            infoPanel.wonLayout.setVisibility(captured ? View.VISIBLE : View.GONE);
            infoPanel.notCapturedText.setVisibility(captured ? View.GONE : View.VISIBLE);
            if (captured) {
                infoPanel.wonFlag.setImageResource(NodeInfoPanel.parseValue(battleNode.winnerGuildId));
                infoPanel.wonGuildText.setText(state.getGuildTag(battleNode.winnerGuildId));
            }
            infoPanel.allPointsText.setText(String.valueOf(battleNode.points));
            // Adds the guildPoints of every battle.nodePoints entry whose nodeId matches this
            // node, skipping null points; for example, entries of 30 and 12 give 42.
            long ownPoints = 0;
            for (GuildNodePoints points : battle.nodePoints) {
                if (points.nodeId != null && points.nodeId.equals(battleNode.nodeId) && points.guildPoints != null) {
                    ownPoints += points.guildPoints;
                }
            }
            infoPanel.yourPointsText.setText(String.valueOf(ownPoints));
            final GuildDetails guild = GameState.getInstance().getGuildDetails();
            // Without guild details or a summary, parseValue is given null for the player's flag.
            infoPanel.yourFlag.setImageResource(NodeInfoPanel.parseValue(
                    guild == null || guild.mSummary == null ? null : guild.mSummary.mGuildId));
            // Both tasks go to the panel's queue in order, so the layout relative to the tapped
            // node runs before the panel is shown, after this click returns.
            infoPanel.panel.post(new NodeInfoPanelLayoutTask(infoPanel, nodeView, nodesLayout, battleNode));
            infoPanel.panel.post(infoPanel.showPanelTask);
        }
    }

    /**
     * A linear search that returns the first node whose id matches, or null; a null id is checked
     * before the Integer is unboxed for the comparison.
     */
    private static BattleNode findNode(List<BattleNode> nodes, int nodeId) {
        for (BattleNode node : nodes) {
            if (node.nodeId != null && node.nodeId == nodeId) {
                return node;
            }
        }
        return null;
    }

    /** Hands each node of a battle, one at a time, to a callback on the main thread. */
    static final class BattleTask {
        interface BattleNodeCallback {
            void handleNode(int nodeId);
        }

        private final List<BattleNode> nodes;
        private final BattleNodeCallback callback;
        /**
         * A main-looper handler, so the callbacks that add views run on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        BattleTask(List<BattleNode> nodes, BattleNodeCallback callback) {
            this.nodes = nodes;
            this.callback = callback;
        }

        /**
         * Each node with a non-null id is posted as its own message; a node with a null id never
         * reaches the callback.
         */
        final void execute() {
            for (BattleNode node : nodes) {
                if (node.nodeId != null) {
                    handler.post(new HandleBattleNodeRunnable(this, callback, node));
                }
            }
        }
    }

    /** Runs battle tasks on the main thread. */
    final class TaskScheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        final void schedule(BattleTask battleTask) {
            // Only posts the task; its execute runs on a later main-thread turn.
            handler.post(new ExecuteBattleTaskRunnable(this, battleTask));
        }
    }
}
