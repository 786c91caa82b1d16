/*
 * Moves the map view between the player's hood, a PVE area, a neighbor's or rival's hood and the
 * alliance city. travelTo checks for a network, looks the target up as an area in the database,
 * and returns early when the session is already at that place. Otherwise it waits until the
 * current map view is idle, polling every 250 ms, and then calls loadDestination. loadDestination
 * pauses the map, releases textures and starts a loader or server command for the destination. A
 * TravelLoadListener, or a command error handler, then resumes the map and calls showMapView. The
 * static travelInProgress flag and the instance flag reloadPending are shared across these steps
 * and cleared when a load finishes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.activity.map.MapViewRendererBase;
import jp.talveren.rpgplus.media.CCScreenReceiver;
import jp.talveren.rpgplus.common.callbacks.AreaLoadListener;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.AreaFlag;
import jp.talveren.rpgplus.game.activities.map.MapView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.controller.MapViewController;
import jp.talveren.rpgplus.game.media.CCMediaService;
import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * Responsible for controlling user travel via action bar icons, popups, and callbacks from other activities.
 */
public final class MapTravelController implements View.OnClickListener {
    /**
     * Public so BossLoadConsumer can enable it and its text once bosses are loaded; clicks reach
     * onClick through DebouncedClickListener.
     */
    public final View moveAreaImage;
    public final View moveAreaText;
    /**
     * Static, so it is shared by every controller. onTravelResult sets it to true, and it is
     * cleared by the already-there shortcuts, by both listener outcomes and by the command error
     * handlers; travelTo itself never sets it.
     */
    private static boolean travelInProgress = false;
    /**
     * Set once in onAreaLoadSuccess and never cleared in this class, so the building-load warning
     * appears at most once while the class stays loaded.
     */
    private static volatile boolean buildingLoadWarned = false;

    /**
     * @return true if travel is in progress, else false
     */
    public static boolean isTravelInProgress() {
        return travelInProgress;
    }

    /**
     * Package-private so BossLoadConsumer can build its quit dialog on the same activity.
     */
    final MapViewActivity activity;

    /**
     * Shown together with travelPopupContent by showTravelPopup and hidden again by showMapView.
     */
    public final View travelPopupDim;
    private final View travelPopupContent;
    private final TextView travelPopupArea;

    private final View bottomRightIcons;
    private final View topLeftIcons;
    private final View acMyHoodButton;
    public final View moveAcButton;

    /**
     * Started in startMapSession and stopped by both outcomes of TravelLoadListener.
     */
    private LockoutDetectTimer travelTimeout;

    // set while a map reload is under way; the old textures are released once the map is shown again
    public boolean reloadPending = false;

