/*
 * Sends a moved building or prop's new layout to the server and undoes the move if the server
 * reports an error. The constructor shows a wait dialog, copies the map object's current iso
 * position and direction into its backing player data, then issues an "update_layout" command with
 * itself as the callback. On success the dialog is only closed. On error the grid, map object and
 * player data are restored to the original area and direction before the dialog closes.
 */
package com.lorsarix.crimecity.game.model.area;

import android.app.Activity;

import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;

public class ProcessObjectMove implements CommandProtocol
{
  private Activity mActivity;
  PlayerMapObject mObject;
  /**
   * Area the object held before the move; its location column and row are what the rollback
   * restores.
   */
  private CCMapArea mOriginalArea;
  private String mOriginalDirection;

  public ProcessObjectMove(Activity activity, PlayerMapObject object, CCMapArea originalArea,
                           String originalDirection)
  {
    WaitDialog.show(activity);

    mActivity = activity;
    mObject = object;
    mOriginalArea = originalArea;
    mOriginalDirection = originalDirection;

    // Any object that is not a CCMapPlayerBuilding is cast to CCMapPlayerProp, so only these two
    // types can be passed without a ClassCastException.
    if (mObject instanceof CCMapPlayerBuilding)
    {
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoX = ((CCMapPlayerBuilding) mObject).mIsoX;
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoY = ((CCMapPlayerBuilding) mObject).mIsoY;
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoDirection = ((CCMapPlayerBuilding) mObject).mIsoDirection;
    }
    else
    {
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoX = ((CCMapPlayerProp) mObject).mIsoX;
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoY = ((CCMapPlayerProp) mObject).mIsoY;
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoDirection = ((CCMapPlayerProp) mObject).mIsoDirection;
    }

    if (object instanceof CCMapPlayerBuilding)
    {
      final CCPlayerBuilding building = ((CCMapPlayerBuilding) object).mPlayerBuilding;
      final ArrayList<Object> params = CCCommand.makeParams(building);
      // Buildings and props use separate command targets, and the params are built from the player
      // data updated just above, so the command carries the new position.
      new CCCommand("update_layout", "buildings.buildings", params, true, null, this);
    }
    else
    {
      final CCPlayerProp prop = ((CCMapPlayerProp) object).mPlayerProp;
      final ArrayList<Object> params = CCCommand.makeParams(prop);
      new CCCommand("update_layout", "props.props", params, true, null, this);
    }

  }

  public void onCommandError(CCCommandResponse errorObject, String message, String params)
  {
    if (!"".equals(message))
    {
      ErrorAlert.displayGenericError(message, mActivity);
    }

    final CCMapCity city = CCMapCity.getInstance();

    MapGrid grid = city.mAreaModel.mGrid;
    // The grid occupancy is only moved back when the grid is a hometown grid, while the object's
    // area still holds the cells it was moved to.
    if (grid.mIsHometown)
    {
      // Moves occupancy from the cells the object now holds back to the original ones, before the
      // object's own location is reset.
      grid.moveObject(mObject, mObject.mMapArea, mOriginalArea);
    }

    mObject.setGridLocation(mOriginalArea.mLocation.mColumn, mOriginalArea.mLocation.mRow);
    mObject.setNewDirection(mOriginalDirection);

    // The backing player data gets the original column, row and direction, so it matches the
    // restored map object again.
    if (mObject instanceof CCMapPlayerBuilding)
    {
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoX = mOriginalArea.mLocation.mColumn;
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoY = mOriginalArea.mLocation.mRow;
      ((CCMapPlayerBuilding) mObject).mPlayerBuilding.mIsoDirection = mOriginalDirection;
    }
    else
    {
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoX = mOriginalArea.mLocation.mColumn;
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoY = mOriginalArea.mLocation.mRow;
      ((CCMapPlayerProp) mObject).mPlayerProp.mIsoDirection = mOriginalDirection;
    }

    // Redraws the object with its restored position and direction.
    mObject.updateImage(false);

    WaitDialog.close();
  }

  public void onCommandSuccess(CCCommandResponse errorObject)
  {
    WaitDialog.close();
  }

}
