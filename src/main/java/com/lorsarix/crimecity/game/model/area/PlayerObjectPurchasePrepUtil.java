/*
 * Handles buying a building or prop placed on the map before the server confirms it. The
 * constructor builds a temporary map object at iso 12,12 facing SE, selects it and sets it as the
 * city's mTempSelected so the area view draws it. As the area edit listener, onAcceptEdit sends a
 * buy command built from the object's final position and shows a wait dialog, while onRejectEdit
 * just drops the temporary object. As the command receiver, onCommandSuccess turns the server
 * reply into a real map object and adds it to the area model and game information. onCommandError
 * shows an error. Both response handlers choose their branch by whether a building was given.
 */
package com.lorsarix.crimecity.game.model.area;

import android.app.Activity;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.CCMapSize;
import com.lorsarix.crimecity.game.model.PlayerAreaEditListener;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Utility class for preparing and placing a player MapObject before actual purchase is fulfilled.
 */
public class PlayerObjectPurchasePrepUtil implements CommandProtocol, PlayerAreaEditListener {

    /**
     * Listener for the buy status of a player object.
     */
    public static interface OnPlayerObjectBoughtStatusListener {

        public void playerObjectBuyStatusListener(boolean thePurchaseSuccessful);
    }

    /**
     * Exactly one of mProp and mBuilding is non-null, set by whichever constructor ran. The
     * response handlers test mBuilding to pick their branch.
     */
    private final Prop mProp;

    private final Building mBuilding;

    private Activity mActivity;

    /**
     * Built in the constructor and also placed in CCMapCity.mTempSelected, so it is visible before
     * purchase.
     */
    private final PlayerMapObject mTemporaryObject;

    public PlayerObjectPurchasePrepUtil(Building theBuilding, Activity theContext) {
        super();
        mBuilding = theBuilding;
        mProp = null;
        mActivity = theContext;
        mTemporaryObject = preparePlayerBuildingForPurchase(mBuilding);
    }

    public PlayerObjectPurchasePrepUtil(Prop theProp, Activity theContext) {
        super();
        mProp = theProp;
        mBuilding = null;
        mActivity = theContext;
        mTemporaryObject = preparePlayerPropForPurchase(mProp);
    }

    public PlayerMapObject getObjectForPurchase() {
        return mTemporaryObject;
    }

    /**
     * World coordinates are the iso coordinates times 24, so 12 gives 288. The map area sits at
     * (12,12) with the prop's width and length cast to int, so 2.9 by 3.0 becomes 2 by 3.
     */
    private CCMapPlayerProp preparePlayerPropForPurchase(Prop theProp) {
        final CCPlayerProp playerProp = new CCPlayerProp();
        playerProp.mPropId = theProp.mId;
        playerProp.mIsoDirection = "SE";
        playerProp.mIsoX = 12;
        playerProp.mIsoY = 12;

        final CCMapPlayerProp mapPlayerProp = new CCMapPlayerProp(playerProp);
        mapPlayerProp.mDisplayIsoX = playerProp.mIsoX;
        mapPlayerProp.mDisplayIsoY = playerProp.mIsoY;
        mapPlayerProp.mWorldIsoX = playerProp.mIsoX * 24;
        mapPlayerProp.mWorldIsoY = playerProp.mIsoY * 24;

        mapPlayerProp.mMapArea = new CCMapArea();
        mapPlayerProp.mMapArea.mLocation = new CCMapLocation(playerProp.mIsoX, playerProp.mIsoY);
        mapPlayerProp.mMapArea.mSize = new CCMapSize((int) theProp.mIsoWidth, (int) theProp.mIsoLength);

        mapPlayerProp.mHeading = CCMapDirection.SOUTHEAST.degrees;

        // The image is updated before select so the object shows its current look immediately.
        mapPlayerProp.updateImage(false);
        mapPlayerProp.select();
        CCMapCity.getInstance().mTempSelected = mapPlayerProp;

        return mapPlayerProp;
    }

