/*
 * Handles a visit to a neighbor's hood. Entering relabels the profile and move-area buttons,
 * titles the area with the neighbor's username and opens the reward screen when the session's
 * neighbor has a visit reward. Every tap walks the player to the tapped tile if that tile is free.
 * The profile button opens the profile screen until onExit hides it.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Map;

import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.game.activities.mafia.MafiaProfileActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaVisitRewardActivity;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class NeighborController extends MapViewController implements View.OnClickListener {

    public NeighborController(MapViewActivity activity, MapView mapView, Map<MapViewState, MapViewController> controllers) {
        super(MapViewState.Neighbor, activity, mapView, controllers);
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        MapObject target = this.pickTarget(event);
        // Hits that are not overlays are dropped, although onTap below never reads the target.
        if (!(target instanceof ShortestPathOverlay))
            target = null;

        return new DragScrollManipulator(target, event.getX(), event.getY()) {
            @Override
            public final void onTap(int tapCount) {
                // convert to tile coords
                PointF tileCoords = ScreenCoords.screenToGridTile(this.startX, this.startY, this.cameraState);
                // Tile coordinates are truncated and passed y first. The area is not null-checked,
                // so a map layer must already be loaded.
                GridPoint pos = new GridPoint((int) tileCoords.y, (int) tileCoords.x);
                MapLayer mapLayer = HoodManager.getInstance().area;
                if (mapLayer.grid.isFree(pos)) {
                    mapLayer.pathfinder.walkTo(pos);
                }
            }
        };
    }

    @Override
    public final void onEnter(Object... payloads) {
        // payload[0] must be a NeighborInfo; the username of its neighbor fills the area title.
        NeighborInfo neighborInfo = (NeighborInfo) payloads[0];
        Resources res = this.activity.getResources();

        this.showViews(R.id.player_profile_button);
        ((TextView) this.getView(R.id.player_profile_textview)).setText(R.string.mafia_friends_profile);
        ((ImageView) this.getView(R.id.player_profile_imageview)).setImageResource(R.drawable.button_mainmenu_friend);
        this.setOnClickListeners(R.id.player_profile_button);
        ((TextView) this.getView(R.id.move_area_textview)).setText(R.string.mapview_tv_hood);
        ((ImageView) this.getView(R.id.move_area_imageview)).setImageResource(R.drawable.hud_ico_myhood);
        ((TextView) this.getView(R.id.area_name_textview)).setText(res.getString(R.string.mafia_ones_hood,
                neighborInfo.mNeighbor.mUsername));

        // The reward check reads the session manager's neighbor rather than the payload, so the
        // reward screen depends on that session state being set before entry.
        if (GameSessionManager.getInstance().neighbor != null && GameSessionManager.getInstance().neighbor.mVisitReward != null) {
            Intent intent = new Intent(this.activity, MafiaVisitRewardActivity.class);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public final void onExit() {
        this.hideViews(R.id.player_profile_button);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Only the profile button is handled; clicks from any other view do nothing.
            case R.id.player_profile_button: {
                Intent intent = new Intent(this.activity, MafiaProfileActivity.class);
                this.activity.startActivity(intent);
                break;
            }
        }
    }
}
