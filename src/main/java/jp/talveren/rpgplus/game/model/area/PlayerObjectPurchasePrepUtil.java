package jp.talveren.rpgplus.game.model.area;

import android.app.Activity;
import android.content.Context;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.PlayerAreaEditListener;
import jp.talveren.rpgplus.data.BuildingParams;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerProp;
import jp.talveren.rpgplus.data.PropParam;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Prop;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.BuildingProduction;
import unnamed.BuildingSaleTask;
import unnamed.BuildingScheduler;
import unnamed.BuildingSprite;
import unnamed.CompassDirection;
import unnamed.ErrorDialogs;
import unnamed.Game;
import unnamed.GameState;
import unnamed.GlRenderUtil;
import unnamed.GridPoint;
import unnamed.HoodManager;
import unnamed.GridArea;
import unnamed.PlayerInventory2;
import unnamed.PropPurchaseTask;
import unnamed.PropSprite;
import unnamed.ShortestPathOverlay;
import unnamed.Size;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.WaitProgressDialog;

/**
 * A helper class that creates a placeable building or prop for purchase
 */
public final class PlayerObjectPurchasePrepUtil implements PlayerAreaEditListener {

	/**
	 * The preview sprite the player moves around before confirming the purchase. It is a
	 * BuildingSprite or a PropSprite, depending on the constructor.
	 */
	public final ShortestPathOverlay mapObject;

    private final Building building;
    private final Prop prop;
    private final Activity activity;
    /**
     * When true, the server request takes the object from the player's inventory instead of buying
     * it.
     */
    private final boolean placeFromInventory;

    /**
     * Creates a new instance of PlayerObjectPurchasePrepUtil for a building
     * 
     * @param building
     *            The database row for the building to be shown
     * @param activity
     *            The calling activity
     * @param placeFromInventory
     *            Whether or not we're placing from player inventory
     */
	public PlayerObjectPurchasePrepUtil(Building building, Activity activity, boolean placeFromInventory) {
        this.building = building;
        this.placeFromInventory = placeFromInventory;

        this.prop = null;
        this.activity = activity;

        Building b = this.building;
        PlayerBuilding pb = new PlayerBuilding();
        pb.mGeneratedPlayerBuildingValues = GeneratedPlayerBuildingValues.getDefaultGeneratedPlayerBuildingValues();
        pb.mBuildingId = b.mId;
        pb.mIsoDirection = "SE";
        // The preview starts at iso cell (12, 12), facing southeast. World coordinates are 24 map
        // units per cell, so it is drawn at (288, 288).
        pb.mIsoX = 12;
        pb.mIsoY = 12;
        // Construction and production times start now, so the preview's BuildingProduction has
        // valid timestamps.
        pb.mTimeLastConstructionStarted = new Date();
        pb.mTimeLastProductionStarted = new Date();
        BuildingSprite buildingSprite = new BuildingSprite();
        buildingSprite.buildingObject = new BuildingProduction(pb, b);
        buildingSprite.gridX = pb.mIsoX;
        buildingSprite.gridY = pb.mIsoY;
        buildingSprite.posX = pb.mIsoX * 24;
        buildingSprite.posY = pb.mIsoY * 24;
        buildingSprite.info = new GridArea();
        buildingSprite.info.position = new GridPoint(pb.mIsoX, pb.mIsoY);
        buildingSprite.info.size = new Size(b.mIsoWidth, b.mIsoLength);
        buildingSprite.level = CompassDirection.SOUTHEAST.degrees;
        buildingSprite.direction = "SE";
        buildingSprite.setSelectionHint(false);
        buildingSprite.setHighlighted();

        final HoodManager hoodManager = HoodManager.getInstance();
        // Making the preview the selected object is what makes GameAreaView.draw render it.
        hoodManager.selectedObject = buildingSprite;
        mapObject = buildingSprite;
    }

