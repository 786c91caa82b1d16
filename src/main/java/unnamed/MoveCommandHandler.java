/*
 * Records a moved building or prop in its player data, sends an "update_layout" command for it,
 * and undoes the move if the command fails. The constructor does all the sending: it shows a wait
 * dialog, copies the sprite's new grid position and direction into its PlayerBuilding or
 * PlayerProp, and passes itself as the command's callback. onCommandSuccess only hides the dialog;
 * onCommandError restores the grid, the sprite and the record to origin and the saved direction.
 * Any target that is not a BuildingSprite is cast to PropSprite.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Sends the layout update for a moved building or prop and reverts the move if the command fails.
 */
public final class MoveCommandHandler implements CommandProtocol {
   

    private final GridArea origin;
    /**
     * Direction the object had before the move; onCommandError restores it.
     */
    private final String direction;
    private final Activity activity;
    ShortestPathOverlay target;

    public MoveCommandHandler(Activity activity, ShortestPathOverlay target, GridArea origin, String direction) {
        // Shown before anything is sent; hidden again in both callbacks.
        WaitProgressDialog.showDialog(activity );
        this.activity = activity;
        this.target = target;
        this.origin = origin;
        this.direction = direction;

        /* Save the new location in the cached data model */
        if (this.target instanceof BuildingSprite) {

            PlayerBuilding pb = ((BuildingSprite) this.target).buildingObject.playerBuilding;
            pb.mIsoX = ((BuildingSprite) this.target).gridX;
            pb.mIsoY = ((BuildingSprite) this.target).gridY;
            pb.mIsoDirection = ((BuildingSprite) this.target).direction;

        }
        else {
            ((PropSprite) this.target).playerProp.mIsoX = ((PropSprite) this.target).gridX;
            ((PropSprite) this.target).playerProp.mIsoY = ((PropSprite) this.target).gridY;
            ((PropSprite) this.target).playerProp.mIsoDirection = ((PropSprite) this.target).direction;
        }

        new StringBuilder("sending move command. moving object from ").append(this.origin.position.x).append(",")
                .append(this.origin.position.y).append(" to ").append(this.target.gridX).append(",")
                .append(this.target.gridY);


        if (target instanceof BuildingSprite){
            PlayerBuilding pb = ((BuildingSprite) this.target).buildingObject.playerBuilding;
            // Built with this handler as its protocol so the result comes back to onCommandSuccess
            // or onCommandError; the activity is held only through a weak reference.
            new Command(new WeakReference < Activity >(this.activity) , "update_layout", "buildings.buildings", Command.makeParams(pb), true, null, this);

        } else {
            PlayerProp p = ((PropSprite) target).playerProp;

            new Command(new WeakReference < Activity >(this.activity) , "update_layout", "props.props", Command.makeParams(p), true, null, this);
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        // An empty error message suppresses the error dialog, but the revert below still runs.
        if (!"".equals(errorMessage)) {
            ErrorDialogs.showError(errorMessage, this.activity);
        }

        HoodManager area = HoodManager.getInstance();

        // Move the target back to its original cell on the grid, while its info still holds the
        // cells it was moved to
        MapLayer layer = area.area;
        TileGrid grid = layer.grid;
        // Grid occupancy is moved back only when the grid wraps its edges; otherwise only the
        // sprite and record are reset.
        if (grid.wrapsEdges) {
            grid.moveOccupant(this.target, this.target.info, this.origin);
        }

        /* Restore this object's data to its original coordinates */

            target.setGridPosition(this.origin.position.x, this.origin.position.y);
            // Position and direction are reset on the sprite before the record is overwritten to
            // match.
            target.setDirection(this.direction);

        if (target instanceof BuildingSprite) {

            PlayerBuilding pb = ((BuildingSprite) this.target).buildingObject.playerBuilding;
            pb.mIsoX = this.origin.position.x;
            pb.mIsoY = this.origin.position.y;
            pb.mIsoDirection = this.direction;

        } else {
            ((PropSprite) this.target).playerProp.mIsoX = this.origin.position.x;
            ((PropSprite) this.target).playerProp.mIsoY = this.origin.position.y;
            ((PropSprite) this.target).playerProp.mIsoDirection = this.direction;
        }


        // Selection is cleared and the wait dialog closed on failure as on success.
        this.target.setSelectionHint(false);
        WaitProgressDialog.hideDialog();
    }


    @Override
    public void onCommandSuccess(CommandResponse response) {
        // On success the record already holds the new position from the constructor, so nothing
        // else changes.
        WaitProgressDialog.hideDialog();
    }
}