    /**
     * Every view is looked up by id, so the activity's layout must already be set; otherwise
     * findViewById returns null and the setOnClickListener calls below throw.
     */
    public MapTravelController(MapViewActivity activity) {
        this.activity = activity;
        this.moveAreaImage = activity.findViewById(R.id.move_area_imageview);
        this.moveAreaImage.setOnClickListener(new DebouncedClickListener(this));
        this.moveAreaText = activity.findViewById(R.id.move_area_textview);
        ((TextView)this.moveAreaText).setTypeface(FontUtils.loadTypeface("vonnes"));
        this.travelPopupDim = activity.findViewById(R.id.travel_popup_dim_background);
        this.travelPopupContent = activity.findViewById(R.id.travel_popup_content);
        this.travelPopupArea = (TextView) activity.findViewById(R.id.travel_popup_area);
        this.bottomRightIcons = activity.findViewById(R.id.bottom_right_icons_linearlayout);
        this.topLeftIcons = activity.findViewById(R.id.top_left_icons_linearlayout);

        this.moveAcButton = activity.findViewById(R.id.move_ac_button);
        this.travelTimeout = new LockoutDetectTimer("TRAVEL_TIMEOUT");
        // The alliance city button skips onClick and travels directly to AC_MAP with no data and
        // no callback.
        this.moveAcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                travelTo(TravelDestination.AC_MAP, null, null);
            }
        });
        this.acMyHoodButton = activity.findViewById(R.id.ac_my_hood_button);
        // Shares onClick with the move-area image, so both buttons switch between the hood and the
        // last PVE area.
        this.acMyHoodButton.setOnClickListener(new DebouncedClickListener(this));
    }

    /**
     * Acts as a toggle. From the hood it reads the last visited area and travels there as PVE.
     * From any other mode it travels home, first saving the current area name when leaving a PVE
     * area, so the next click from the hood returns to that area.
     */
    @Override
    public void onClick(View v) {
        GameSessionManager session = GameSessionManager.getInstance();
        TravelDestination mode = session.state.mode;
        if(mode == TravelDestination.HOOD) {

            // The area name is read in doInBackground and travelTo is called only in
            // onPostExecute, so areaName is set before it is used.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                String areaName;

                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    areaName = getLastVisitedArea(adapter);
                }

                @Override
                protected void onPostExecute() {
                    travelTo(TravelDestination.PVE, areaName, null);
                }
            }.executeFor(activity);

        } else {
            if(mode == TravelDestination.PVE) {
                // Saving the name here lets getLastVisitedArea, and the hood button text in
                // showMapView, point back to this area.
                Game.getPrefsService().edit().putString("lastVisitedArea", session.area.mName).commit();
            }

            travelTo(TravelDestination.HOOD, null, null);

            // The tutorial is told as soon as the hood travel has started; the map load itself
            // finishes later.
            TutorialManager.getInstance().notifyComplete(TutorialSection.GO_TO_HOOD, this);
        }
    }


    /**
     * Handles results returned by other activities, chosen by request code. 16 and 17 visit a
     * neighbor or rival by player id. 15 and 12 center the camera on a goal target in the hood or
     * in a named area. 34 opens the alliance city, and 20 goes home and then opens the expansion
     * dialog. The flag is set before the switch so the travel counts as in progress until a load
     * path clears it.
     */
    public void onTravelResult(Intent data, int requestCode) {
        travelInProgress = true;

        GameSessionManager session = GameSessionManager.getInstance();
        switch(requestCode) {
            case 16:
                travelTo(TravelDestination.NEIGHBOR,
                        data.getStringExtra("jp.talveren.rpgplus.extras.playerId"), null);
                break;
            case 17:
                travelTo(TravelDestination.RIVAL,
                        data.getStringExtra("jp.talveren.rpgplus.extras.rivalId"), null);
                break;
            case 15:
                // The loaders read centerCameraType and targetId from the session, so storing them
                // here decides where the camera starts once the map loads.
                session.centerCameraType = data.getStringExtra(
                        "jp.talveren.rpgplus.extras.goalTargetType");
                // -1 is stored when the intent has no such extra.
                session.targetId = data.getIntExtra("jp.talveren.rpgplus.extras.goalTargetId", -1);
                travelTo(TravelDestination.HOOD, null, null);
                break;
            case 12:
                final String pardinator = data.getStringExtra("jp.talveren.rpgplus.extras.areaName");

                session.centerCameraType = data.getStringExtra(
                        "jp.talveren.rpgplus.extras.goalTargetType");
                session.targetId = data.getIntExtra("jp.talveren.rpgplus.extras.goalTargetId", -1);
                // Only the PVE goal sets buildingId; loadPVEArea passes it to AreaLoader.
                session.buildingId = data.getIntExtra("jp.talveren.rpgplus.extras.goalTargetAreaId", -1);

                // A new load happens only when the goal lies outside the current area. Example:
                // the session is in PVE at "Canal Street" and the goal names "Canal Street", so no
                // load starts; the flag is cleared here because no load path will clear it, and
                // only the selected target is refreshed.
                if (session.state.mode != TravelDestination.PVE
                        || session.area == null
                        || !pardinator.equals(session.area.mName)) {
                    travelTo(TravelDestination.PVE, pardinator, null);
                } else {
                    travelInProgress = false;
                    session.refreshSelectedTarget();
                }
                break;
            case 34:
                travelTo(TravelDestination.AC_MAP, null, null);
                break;
            case 20: {
                // Runs after the hood has loaded, or at once if the session is already in the
                // hood, and then opens the expansion dialog.
                WorkDoneCallback callback = new WorkDoneCallback() {
                    @Override
                    public void onWorkDone() {
                        ExpansionDialogs.createDialog(activity);
                    }
                };
                travelTo(TravelDestination.HOOD, null, callback);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Travel to the place your view said you were going, in order to reload the view.
     */
    public void travelToCurrent() {
        // Reloads the place the session already shows by calling loadDestination directly, with
        // animation on. This skips the network check, the area lookup and the already-there
        // shortcut in travelTo, which would otherwise stop the reload because the mode already
        // matches.
        GameSessionManager session = GameSessionManager.getInstance();

        String target;
        TravelDestination mode = session.state.mode;
        switch(mode) {
            case PVE:
                target = session.area.mName;
                break;
            case NEIGHBOR:
                // Falls back to the player's own id when the stored neighbor has none; the rival
                // case does the same.
                target = session.neighbor.mNeighbor.mPlayerID != null ?
                        session.neighbor.mNeighbor.mPlayerID :
                        GameState.getInstance().player.player.mPlayerID;
                break;
            case RIVAL:
                target = session.rival.mRival.mPlayerID != null ?
                        session.rival.mRival.mPlayerID :
                        GameState.getInstance().player.player.mPlayerID;
                break;
            // HOOD, AC_MAP and INVALID use the player's own id; loadDestination ignores data for
            // the first two.
            default:
                target = GameState.getInstance().player.player.mPlayerID;
        }
        loadDestination(mode, target, null, true);
    }

    /**
     * Sets up a map session. It starts the travel timeout, starts the debug frame-rate timer,
     * clears the newGoal preference, marks a reload pending and registers a receiver for screen
     * off and user present. It then applies the sound preferences and starts the media service.
     */
    protected void startMapSession() {
        travelTimeout.start();
        if(activity.getResources().getBoolean(R.bool.DEBUG_FRAMERATE)) {
            // A start time of 0 means the timer has not run yet; removing callbacks before posting
            // keeps at most one frame-rate runnable queued.
            if(activity.framerateStartTime == 0) {
                activity.framerateStartTime = System.currentTimeMillis();
                activity.handler.removeCallbacks(activity.framerateRunnable);
                activity.handler.postDelayed(activity.framerateRunnable, 1000);
            }
        }

        // The newGoal key is removed only when it is stored as true.
        if (Game.getPrefsService().getBoolean("newGoal", false)) {
            Game.getPrefsService().edit().remove("newGoal").commit();
        }

        // Marks the first map display after this as a reload, so showMapView releases textures
        // once.
        reloadPending = true;

        activity.screenReceiver = new CCScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        activity.registerReceiver(activity.screenReceiver, filter);

        // A stored "soundFX" of true disables effects, hence the negation; "bgMusic" below uses
        // the same meaning, where true disables background music.
        Game.getSoundManager().setEffectsEnabled(!Game.getPrefsService().getBoolean(
                "soundFX", false));

        CCMediaService.sIsBGMusicDisabled = Game.getPrefsService().getBoolean(
                "bgMusic", false);
        // Lets the hardware volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Another app's music keeps playing; the game's own music starts only when none plays.
        CCMediaService.sIsAndroidMusicPlaying = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
        activity.mediaServiceIntent = new Intent(activity, CCMediaService.class);
        activity.startService(activity.mediaServiceIntent);
    }

    /**
     * Convenience form that always animates the travel, blocking input and showing the travel
     * popup.
     */
    public void travelTo(TravelDestination location, Object data, WorkDoneCallback onLoadSuccess) {
        travelTo(location, data, onLoadSuccess, true);
    }

    /**
     * Travels to the specified location, then calls onLoadSuccess.onWorkDone() to allow code to run when the
     * travelling is complete.
     * @param location TravelDestination target for the travelling
     * @param data input data that helps specify the destination. typically a string.
     * @param onLoadSuccess code called once the travelling is completed
     * @param animate true to block input and show the travel popup while loading
     */
    protected void travelTo(TravelDestination location, Object data, WorkDoneCallback onLoadSuccess, boolean animate) {
        // Open dialogs are dismissed before anything else, so an error dialog from this travel is
        // not stacked on an older one.
        UncrashableDialog.dismissAll();
        // A PVE request for "Hometown" is treated as a trip home. Example: travelTo(PVE,
        // "Hometown", cb) resolves to HOOD, so the unknown-area check below does not apply even
        // when no area row named "Hometown" exists.
        TravelDestination resolvedLocation = location == TravelDestination.PVE && "Hometown".equals(data) ? TravelDestination.HOOD : location;

        boolean connected = false;

        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            connected = true;
        }

        if (!connected) {
            ErrorDialogs.showError(activity.getString(R.string.generic_server_error), activity);
            return;
        }


        // Query the database and see if the area exists
        final Object target = data;
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            Area area;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // This lookup runs for every destination, not only PVE, and casts data to String,
                // so callers must pass a String or null.
                area = RPGPlusApplication.getCustomDatabaseTable()
                        .getArea(adapter, (String) target);
            }

            @Override
            protected void onPostExecute() {
                // Only PVE needs the area row; for other destinations the result is ignored. The
                // error shows before the session is changed in any way.
                if (resolvedLocation == TravelDestination.PVE && area == null) {
                    String details = "Attempting to travel to unknown area '" + target + "'";
                    Logger3.log("", details);
                    // Do not update the model if the area is unknown
                    AlertDialog dialog = new UncrashableAlertDialogBuilder(
                            new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert)).create();
                    dialog.setTitle(activity.getString(R.string.error_title));
                    dialog.setMessage(activity.getString(R.string.error_server));
                    dialog.show();
                    return;
                }

                GameSessionManager session = GameSessionManager.getInstance();


                // don't load the map if we are already at the location we've been sent to.
                if (resolvedLocation == session.state.mode) {
                    // The selected target is refreshed whenever the mode matches, even when the id
                    // differs and a full reload follows.
                    session.refreshSelectedTarget();

                    // Skips the reload when the session already shows the destination. For PVE the
                    // area name must match, and for NEIGHBOR and RIVAL the player id must match.
                    // HOOD always matches, and AC_MAP has no case, so it always reloads. In each
                    // match the callback runs at once and travelInProgress is cleared; on a
                    // mismatch, break falls through to a full load.
                    switch (resolvedLocation) {
                        case PVE:
                            if (data.equals(session.area.mName)) {
                                travelInProgress = false;
                                GameSessionManager.getInstance().refreshSelectedTarget();
                                if (onLoadSuccess != null) {
                                    onLoadSuccess.onWorkDone();
                                }

                                return;
                            }
                            break;
                        case NEIGHBOR:
                            if (data.equals(session.neighbor.mNeighbor.mPlayerID)) {
                                travelInProgress = false;
                                if (onLoadSuccess != null) {
                                    onLoadSuccess.onWorkDone();
                                }

                                return;
                            }
                            break;
                        case RIVAL:
                            if (data.equals(session.rival.mRival.mPlayerID)) {
                                travelInProgress = false;
                                if (onLoadSuccess != null) {
                                    onLoadSuccess.onWorkDone();
                                }

                                return;
                            }
                            break;

                        case HOOD:
                            travelInProgress = false;
                            if (onLoadSuccess != null) {
                                onLoadSuccess.onWorkDone();
                            }

                            return;
                    }
                }

                // Set before the load starts, so the showMapView at the end of the load releases
                // textures.
                reloadPending = true;

                activity.loadingView.setVisibility(View.VISIBLE);
                // The load is handed to WorkPollTask through the handler service; its callback
                // then checks whether the current map layer can be replaced yet.
                Game.getHandlerService().execute(new WorkPollTask(activity, new WorkDoneCallback() {
                    @Override
                    public void onWorkDone() {
                        MapLayer model = HoodManager.getInstance().area;

                        if (model != null) {
                            // A busy map view postpones the load: its arguments are parked in the
                            // pending fields and the runnable checks again every 250 ms. There is
                            // only one set of pending fields, so a second postponed travel
                            // replaces the first one's arguments.
                            if (model.areaView.isBusy()) {
                                // the current map view is still busy; retry the load later
                                pendingDestination = resolvedLocation;
                                pendingTarget = target;
                                pendingCallback = onLoadSuccess;
                                pendingAnimate = animate;

                                activity.handler.postDelayed(waitForLoadRunnable, 250);
                            } else {
                                loadDestination(resolvedLocation, target, onLoadSuccess, animate);
                            }
                        } else {
                            loadDestination(resolvedLocation, target, onLoadSuccess, animate);
                        }
                    }
                }));
            }
        }.executeFor(activity);
    }

    /**
     * Re-posts itself every 250 ms, with no retry limit, until no map layer exists or the current
     * one is no longer busy, then loads the parked destination.
     */
    final Runnable waitForLoadRunnable = new Runnable() {
        @Override
        public void run() {
            MapLayer model = HoodManager.getInstance().area;
            if(model == null || !model.areaView.isBusy()) {
                loadDestination(pendingDestination, pendingTarget, pendingCallback, pendingAnimate);
            } else {
                // wait until the map view is no longer busy
                activity.handler.postDelayed(waitForLoadRunnable, 250);
            }
        }
    };

    // arguments kept for loadDestination() while waiting for the map view to become idle
    TravelDestination pendingDestination = null;
    /**
     * Null until a load is postponed; it holds the target for loadDestination.
     */
    Object pendingTarget = null;
    WorkDoneCallback pendingCallback = null;
    boolean pendingAnimate;


    /**
     * Use {@link #travelTo(TravelDestination, Object, WorkDoneCallback)} instead of calling this directly.
     */
    protected void loadDestination(TravelDestination location, Object data, WorkDoneCallback onLoadSuccess, boolean animate) {
        // Loads a destination after travelTo or travelToCurrent have chosen it. It optionally
        // blocks input and shows the travel popup, hides the overlay and HUD, pauses the map view
        // and releases cached textures. Then it starts the loader or server command for the
        // destination. Every path ends in a TravelLoadListener outcome or a command error handler,
        // which resumes the map and calls showMapView.
        final GameSessionManager session = GameSessionManager.getInstance();

        // PVE shows the raw area name in the popup; the other destinations use fixed string
        // resources.
        if (animate) {
            activity.mapView.controller.transitionTo(MapViewController.MapViewState.BlockInput);

            // Show custom loading screen
            TravelDestination si = location;
            switch (si) {
                case HOOD:
                    showTravelPopupRes(R.string.mapview_traveling_your_hood);
                    break;

                case AC_MAP:
                    showTravelPopupRes(R.string.mapview_traveling_alliance_city);
                    break;
                case NEIGHBOR:
                    showTravelPopupRes(R.string.mapview_traveling_neighbor_hood);
                    break;

                case RIVAL:
                    showTravelPopupRes(R.string.mapview_traveling_rival_hood);
                    break;

                case PVE:
                    showTravelPopup((String) data);
                    break;

                // INVALID shows no popup.
                default:
            }
        }
        activity.overlayView.setVisibility(View.GONE);
        activity.hudView.setVisibility(View.GONE);

        // During the tutorial the HUD is left enabled.
        if (!TutorialManager.getInstance().active) {
            activity.setHudEnabled(false);
        }

        // The EGL context is not preserved while the map is swapped; onAreaLoadSuccess turns
        // preservation back on.
        activity.mapView.setPreserveEGLContextOnPause(false);
        MapView mapView = activity.mapView;
        // ready marks a map paused here. The resume sequences call onPause only when ready is
        // false, so a map already paused by this line is not paused twice, and then they clear the
        // flag.
        mapView.ready = true;
        MapViewRendererBase renderer = mapView.renderer;
        // The old frame scheduler is deactivated here; the resume sequences create a new UI
        // context when the scheduler is null or inactive.
        if (renderer.frameScheduler != null) {
            renderer.frameScheduler.deactivate();
        }
        mapView.destroyDrawingCache();
        mapView.onPause();

        // Release the old cached textures
        Texture.releaseAll();

        String text;
        switch (location) {
            case PVE:
                // Looks the area and its flag up again in the background. A null area reaches
                // loadPVEArea, which reports it as a load failure.
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    String areaName;
                    Area area;
                    AreaFlag areaFlag;

                    @Override
                    protected void doInBackground(DatabaseAdapter adapter) {
                        areaName = (String) data;
                        area = RPGPlusApplication.getCustomDatabaseTable().getArea(adapter, areaName);
                        areaFlag = RPGPlusApplication.getCustomDatabaseTable().getAreaFlag(adapter, area);
                    }

                    @Override
                    protected void onPostExecute() {
                        // The listener labels the load with the area name and switches to the Area
                        // map state with no extra arguments.
                        AreaLoadListener listener = new TravelLoadListener(areaName, MapViewController.MapViewState.Area, onLoadSuccess, (Object[]) null);
                        loadPVEArea(session, area, areaFlag, listener);
                    }
                }.executeFor(activity);
                return;

            case HOOD:
                // The tutorial uses a fixed label, while normal play formats the hood title with
                // the player's username.
                if (TutorialManager.getInstance().active) {
                    text = "My Hood";
                } else {
                    text = activity.getString(R.string.mapview_ones_hood, GameState.getInstance().player.player.mUsername);
                }
                loadMyHood(session, new TravelLoadListener(text, MapViewController.MapViewState.Hood, onLoadSuccess, (Object[]) null));
                return;

            case AC_MAP:
                final GameState state = GameState.getInstance();
                // On the first visit, when cached buildings exist, the map loads at once from the
                // cached info while fresh info is fetched. If the fresh info arrives while an
                // alliance city layer is shown, that layer starts loading again, and fetch errors
                // are ignored. In every other case the map loads only after the fetch succeeds.
                if(state.isFirstRun && state.allianceCityInfo.buildings.size() > 0) {
                    // Cleared at once, so only the first visit takes the cached path.
                    state.isFirstRun = false;
                    text = activity.getString(R.string.mapview_alliance_city);
                    String command = "get_alliance_city_info";
                    String service = "alliancecity.alliancecity";
                    new Command(new WeakReference<>(activity), command, service, null,
                            Command.SYNCHRONOUS, null, new CommandProtocol() {
                        @Override
                        public void onCommandSuccess(CommandResponse response) {
                            AcInfoResult result = (AcInfoResult) response.mReturnValue;
                            // The response value is cast to AcInfoResult, so the command must
                            // return that type.
                            state.updateAllianceCityInfo(result.allianceCityInfo);
                            // the map already drawn from the cached info takes the answer
                            if (HoodManager.getInstance().area instanceof AllianceCityBuildingManager) {
                                ((AllianceCityBuildingManager) HoodManager.getInstance().area).startLoading();
                            }
                        }

                        @Override
                        public void onCommandError(CommandResponse response, String code, String message) {}
                    });
                    // Loaded from the cached info without waiting for the command above.
                    session.loadAcMap(new TravelLoadListener(text, MapViewController.MapViewState.AcMap, onLoadSuccess, (Object[]) null));
                }
                else {
                    String command = "get_alliance_city_info";
                    String service = "alliancecity.alliancecity";
                    new Command(new WeakReference<>(activity), command, service, null,
                            Command.SYNCHRONOUS, null, new CommandProtocol() {
                        @Override
                        public void onCommandSuccess(CommandResponse response) {
                            AcInfoResult result = (AcInfoResult) response.mReturnValue;
                            state.updateAllianceCityInfo(result.allianceCityInfo);

                            // load ac map
                            String text = activity.getString(R.string.mapview_alliance_city);
                            // The map load waits for fresh alliance city info on this path.
                            session.loadAcMap(new TravelLoadListener(text, MapViewController.MapViewState.AcMap, onLoadSuccess, (Object[]) null));
                        }

                        @Override
                        public void onCommandError(CommandResponse response, String code, String message) {
                            // The previous map is restored. session.state.mode still names the old
                            // destination, because in this file the mode is set only by the load
                            // helpers, which are not reached here. AC_MAP has no case below, so no
                            // transition is made for it. Unlike onAreaLoadFailure, the travel
                            // timeout is not stopped here.
                            travelInProgress = false;
                            MapView mapView = activity.mapView;
                            if(!mapView.ready) {
                                mapView.onPause();
                            }
                            mapView.ready = false;

                            MapViewRendererBase renderer = mapView.renderer;
                            if (renderer.frameScheduler == null ||
                                    !renderer.frameScheduler.active) {
                                renderer.frameScheduler = ExecutionCtxt.newUiContext();
                            }
                            mapView.onResume();

                            activity.onMapResumed();
                            showMapView();

                            switch (session.state.mode) {
                                case PVE:
                                    activity.mapView.controller.transitionTo(MapViewController.MapViewState.Area);
                                    break;
                                case NEIGHBOR:
                                    activity.mapView.controller
                                            .transitionTo(MapViewController.MapViewState.Neighbor, session.neighbor);
                                    break;
                                case RIVAL:
                                    activity.mapView.controller.transitionTo(MapViewController.MapViewState.RivalHood, session.rival);
                                    break;
                                case HOOD:
                                    activity.mapView.controller.transitionTo(MapViewController.MapViewState.Hood);
                                    break;
                            }

                            ErrorDialogs.showError(activity.getString(R.string.error_unknown), activity);
                            // The callback runs on failure too, so it marks the end of the travel,
                            // not its success.
                            if (onLoadSuccess != null) {
                                onLoadSuccess.onWorkDone();
                            }
                        }
                    });
                }

                return;

            case NEIGHBOR:
                // For NEIGHBOR, data is the neighbor's player id, which is sent as the command
                // parameter.
                text = (String)data;
                new Command(new WeakReference<>(activity), "load_neighbor",
                        "neighbors.neighbors", Command.makeParams(text), true, null,
                        new CommandProtocol() {
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        NeighborInfo neighbor = (NeighborInfo) response.mReturnValue;
                        // The popup label is rebuilt from the username in the response instead of
                        // the id that was sent.
                        String text = activity.getString(R.string.mapview_ones_hood, neighbor.mNeighbor.mUsername);
                        // The neighbor info becomes the argument passed to transitionTo once the
                        // map has loaded.
                        TravelLoadListener listener = new TravelLoadListener(text, MapViewController.MapViewState.Neighbor, onLoadSuccess, neighbor);
                        loadNeighborAreas(session, neighbor, listener);
                    }

                    @Override
                    public void onCommandError(CommandResponse response, String error, String code) {
                        // The same restore sequence as the alliance city error: the previous map
                        // resumes in its old mode, then a generic error shows and the callback
                        // runs.
                        travelInProgress = false;
                        MapView mapView = activity.mapView;
                        if(!mapView.ready) {
                            mapView.onPause();
                        }
                        mapView.ready = false;

                        MapViewRendererBase renderer = mapView.renderer;
                        if (renderer.frameScheduler == null ||
                                !renderer.frameScheduler.active) {
                            renderer.frameScheduler = ExecutionCtxt.newUiContext();
                        }
                        mapView.onResume();

                        activity.onMapResumed();
                        showMapView();

                        switch (session.state.mode) {
                            case PVE:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Area);
                                break;
                            case NEIGHBOR:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Neighbor, session.neighbor);
                                break;
                            case RIVAL:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.RivalHood, session.rival);
                                break;
                            case HOOD:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Hood);
                                break;
                        }

                        // The neighbor error shows a generic message, while the rival error below
                        // shows the error text from the command.
                        ErrorDialogs.showError(activity.getString(R.string.error_unknown), activity);
                        if (onLoadSuccess != null) {
                            onLoadSuccess.onWorkDone();
                        }
                    }
                });
                return;

            case RIVAL:
                // For RIVAL, data is the rival's player id.
                final String playerId = (String)data;
                new Command(new WeakReference<>(activity), "load_rival",
                        "battle.battle", Command.makeParams(playerId), true, null,
                        new CommandProtocol() {
                    @Override
                    public void onCommandSuccess(CommandResponse response) {
                        // The rival info becomes the argument passed to transitionTo once the map
                        // has loaded.
                        RivalInfo rival = (RivalInfo) response.mReturnValue;
                        String text = activity.getString(R.string.mapview_ones_hood, rival.mRival.mUsername);
                        TravelLoadListener listener = new TravelLoadListener(text, MapViewController.MapViewState.RivalHood, onLoadSuccess, rival);
                        loadRivalAreas(session, rival, listener);
                    }

                    @Override
                    public void onCommandError(CommandResponse response, String error, String code) {
                        // Restores the previous map like the neighbor error handler, but reports
                        // the command's error text in an info dialog.
                        travelInProgress = false;
                        MapView mapView = activity.mapView;
                        if(!mapView.ready) {
                            mapView.onPause();
                        }
                        mapView.ready = false;

                        MapViewRendererBase renderer = mapView.renderer;
                        if (renderer.frameScheduler == null ||
                                !renderer.frameScheduler.active) {
                            renderer.frameScheduler = ExecutionCtxt.newUiContext();
                        }
                        mapView.onResume();

                        activity.onMapResumed();
                        showMapView();
                        switch (session.state.mode) {
                            case PVE:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Area);
                                break;
                            case NEIGHBOR:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Neighbor, session.neighbor);
                                break;
                            case RIVAL:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.RivalHood, session.rival);
                                break;
                            case HOOD:
                                activity.mapView.controller.transitionTo(MapViewController.MapViewState.Hood);
                                break;
                        }

                        InfoDialogBuilder dialog = new InfoDialogBuilder(activity);
                        dialog.setMessage(error);
                        dialog.setTitleRes(R.string.error_title);
                        dialog.showDialog();

                        if (onLoadSuccess != null) {
                            onLoadSuccess.onWorkDone();
                        }
                    }
                });

                return;
            default:
        }
    }

    /**
     * Encapsulates the code involved in loading an area. Note that it doesn't swap out the map currently being
     * displayed.
     */
    private static void loadPVEArea(GameSessionManager session, Area area, AreaFlag areaFlag, AreaLoadListener listener) {
        // A null area is reported as a failure without touching the session. Otherwise the session
        // is switched to the area, which is also stored as the last visited area, before the
        // loader starts. A later load failure does not undo these changes.
        if(area == null) {
            listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
            Logger3.log("", "loadPVEArea Failed, Area is NULL.");
            return;
        }

        GameSessionManager.stopAreaAnimations();
        session.state.mode = TravelDestination.PVE;
        session.state.label = area.mName;
        // The area id doubles as the session's selected index.
        session.selectedIndex = area.mId;
        Game.getPrefsService().edit().putString("lastVisitedArea", area.mName).commit();
        session.area = area;
        session.areaFlag = areaFlag;

        // The new AreaLoader is not stored here; the listener passed to it is the only link back
        // to this controller.
        new AreaLoader(area, listener, session.centerCameraType, session.targetId, session.buildingId, false);
    }

    private static void loadMyHood(GameSessionManager session, TravelLoadListener listener) {
        // Animations stop before the mode changes, as in every load helper.
        GameSessionManager.stopAreaAnimations();

        session.state.mode = TravelDestination.HOOD;
        session.state.label = listener.areaName;

        GameState gameState = GameState.getInstance();

        // The hood is loaded from the buildings that buildPlayerBuildings derives from the current
        // game state.
        new HoodAreaLoader(gameState.buildPlayerBuildings(), listener, session.centerCameraType, session.targetId);
    }

    private static void loadNeighborAreas(GameSessionManager session, final NeighborInfo neighbor, final TravelLoadListener listener) {
        GameSessionManager.stopAreaAnimations();

        session.state.mode = TravelDestination.NEIGHBOR;
        session.state.label = listener.areaName;

        // Neighbor and rival are kept mutually exclusive: setting one clears the other, and
        // loadRivalAreas does the reverse.
        session.neighbor = neighbor;
        session.rival = null;


        new NeighborAreaLoader(neighbor, listener, session.centerCameraType, session.targetId);
    }

    private static void loadRivalAreas(GameSessionManager session, final RivalInfo rival, final TravelLoadListener listener) {
        GameSessionManager.stopAreaAnimations();

        session.state.mode = TravelDestination.RIVAL;
        session.state.label = listener.areaName;

        session.rival = rival;
        session.neighbor = null;


        new RivalAreaLoader(rival, listener, session.centerCameraType, session.targetId);
    }


    /**
     * Brings the map screen back after a load, whether it succeeded or failed. The move button is
     * set to match the mode, the HUD variant is chosen, and the travel popup is hidden. If a
     * reload was pending, textures are released once, and then the HUD and map are re-enabled.
     */
    public void showMapView() {
        // These are the same views as moveAreaImage and moveAreaText, found again and cast to
        // their concrete types.
        final ImageView moveAreaImageView = (ImageView) activity.findViewById(R.id.move_area_imageview);
        final TextView moveAreaTextView = (TextView) activity.findViewById(R.id.move_area_textview);

        if (GameSessionManager.getInstance().state.mode == TravelDestination.HOOD) {
            moveAreaImageView.setImageResource(R.drawable.hud_ico_toelsewhere);

            // get the last area we were in to show the user
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                String areaName;

                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    areaName = getLastVisitedArea(adapter);
                }

                @Override
                protected void onPostExecute() {
                    // The area name is upper-cased in the default locale; for example "Canal
                    // Street" gives "TO CANAL STREET".
                    moveAreaTextView.setText("TO " + areaName.toUpperCase());
                }
            }.executeFor(activity);
        } else {
            moveAreaImageView.setImageResource(R.drawable.hud_ico_myhood);
            moveAreaTextView.setText(R.string.mapview_tv_hood);
        }
        if (GameSessionManager.getInstance().state.mode == TravelDestination.AC_MAP) {
            activity.showAllianceCityHud();
        } else {
            activity.showHoodHud();
        }
        travelPopupDim.setVisibility(View.GONE);
        travelPopupContent.setVisibility(View.GONE);
        bottomRightIcons.setVisibility(View.VISIBLE);
        topLeftIcons.setVisibility(View.VISIBLE);
        activity.hudView.setVisibility(View.VISIBLE);

        activity.refreshHud();

        // Textures are released only for the first display after a load; clearing the flag below
        // stops later calls from releasing them again.
        if (reloadPending) {
            Texture.releaseAll();
        }

        reloadPending = false;
        activity.setHudEnabled(true);
        activity.loadingView.setVisibility(View.GONE);

        if (TutorialManager.getInstance().active) {
            TutorialManager.getInstance().onActivityResume(activity);
        } else {
            // Outside the tutorial the runtime is asked for a garbage collection after the map
            // swap; the runtime may ignore the request.
            System.gc();
        }
    }



    /**
     * Returns the last visited PVE area, or the area unlocked at the player's level when none has been stored yet.
     */
    public static String getLastVisitedArea(DatabaseAdapter adapter) {
        // Needs a DatabaseAdapter, so in this file it is only called from doInBackground. A stored
        // name is returned as is. Otherwise the area unlocked at the player's level is used and
        // stored for next time. If no such area exists, "Canal Street" is returned without being
        // stored, so the lookup runs again on the next call.
        String lastVisitedArea;
        PlayerStats playerStats = GameState.getInstance().player;

        if (Game.getPrefsService().getString("lastVisitedArea", (String)null) == null) {
            Area lastArea = RPGPlusApplication.getCustomDatabaseTable()
                    .getAreaByUnlockLevel(adapter, playerStats.getLevel());
            if (lastArea == null) {
                lastVisitedArea = "Canal Street";
            } else {
                Game.getPrefsService().edit().putString("lastVisitedArea", lastArea.mName).commit();
                lastVisitedArea = lastArea.mName;
            }
        } else {
            lastVisitedArea = Game.getPrefsService().getString("lastVisitedArea", (String)null);
        }
        return lastVisitedArea;


    }

    private void showTravelPopupRes(int messageRes) {
        showTravelPopup(activity.getString(messageRes));
    }

    /**
     * Dims the map and names the destination; showMapView hides both popup views again.
     */
    private void showTravelPopup(String areaName) {
        travelPopupDim.setVisibility(View.VISIBLE);
        travelPopupContent.setVisibility(View.VISIBLE);
        travelPopupArea.setText(areaName);
    }

    /**
     * INVALID has no case in any switch here and falls through to the defaults.
     */
    public enum TravelDestination {
        INVALID,
        HOOD,
        PVE,
        RIVAL,
        NEIGHBOR,
        AC_MAP
    }

    /**
     * Receives the outcome of an area load. It carries the popup label, the map state to enter,
     * the caller's callback and the arguments for transitionTo. Both outcomes stop the travel
     * timeout.
     */
    private class TravelLoadListener implements AreaLoadListener {
        final String areaName;
        private final MapViewController.MapViewState mode;
        final WorkDoneCallback callback;
        private final Object[] args;

        /**
         * Callers pass (Object[]) null when there are no extras, so args is then null rather than
         * empty; neighbor and rival loads pass a single info object.
         */
        TravelLoadListener(String areaName, MapViewController.MapViewState mode, WorkDoneCallback callback, Object... args) {
            this.areaName = areaName;
            this.mode = mode;
            this.callback = callback;
            this.args = args;
        }

        /**
         * Restores the map that was shown before and runs the callback. The error message appears
         * 500 ms later, formatted with the area name, for example the generic failure text from
         * loadPVEArea. A lockout is also logged.
         */
        @Override
        public void onAreaLoadFailure(final int messageRes) {
            travelTimeout.stop();
            travelInProgress = false;
            MapView mapView = activity.mapView;
            if(!mapView.ready) {
                mapView.onPause();
            }
            mapView.ready = false;

            MapViewRendererBase renderer = mapView.renderer;
            if (renderer.frameScheduler == null ||
                    !renderer.frameScheduler.active) {
                renderer.frameScheduler = ExecutionCtxt.newUiContext();
            }
            mapView.onResume();

            activity.onMapResumed();
            showMapView();
            if (callback != null) {
                callback.onWorkDone();
            }

            Game.getHandlerService().schedule(new Runnable() {
                @Override
                public void run() {
                    ErrorDialogs.showError(activity.getString(messageRes, areaName), activity);
                }
            }, 500, TimeUnit.MILLISECONDS);

            DetectLogger.logDetectLockout("FAILED_TO_LOAD_AREA");
        }

        @Override
        public void onAreaLoadSuccess(MapLayer mapLayer) {
            travelTimeout.stop();

            // The warning and its log entry fire when the loaded layer has masteryArrowsEnabled
            // set, and only on the first such load.
            if (mapLayer.masteryArrowsEnabled && !buildingLoadWarned) {
                buildingLoadWarned = true;

                ErrorDialogs.showError("A building or decoration failed to load. Please wait for new data to download.", activity);
                DetectLogger.logDetectLockout("FAILED_TO_LOAD_BUILDING");
            }

            // When the activity is not active or the new layer is temporary, the method returns
            // here. The transition, texture release, map resume and the clearing of
            // travelInProgress below then do not run.
            if (!activity.isActive || HoodManager.getInstance().area.isTemporary) {
                return;
            }


            if (activity.mapView != null) {
                MapViewController mapController = activity.mapView.controller;
                // Enters the map state chosen by the caller, with the neighbor or rival info as
                // arguments when present.
                mapController.transitionTo(mode, args);

                // On success the caller's callback does not run directly; it is handed to the
                // renderer as its work-done callback.
                activity.mapView.renderer.workDoneCallback = new WorkDoneCallback() {
                    @Override
                    public void onWorkDone() {
                        if (callback != null) {
                            callback.onWorkDone();
                        }
                    }
                };

                BaseGLRenderer glRenderer = activity.mapView.renderer;
                // Releases the old textures, and the animation textures, against the renderer's
                // cached set after the new layer has been handed to the controller.
                Texture.releaseAll();
                AnimationTexture.releaseAll(glRenderer.texturesCached);
            }

            activity.onMapLoaded();
            // Context preservation, turned off in loadDestination, is restored now that the load
            // has finished.
            activity.mapView.setPreserveEGLContextOnPause(true);

            travelInProgress = false;
            // The same resume sequence as the failure path: pause only if not already paused,
            // clear ready, make sure a frame scheduler is active, then resume.
            MapView mapView = activity.mapView;
            if(!mapView.ready) {
                mapView.onPause();
            }
            mapView.ready = false;

            MapViewRendererBase renderer = mapView.renderer;
            if (renderer.frameScheduler == null ||
                    !renderer.frameScheduler.active) {
                renderer.frameScheduler = ExecutionCtxt.newUiContext();
            }
            mapView.onResume();

            activity.onMapResumed();
            showMapView();
        }
    }
}