    /**
     * Creates a new instance of PlayerObjectPurchasePrepUtil for a prop
     * 
     * @param prop
     *            The database row for the prop to be shown
     * @param activity
     *            The calling activity
     * @param placeFromInventory
     *            Whether or not we're placing from player inventory
     */
    public PlayerObjectPurchasePrepUtil(Prop prop, Activity activity, boolean placeFromInventory) {
        this.prop = prop;
        this.building = null;
        this.placeFromInventory = placeFromInventory;
        this.activity = activity;

        // Create the prop sprite
        Prop p = this.prop;
        PlayerProp pp = new PlayerProp();
        pp.mPropId = p.mId;
        pp.mIsoDirection = "SE";
        pp.mIsoX = 12;
        pp.mIsoY = 12;
        // Props use the same start cell and 24-unit scale as buildings. The float width and length
        // are truncated to whole cells for the footprint.
        PropSprite propSprite = new PropSprite(pp, p);
        propSprite.gridX = pp.mIsoX; // X position in the iso grid
        propSprite.gridY = pp.mIsoY; // Y position in the iso grid
        propSprite.posX = pp.mIsoX * 24; // X position in the
        // world (in map
        // units)
        propSprite.posY = pp.mIsoY * 24; // Y position in the
        // world (in map
        // units)
        propSprite.info = new GridArea();
        propSprite.info.position = new GridPoint(pp.mIsoX, pp.mIsoY);
        propSprite.info.size = new Size((int) p.mIsoWidth, (int) p.mIsoLength);
        propSprite.level = CompassDirection.SOUTHEAST.degrees; // Compass direction of
        // the object's rotation
        propSprite.setSelectionHint(false);
        propSprite.setHighlighted();

        final HoodManager hoodManager = HoodManager.getInstance();
        hoodManager.selectedObject = propSprite;
        mapObject = propSprite;
    }
	
	@Override
	public final void onRejectEdit(ShortestPathOverlay object) {
		// Make sure the object is deselected
		HoodManager.getInstance().selectedObject = null;
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public final void onAcceptEdit(ShortestPathOverlay mapObject) {
        if (mapObject instanceof BuildingSprite) {
            BuildingSprite buildingSprite = (BuildingSprite) mapObject;
            // Set up the parameters for the server command
            BuildingParams bp = new BuildingParams();
            bp.mBuildingId = buildingSprite.buildingObject.playerBuilding.mBuildingId;
            bp.mIsoX = buildingSprite.gridX;
            bp.mIsoY = buildingSprite.gridY;
            bp.mIsoDirection = buildingSprite.direction;
            bp.mUpgradeRank = 0;
            bp.mIsSold = false;
            bp.mIsFinished = false;

            List<Object> params = new ArrayList<Object>(2);
            params.add(bp);
            // For buildings, the inventory flag is sent as an extra parameter of 1. Props use a
            // separate action name instead.
            if (placeFromInventory) {
                params.add(1);
            }
            // And show the waiting doohicky to block the user while we wait
            WaitProgressDialog.showDialog(activity);
            // Clear the selected object
            HoodManager hoodManager = HoodManager.getInstance();
            hoodManager.selectedObject = null;
            // Add the selected building to the scheduler
            hoodManager.scheduler.selectedBuilding = buildingSprite;
		    new Command(new WeakReference<Context>(activity), "buy", "buildings.buildings", (ArrayList<Object>) params, true, Integer.toString(bp.mBuildingId),
                    new BuildingPurchaseCallback(activity));

        } else if (mapObject instanceof PropSprite) {
            PropSprite propSprite = (PropSprite) mapObject;
            // Set up the parameters for the server command
            PropParam pp = new PropParam();
            pp.mPropId = propSprite.prop.mId;
            pp.mIsoX = propSprite.gridX;
            pp.mIsoY = propSprite.gridY;
            pp.mIsoDirection = propSprite.direction;
            pp.mIsSold = false;

            List<Object> params = new ArrayList<Object>(1);
            params.add(pp);
            // And show the waiting doohicky to block the user while we wait
            WaitProgressDialog.showDialog(activity);
            String action = placeFromInventory ? "buy_from_inventory" : "buy";
            new Command(new WeakReference<Context>(activity), action, "props.props",
                    (ArrayList<Object>) params, true, Integer.toString(pp.mPropId), new PropPurchaseCallback(activity));
        } else {
            throw new IllegalArgumentException();
        }
	}

    /**
     * CommandProtocol for processing building purchases and creating the correct sprite in the game world
     */
	final class BuildingPurchaseCallback implements CommandProtocol {
        private final Context context;

        private BuildingPurchaseCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();

            ///////////////////////
            // Handle the error. //
            ///////////////////////
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showError(errorMessage, this.context);
            } else {
                ErrorDialogs.showError(context.getString(R.string.generic_server_error), context);
            }
			// Fail in case of errors
			TutorialManager.getInstance().notifyIncomplete(TutorialSection.PLACE_BUILDING, this);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();

            //////////////////////////////////////////////////////////////////////////////////
            // Try to create a PlayerBuilding object out of the response we get from server //
            //////////////////////////////////////////////////////////////////////////////////
            HashMap<String, Object> returnVal = (HashMap<String, Object>) response.mReturnValue;
			PlayerBuilding playerBuilding = RPGPlusApplication.getObjectMapper().convertValue(returnVal.get("player_building"), PlayerBuilding.class);
            // The presence of player_inventory in the response shows the inventory was used; this
            // is passed on to the sale task.
            boolean inventoryWasUsed = returnVal.containsKey("player_inventory");
            // A missing player_building fails tutorial step 21 before throwing, so the tutorial is
            // not left waiting.
            if (playerBuilding == null) {
				TutorialManager.getInstance().notifyIncomplete(TutorialSection.PLACE_BUILDING, this);
                throw new IllegalStateException("Expecting CCPlayerBuilding but got null");
            }

            //////////////////////////////////////////////////////////////////////////////////
            // If we have a new player building, it's time to add it into our game state    //
            //////////////////////////////////////////////////////////////////////////////////
            new BuildingPlacementTask(playerBuilding, inventoryWasUsed).executeFor(context);
        }

