/*
 * Runs the map's building-move mode. Entering with a building saves a copy of its footprint and
 * facing, hides the normal HUD and opens a move menu above the building. Touches either drag the
 * building within constraints or, when they start elsewhere on the map, move it to the tapped
 * point; the menu is hidden during a drag and shown again afterwards. The menu reports accept or
 * reject through PlayerAreaEditListener: accept commits the grid move from the saved footprint,
 * and reject restores the saved position and facing. onEnter must run before the edit and touch
 * handlers, because they read the building and the saved copy that it sets.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.callbacks.PlayerAreaEditListener;
import jp.talveren.rpgplus.controller.manipulator.Manipulator;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

public final class HoodLayoutController extends MapViewController implements PlayerAreaEditListener {
    /**
     * Building being moved. It is set by onEnter and read by the edit, touch and menu code, so
     * none of these works before the first onEnter.
     */
    public ShortestPathOverlay selectedBuilding;

    /**
     * Copy of the building's size and grid position taken on enter. It is the starting footprint
     * on accept and the restore point on reject.
     */
    private GridArea originalLayout;
    private String originalName;
    private PlayerAreaEditListener editListener;

    /**
     * Current move menu. It is hidden rather than dropped while dragging so the drag-end and tap
     * handlers can show it again, and it is replaced by a new dialog on each showEditDialog.
     */
    MoveMenuDialog editDialog;

    public HoodLayoutController(MapViewActivity activity, MapView mapView, Map<MapViewState, MapViewController> controllers) {
        super(MapViewState.HoodLayout, activity, mapView, controllers);
    }

    @Override
    public final void onEnter(Object... payload) {
        // payload[0] is read before the length check, so an empty payload fails here with an index
        // error and never reaches the default case.
        this.selectedBuilding = (ShortestPathOverlay) payload[0];
        this.selectedBuilding.showOutline = true;

        // update references to edit listener
        switch (payload.length) {
            // When only the building is given, accept and reject come back to this controller's
            // own onAcceptEdit and onRejectEdit.
            case 1:
                this.editListener = this;
                break;
            case 2:
                this.editListener = (PlayerAreaEditListener) payload[1];
                break;
            default:
                throw new IllegalStateException("Unexpected payload format");
        }

        // save the current layout in case the player cancels
        GridArea build = this.selectedBuilding.info;
        // New Size and GridPoint objects are built from the values, so later moves of the
        // building's info do not alter the saved copy.
        GridArea layout = new GridArea();
        layout.size = new Size(build.size.width, build.size.height);
        layout.position = new GridPoint(build.position.x, build.position.y);

        // finally set original layout
        this.originalLayout = layout;
        // The direction string is saved as well, because reject restores it together with the
        // position.
        this.originalName = this.selectedBuilding.direction;
        this.setHudVisible(true);

        // If the sprite is not loaded yet, the dialog is opened 250 ms later, presumably so
        // getSpritePosition has a position to use.
        if (this.selectedBuilding.sprite == null || !this.selectedBuilding.sprite.ready) {
            Game.getHandlerService().scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditDialog();
                }
            }, 250L, TimeUnit.MILLISECONDS);

        } else {
            this.showEditDialog();
        }
    }

    private void showEditDialog() {
        Game.getCacheHolder().setSelectedTarget(this.selectedBuilding);
        // Any earlier menu is dismissed first, so this controller shows at most one move menu at a
        // time.
        if (this.editDialog != null) {
            this.editDialog.dismiss();
        }
        this.editDialog = new MoveMenuDialog(this.selectedBuilding, this, this.activity, this.editListener);
        // The menu is centered above the sprite's screen position at the moment of this call.
        this.editDialog.centerAboveAt(this.selectedBuilding.getSpritePosition()).show();
    }

    @Override
    public final void onExit() {
        // Leaving the mode clears the highlight and outline, hides the menu without dismissing it
        // and brings the HUD back. No position is restored here, so a building that was neither
        // accepted nor rejected stays where it was left.
        this.selectedBuilding.clearHighlighted();
        this.selectedBuilding.showOutline = false;
        this.dismissEditDialog();
        this.setHudVisible(false);
    }

    @Override
    public final void onAcceptEdit(ShortestPathOverlay selectedBuilding) {
        // move the building in the grid from the original layout to the current one
        HoodManager.getInstance().area.grid.moveOccupant(this.selectedBuilding, this.originalLayout,
                this.selectedBuilding.info);

        // The handler is constructed only for its side effects. It receives the footprint and
        // facing from before the move together with the building.
        new MoveCommandHandler(this.activity, selectedBuilding, this.originalLayout,
                this.originalName);
        this.selectedBuilding.showOutline = false;

    }

    @Override
    public final void onRejectEdit(ShortestPathOverlay selectedBuilding) {
        // Only the grid position and facing are restored; the size is not reset from the saved
        // copy.
        this.selectedBuilding.setGridPosition(this.originalLayout.position.x, this.originalLayout.position.y);
        this.selectedBuilding.setDirection(this.originalName);
    }

    @Override
    public final Manipulator createManipulator(MotionEvent event) {
        MapObject target = this.pickTarget(event);
        // A touch that starts on the selected building drags it with ConstrainedDragManipulator.
        // Any other touch gets a drag-scroll manipulator whose target is still the selected
        // building, not the touched object.
        return (target == this.selectedBuilding) ? // if they clicked the selected building
        new ConstrainedDragManipulator(this.selectedBuilding, event.getX(), event.getY()) {
                    @Override
                    public final void onDragStart() {
                        HoodLayoutController.this.dismissEditDialog();
                    }

                    @Override
                    public final void onDragEnd() {
                        if (HoodLayoutController.this.editDialog != null) {
                            HoodLayoutController.this.editDialog.show();
                            HoodLayoutController.this.editDialog.centerAboveAt(HoodLayoutController.this.selectedBuilding.getSpritePosition());
                        }
                    }
                }

                : new DragScrollManipulator(this.selectedBuilding, event.getX(), event.getY()) {
                    @Override
                    public void onDragStart() {
                        this.scrollEnabled = false;
                        HoodLayoutController.this.dismissEditDialog();
                    }

                    @Override
                    public void onDragEnd() {
                        if (HoodLayoutController.this.editDialog != null) {
                            HoodLayoutController.this.editDialog.show();
                            HoodLayoutController.this.editDialog.centerAboveAt(HoodLayoutController.this.selectedBuilding.getSpritePosition());
                        }
                    }

                    // A tap away from the building moves the selected building to the tapped
                    // screen point, then shows the menu again above its new sprite position.
                    @Override
                    public void onTap(int tapCount) {
                        ((ShortestPathOverlay) this.target).setPositionFromScreen(event.getX(), event.getY());
                        if (HoodLayoutController.this.editDialog != null) {
                            HoodLayoutController.this.editDialog.show();
                            HoodLayoutController.this.editDialog.centerAboveAt(HoodLayoutController.this.selectedBuilding.getSpritePosition());
                        }
                    }
                };
    }

    private void setHudVisible(boolean visible) {
        // Passing true enters layout mode: the five HUD views become GONE and the layout
        // instruction text becomes VISIBLE. Passing false reverses both.
        int hudVisibility = View.VISIBLE;
        int instructVisibility = View.GONE;

        if (visible) {
            hudVisibility = View.GONE;
            instructVisibility = View.VISIBLE;
        }
        this.getView(R.id.bottom_right_icons_linearlayout).setVisibility(hudVisibility);
        this.getView(R.id.include_area_info_bar).setVisibility(hudVisibility);
        this.getView(R.id.hud_linearlayout).setVisibility(hudVisibility);
        this.getView(R.id.hud_mafiaattack_textview).setVisibility(hudVisibility);
        this.getView(R.id.top_left_icons_linearlayout).setVisibility(hudVisibility);
        this.getView(R.id.hood_layout_instr_textview).setVisibility(instructVisibility);
    }

    /**
     * Hides the menu without dismissing it and keeps editDialog set, so the drag and tap handlers
     * can show the same dialog again. It does nothing before the first menu exists.
     */
    void dismissEditDialog() {
        if (this.editDialog != null) {
            this.editDialog.hide();
        }
    }
}