    /**
     * Same layout as the prop path, but it also stamps the construction and production start times
     * with the current time. It fills a CCMapPlayerBuilding through its fields rather than a
     * constructor argument.
     */
    private CCMapPlayerBuilding preparePlayerBuildingForPurchase(Building theBuilding) {
        final CCPlayerBuilding playerBuilding = new CCPlayerBuilding();
        playerBuilding.mBuildingId = theBuilding.mId;
        playerBuilding.mIsoDirection = "SE";
        playerBuilding.mIsoX = 12;
        playerBuilding.mIsoY = 12;
        playerBuilding.mTimeLastConstructionStarted = new Date();
        playerBuilding.mTimeLastProductionStarted = new Date();

        final CCMapPlayerBuilding mapPlayerBuilding = new CCMapPlayerBuilding();
        mapPlayerBuilding.mBuilding = theBuilding;
        mapPlayerBuilding.mPlayerBuilding = playerBuilding;

        mapPlayerBuilding.mDisplayIsoX = playerBuilding.mIsoX;
        mapPlayerBuilding.mDisplayIsoY = playerBuilding.mIsoY;
        mapPlayerBuilding.mWorldIsoX = playerBuilding.mIsoX * 24;
        mapPlayerBuilding.mWorldIsoY = playerBuilding.mIsoY * 24;

        mapPlayerBuilding.mMapArea = new CCMapArea();
        mapPlayerBuilding.mMapArea.mLocation = new CCMapLocation(playerBuilding.mIsoX, playerBuilding.mIsoY);
        mapPlayerBuilding.mMapArea.mSize = new CCMapSize((int) theBuilding.mIsoWidth, (int) theBuilding.mIsoLength);

        mapPlayerBuilding.mHeading = CCMapDirection.SOUTHEAST.degrees;

        mapPlayerBuilding.mIsoDirection = "SE";

        // force display to be up to date immediately
        mapPlayerBuilding.updateImage(false);
        mapPlayerBuilding.select();

        CCMapCity.getInstance().mTempSelected = mapPlayerBuilding;

        return mapPlayerBuilding;
    }

    /**
     * No server call is made; the temporary object simply stops being drawn.
     */
    @Override
    public void onRejectEdit(PlayerMapObject theObject) {
        CCMapCity.getInstance().mTempSelected = null;
    }