        /**
         * DatabaseTask to create the new building in db
         */
        final class BuildingPlacementTask extends DatabaseAgent.DatabaseTask {
            private final PlayerBuilding building;
            private final Boolean containsInventory;

            private BuildingPlacementTask(PlayerBuilding playerBuilding, Boolean inventoryBool) {
                RPGPlusApplication.getDatabaseAgent().super();
                this.building = playerBuilding;
                containsInventory = inventoryBool;
            }

            @Override
            protected final void doInBackground(DatabaseAdapter context) {
                // Generate a buildingProduction object out of the playerBuilding
                Building b = RPGPlusApplication.getCustomDatabaseTable().getBuilding(context, building.mBuildingId);
                BuildingProduction bp = new BuildingProduction(this.building, b);

                // Create a new sprite with this building
                BuildingSprite buildingSprite = new BuildingSprite(bp);

                // Add this new building to the player's estate AND the player's area
                GameState gameState = GameState.getInstance();
                // The production is keyed by the server-assigned object id in the player's
                // inventory map.
                PlayerInventory2.forPlayer(gameState.player.player.mPlayerID).objectsById.put(bp.playerBuilding.mObjectId, bp);
                final HoodManager hoodManager = HoodManager.getInstance();
                hoodManager.area.addOccupant(buildingSprite);

                // No more buildings selected
                hoodManager.selectedObject = null;

                // Check to see if we should send a message to the scheduler
                // Since we're on a background thread and this might impact game state
                // If in doubt, synchronize
                // We assume that the last building in the scheduler's "selected" slot is the one we just placed
                // Therefore, it should match this BuildingSprite's properties.
				BuildingScheduler scheduler = hoodManager.scheduler;
                Boolean withInventory = containsInventory;
                synchronized (scheduler.lock) {
                    if (scheduler.selectedBuilding != null) {
                        BuildingSprite selectedBuilding = scheduler.selectedBuilding;
                        boolean isSameBuilding = (selectedBuilding.buildingObject.playerBuilding.mBuildingId == buildingSprite.buildingObject.playerBuilding.mBuildingId);
                        boolean isSameBuildingArea = (selectedBuilding.info.equals(buildingSprite.info));
                        // Construction starts only when the parked preview has the same building
                        // id and footprint. Otherwise the parked preview is left in the scheduler.
                        if (isSameBuilding && isSameBuildingArea) {
                            // Clear the selected building
                            scheduler.selectedBuilding = null;
                            // Add the real sprite back to the model renderer
                            GlRenderUtil.addMapObject(buildingSprite, hoodManager.area.areaView);
                            // Remove it from the scheduler, then start construction
                            scheduler.removeFromAll(buildingSprite);
                            scheduler.startConstruction(buildingSprite);
                            scheduler.updateNextWakeTime();
                            // And schedule the sale task
							buildingSprite.sprite.texture.addListener(new BuildingSaleTask(scheduler, 300, TimeUnit.MILLISECONDS, buildingSprite, withInventory));
                        }
                    }
                }
            }

