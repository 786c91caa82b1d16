/*
 * Collects a building's harvest. The constructor credits the harvest as money, completes each goal
 * that this collection finishes, and shows a popup for each such goal when a map activity is
 * given. It then sends a "collect" command, followed by a player sync command when any goal
 * completed. The class is its own command callback, and both callbacks are empty.
 */
package com.lorsarix.crimecity.game.model.area;

import android.content.Intent;

import com.lorsarix.crimecity.activities.goals.GoalCompletePopupActivity;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.PlayerSyncCommand;

import java.util.ArrayList;

public class ProcessCollection implements CommandProtocol
{

  public ProcessCollection(CCPlayerBuilding playerBuilding, MapViewActivity mapActivity)
  {
    // Whole seconds by integer division, so 1500 ms becomes "1"; the same string goes into both
    // the params and the comma-joined text of the command.
    String dateTimeString = String.valueOf(Game.time().inMillis() / 1000);
    CCLocalPlayerChanges playerChanges = null;

    final CCLocalPlayerChanges increasedPlayerChanges = new CCLocalPlayerChanges();

    // Only money is set here, and this object travels with the collect command.
    increasedPlayerChanges.mMoney += playerBuilding.harvestQuantity();

    boolean collectedLevel = false;
    for (final CCGoal goal : CCGoal.sGoalsMap.values())
    {
      if (goal.willCollectCompleteGoal(playerBuilding))
      {
        collectedLevel = true;
        goal.completeGoal();
        if (playerChanges == null)
        {
          playerChanges = goal.getReward();
        }
        else
        {
          playerChanges.addPlayerChanges(goal.getReward());
        }
        if (mapActivity != null)
        {
          Intent intent = new Intent(mapActivity,
              GoalCompletePopupActivity.class);
          intent.putExtra("com.lorsarix.crimecity.extras.goal", goal);
          mapActivity.startActivity(intent);
        }
      }
    }

    // collectedLevel is set only in the same branch that assigns playerChanges from a goal reward,
    // so the level increment below adds to those rewards.
    if (collectedLevel && CCGameInformation.getInstance().mActivePlayer.didPlayerLevelUp())
    {
      playerChanges.mLevel += 1;
    }

    final int becoming = playerBuilding.mObjectId;

    // send collect
    final ArrayList<Object> params = CCCommand.makeParams(playerBuilding.mObjectId,
        playerBuilding.harvestQuantity(), dateTimeString);
    // The params carry the object id, harvest quantity and timestamp; the same three are also
    // joined with commas, so id 12 and quantity 50 give "12,50,<seconds>".
    new CCCommand("collect", "buildings.buildings", params, increasedPlayerChanges,
        true, false, becoming + "," + playerBuilding.harvestQuantity() + ","
            + dateTimeString, this);
    if (collectedLevel)
    {
      new PlayerSyncCommand();
    }
  }

  @Override
  public void onCommandSuccess(CCCommandResponse response)
  {

  }

  @Override
  public void onCommandError(CCCommandResponse errorObject, String message, String params)
  {

  }
}