    /**
     * mTempSelected is cleared before the request, so the temporary object disappears while
     * waiting. The command is chosen by the runtime type of theObject, and position and direction
     * are read from it, not from the initial 12,12. Any other type throws IllegalArgumentException
     * after the temp selection is already cleared.
     */
    @Override
    public void onAcceptEdit(PlayerMapObject theObject) {
        // remove temp object
        final CCMapCity mapCity = CCMapCity.getInstance();
        mapCity.mTempSelected = null;
        if (theObject instanceof CCMapPlayerBuilding) {
            CCBuildingParams params = new CCBuildingParams();
            params.mBuildingId = ((CCMapPlayerBuilding) theObject).mPlayerBuilding.mBuildingId;
            params.mIsoX = ((CCMapPlayerBuilding) theObject).mIsoX;
            params.mIsoY = ((CCMapPlayerBuilding) theObject).mIsoY;
            params.mIsoDirection = ((CCMapPlayerBuilding) theObject).mIsoDirection;
            // A new building is sent with upgrade rank 0, not sold and not finished.
            params.mUpgradeRank = 0;
            params.mIsSold = false;
            params.mIsFinished = false;
            final ArrayList<Object> args = new ArrayList<Object>();
            args.add(params);
            // The wait dialog is shown before the command is created and is closed in
            // onCommandSuccess or onCommandError.
            WaitDialog.show(mActivity);
            // Only the building path notifies the area manager that a purchase started.
            mapCity.mPlayerAreaMgr.onPurchaseInitiated((CCMapPlayerBuilding) theObject);
            // Passes this as the CommandProtocol that receives the result. The id string is the
            // building id in decimal.
            new CCCommand("buy", "buildings.buildings", args, true, Integer.toString(params.mBuildingId), this);
        }
        else if (theObject instanceof CCMapPlayerProp) {
            CCPropParam params = new CCPropParam();
            params.mPropId = ((CCMapPlayerProp) theObject).mProp.mId;
            params.mIsoX = ((CCMapPlayerProp) theObject).mIsoX;
            params.mIsoY = ((CCMapPlayerProp) theObject).mIsoY;
            params.mIsoDirection = ((CCMapPlayerProp) theObject).mIsoDirection;
            params.mIsSold = false;
            final ArrayList<Object> args = new ArrayList<Object>();
            args.add(params);
            WaitDialog.show(mActivity);
            new CCCommand("buy", "props.props", args, true, Integer.toString(params.mPropId), this);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The branch follows mBuilding, not the type of object that was accepted.
     */
    @Override
    public void onCommandSuccess(CCCommandResponse theResponse) {
        if (mBuilding != null) {
            // The dialog is closed first, so it is gone even if the checks below throw.
            WaitDialog.close();

            @SuppressWarnings("rawtypes")
            HashMap ret = (HashMap<String, Object>) theResponse.mReturnValue;
            // The reply's player_building entry is converted with the application's ObjectMapper.
            // A missing entry yields null and is handled below.
            CCPlayerBuilding wrapper = CrimeCityApplication.getObjectMapper().convertValue(ret.get("player_building"),
                    CCPlayerBuilding.class);
            if (wrapper == null) {
                // The tutorial is told the placement step is incomplete before the exception is
                // thrown.
                Tutorial.getInstance().notifyIncomplete(Section.PLACE_BUILDING, this);
                throw new IllegalStateException("Expecting CCPlayerBuilding but got null");
            }
            CCMapPlayerBuilding mapBuilding = new CCMapPlayerBuilding(wrapper);

            final CCMapCity mapCity = CCMapCity.getInstance();

            // The confirmed building is added to the area model and the player's building list,
            // and the temporary selection is cleared again.
            mapCity.mAreaModel.add(mapBuilding);
            CCGameInformation.getInstance().mPlayerBuildings.add(wrapper);
            mapCity.mTempSelected = null;

            mapCity.mPlayerAreaMgr.onConstructionStarted(mapBuilding);
            // Marks the tutorial step complete only after the building is fully registered.
            Tutorial.getInstance().notifyComplete(Section.PLACE_BUILDING, this);
        } else {
            WaitDialog.close();

            @SuppressWarnings("rawtypes")
            final HashMap ret = (HashMap<String, Object>) theResponse.mReturnValue;
            final CCPlayerProp wrapper = CrimeCityApplication.getObjectMapper().convertValue(
                    ret.get("player_prop"), CCPlayerProp.class);
            if (wrapper == null) {
                // Unlike the building path, a null prop gives no tutorial notification before the
                // throw.
                throw new IllegalStateException("Expecintg CCPlayerProp but got null");
            }
            // The new instance is actually a CCMapPlayerProp instance, making it visible in the hood
            final CCMapPlayerProp mapProp = new CCMapPlayerProp(wrapper);

            final CCMapCity mapCity = CCMapCity.getInstance();

            // add a real prop
            CCGameInformation.getInstance().mPlayerProps.add(wrapper);

            mapCity.mAreaModel.add(mapProp);
            mapCity.mTempSelected = null;

            // Make sure prop gets added to the AreaView
            GLEditor.addObject(mapProp, mapCity.mAreaModel.mAreaView);

            mapProp.updateImage(false);

            mapCity.mPlayerAreaMgr.onPropInstalled(mapProp);
        }
    }

    /**
     * An empty message falls back to the generic server error string resource. Only the building
     * path reports the tutorial step as incomplete.
     */
    @Override
    public void onCommandError(CCCommandResponse theResponse, String theErrorMsg, final String theErrorTitle) {
        if (mBuilding != null) {
            WaitDialog.close();
            if (!"".equals(theErrorMsg)) {
                ErrorAlert.displayGenericError(theErrorMsg, mActivity);
            }
            else {
                ErrorAlert.displayGenericError(mActivity.getString(R.string.generic_server_error), mActivity);
            }

            Tutorial.getInstance().notifyIncomplete(Section.PLACE_BUILDING, this);
        } else {
            WaitDialog.close();
            if (!"".equals(theErrorMsg)) {
                ErrorAlert.displayGenericError(theErrorMsg, mActivity);
            }
            else {
                ErrorAlert.displayGenericError(mActivity.getString(R.string.generic_server_error), mActivity);
            }
        }
    }

    /**
     * Request body for a building buy, serialized under the JSON names in the annotations.
     * onAcceptEdit does not set mId, so it keeps its default 0.
     */
    public static class CCBuildingParams implements Serializable {

        private static final long serialVersionUID = 9141612812584927294L;

        @JsonProperty("id")
        int mId;

        @JsonProperty("building_id")
        int mBuildingId;

        @JsonProperty("iso_x")
        int mIsoX;

        @JsonProperty("iso_y")
        int mIsoY;

        @JsonProperty("iso_direction")
        String mIsoDirection;

        @JsonProperty("upgrade_rank")
        int mUpgradeRank;

        @JsonProperty("is_sold")
        boolean mIsSold;

        @JsonProperty("is_finished")
        boolean mIsFinished;

        /**
         * Sent as _explicitType with every building request.
         */
        @JsonProperty("_explicitType")
        String mExplicitType = "buildings.PlayerBuilding";

    }

    /**
     * Request body for a prop buy. Unlike the building form, it has no id, upgrade rank or
     * finished fields.
     */
    public static class CCPropParam implements Serializable {
        @JsonProperty("prop_id")
        int mPropId;

        @JsonProperty("iso_x")
        int mIsoX;

        @JsonProperty("iso_y")
        int mIsoY;

        @JsonProperty("iso_direction")
        String mIsoDirection;

        @JsonProperty("is_sold")
        boolean mIsSold;

        /**
         * Sent as _explicitType with every prop request.
         */
        @JsonProperty("_explicitType")
        String mExplicitType = "props.PlayerProp";
    }

}