            @Override
            protected final void onPostExecute() {
                super.onPostExecute();
				// Tutorial step 21 completes only after the database task finishes.
				TutorialManager.getInstance().notifyComplete(TutorialSection.PLACE_BUILDING, this);
            }
        }
    }

    /**
     * A CommandProtocol for processing prop purchases. Will notify the delegate upon commandSuccess or commandError
     */
	final class PropPurchaseCallback implements CommandProtocol {
        private final Context context;

        private PropPurchaseCallback(Context context) {
            this.context = context;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();

            ///////////////////////
            // Handle the error. //
            ///////////////////////
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showError(errorMessage, context);
            } else {
                ErrorDialogs.showError(context.getString(R.string.generic_server_error), context);
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();

            //////////////////////////////////////////////////////////////////////////////
            // Try to create a PlayerProp object out of the response we get from server //
            //////////////////////////////////////////////////////////////////////////////
            HashMap<String, Object> returnVal = (HashMap<String, Object>) response.mReturnValue;
            PlayerProp playerProp = RPGPlusApplication.getObjectMapper().convertValue(returnVal.get("player_prop"), PlayerProp.class);
            // Unlike the building path, this failure does not notify the tutorial.
            if (playerProp == null) {
                throw new IllegalStateException("Expecting CCPlayerProp but got null");
            }

            //////////////////////////////////////////////////////////////////////////////
            // If we have a new player prop, it's time to add it into our game state     //
            //////////////////////////////////////////////////////////////////////////////
            new PropPlacementTask(playerProp).executeFor(context);
        }

        /**
         * DatabaseTask to create the new prop in db
         */
        final class PropPlacementTask extends DatabaseAgent.DatabaseTask {
            private final PlayerProp prop;

            private PropPlacementTask(PlayerProp playerProp) {
                RPGPlusApplication.getDatabaseAgent().super();
                this.prop = playerProp;
            }

            @Override
            protected final void doInBackground(DatabaseAdapter context) {
                // Generate a PropSprite object out of the playerProp
                Prop p = RPGPlusApplication.getCustomDatabaseTable().getProp(context, this.prop.mPropId);
                PropSprite propSprite = new PropSprite(this.prop, p);

                // Add this new prop to the player's estate AND the player's area
                GameState gameState = GameState.getInstance();
                final HoodManager hoodManager = HoodManager.getInstance();
                gameState.playerProps.add(prop);
                hoodManager.area.addOccupant(propSprite);

                // No more props selected
                hoodManager.selectedObject = null;

                // Add the real sprite back to the model renderer
                GlRenderUtil.addMapObject(propSprite, hoodManager.area.areaView);
                propSprite.setSelectionHint(false);

                // Now schedule the progress update task, for when the sprite's texture is ready
                BuildingScheduler scheduler = hoodManager.scheduler;
                PropPurchaseTask task = new PropPurchaseTask(scheduler, 300, TimeUnit.MILLISECONDS, propSprite);
                // The task waits for the sprite's texture only when one exists. Otherwise it is
                // scheduled through the game handler after 650 ms.
                if (propSprite.sprite != null && propSprite.sprite.texture != null) {
                    propSprite.sprite.texture.addListener(task);
                } else {
				    Game.getHandlerService().schedule(task, 650L, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * Callback for completing the building purchase lifecycle.
     */
    public interface OnPlayerObjectBoughtStatusListener {
        /**
         * Called when purchase of a player owned object completes.
         *
         * @param successful True if the purchase was successful, false otherwise.
         */
        void playerObjectBuyStatusListener(boolean successful);
    }
}
