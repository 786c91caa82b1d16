/*
 * Shows the player's VIP standing across three tabs that share one RecyclerView: a grid of active
 * and inactive bonuses, pages of bonuses for each VIP level, and a log of point history. The main
 * view is built from the cached VIP response in AllianceManager. Level, bonus and bonus-type rows
 * come from database loader tasks, and server calls go through Command with a CommandCallback.
 * Those helpers reach back through static forwarding methods and the public list fields, which
 * buildBonusPages later joins by id into the static levelBonusRows. While the activity is started,
 * a handler message re-posts itself every second to update the countdown to the next term. The
 * activity also observes the application's gold observable for gold and VIP changes.
 */
package jp.talveren.rpgplus.game.kingpin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.AmountListInfo;
import jp.talveren.rpgplus.common.model.BonusCarrierInfo;
import jp.talveren.rpgplus.common.model.BonusGroupInfo;
import jp.talveren.rpgplus.common.model.BonusTypeInfo;
import jp.talveren.rpgplus.common.model.PointHistoryInfo;
import jp.talveren.rpgplus.common.model.PrevSearchInfo;
import jp.talveren.rpgplus.common.model.VipBonusInfo;
import jp.talveren.rpgplus.common.model.VipBonusTypeInfo;
import jp.talveren.rpgplus.common.model.VipBonusWrapper;
import jp.talveren.rpgplus.common.model.VipResponseBonusStatus;
import jp.talveren.rpgplus.common.model.VipResponseInfo;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.TabChangeListener;
import unnamed.MainAdapterListener;
import unnamed.VipLevelLoader;
import unnamed.CommandCallback;
import unnamed.PointHistoryTypeReference;
import unnamed.BonusTypeLoader;
import unnamed.BonusDataLoader;
import unnamed.EmptyCursor;
import jp.talveren.core.time.TimeFormatter;
import unnamed.CompactTimeFormatter;
import unnamed.AllianceManager;
import unnamed.Game;
import unnamed.GameState;
import unnamed.StringUtil;
import unnamed.BonusPagesAdapter;
import unnamed.PointHistoryAdapter;
import unnamed.LoadingIndicator;
import unnamed.MapRefreshTask;

/**
 * Serves as the tab host, the click listener for the add-points button and an Observer of the gold
 * observable. The observer is registered in onCreate and removed in onDestroy.
 */
public class KingpinTabActivity extends CCTabActivity implements View.OnClickListener, Observer {

    public static final String TAG       = KingpinTabActivity.class.getSimpleName();

    // Member variables to hold user's gold/points data and VIP Status
    public static List<List<Map<String, Object>>> levelBonusRows;
    /**
     * The one list view that every tab draws into. loadVipStatus, handlePointHistory and
     * setupBonusList each replace both its adapter and its layout manager, so whichever ran last
     * decides what is shown.
     */
    public RecyclerView                           kingPinList;
    /**
     * Grid adapter for the main tab. loadVipStatus recreates it each time the main status is
     * rebuilt.
     */
    public KingPinMainAdapter                     mainAdapter;
    public RPGPlusApplication                     app;
    /**
     * Static and weakly held, so it may be null or cleared. onCreate posts a map refresh only when
     * it holds a MapViewActivity, and executeCommand passes it to every Command.
     */
    public static WeakReference<Context>          contextRef;
    public TextView                               pointsText;
    public TextView                               cutOffText;
    public TextView                               timerText;
    public ProgressBar                            vipProgressBar;
    public ImageView                              vipLevelIcon;
    /**
     * Seconds left until the next term, kept within one day by the modulo in loadVipStatus. While
     * it is exactly zero, updateTimer leaves the timer text alone.
     */
    public long                                   remainingSeconds           = 0;
    /**
     * Start of the next term in epoch seconds, parsed from the VIP response's nextTermStartDate.
     */
    public long                                   nextTermStart              = 0;
    /**
     * First read from the starting intent's "goldOwned" extra, then replaced on each observer
     * update. It is forwarded to the store screen unchanged.
     */
    public String                                 goldOwned;
    /**
     * Drives the one-second countdown. It is created in onCreate before onStart first posts
     * message 333 to it.
     */
    public RefreshHandler                         refreshHandler;
    /**
     * applyDisplayAmounts replaces this list once for each bonus row. buildBonusPages first stores
     * whatever list it currently points to under "amountList", and applyDisplayAmounts then
     * overwrites that entry.
     */
    public List<AmountListInfo>                   amountList;
    /**
     * Bit masks tested against a bonus type's numeric display format: 1 shows the amount, 2 the
     * duration, 4 the limit. A format of 5, for example, shows amount and limit.
     */
    public int                                    amountFlag                 = 1;
    public int                                    durationFlag               = 2;
    public int                                    limitFlag                  = 4;
    /**
     * Formats the countdown. Callers pass milliseconds, so the seconds value is multiplied by 1000
     * first.
     */
    public final TimeFormatter                    timeFormat                 = new CompactTimeFormatter( 2, 2, false );

    // Point History data
    public List<Map<String, Object>>              pointHistoryRows           = new ArrayList<Map<String, Object>>();

    // Layout Sections
    public LinearLayout                           addPointsLayout;
    /**
     * Progress area showing points toward the next level. It is hidden while a command runs and on
     * the points log, and shown again for the main and bonus-page views.
     */
    public RelativeLayout                         progressPointsLayout;
    /**
     * Daily-refresh area holding the countdown. It is hidden by executeCommand and
     * handlePointHistory.
     */
    public LinearLayout                           dailyRefreshLayout;

    // Member variables related to fetching and loading the VIP Bonus data
    public List<BonusCarrierInfo>                 bonusCarriers              = new ArrayList<BonusCarrierInfo>();
    /**
     * All VIP bonus rows. buildBonusPages groups them by level string "1" to "10" and sorts each
     * group by type id.
     */
    public List<VipBonusInfo>                     vipBonuses                 = new ArrayList<VipBonusInfo>();
    /**
     * Lookup lists that buildBonusPages searches with stub objects built from a single id. A match
     * therefore depends on each model's equals comparing that id, and an unmatched id leaves its
     * key out of the row map.
     */
    public List<VipBonusTypeInfo>                 vipBonusTypes              = new ArrayList<VipBonusTypeInfo>();
    public List<BonusGroupInfo>                   bonusGroups                = new ArrayList<BonusGroupInfo>();
    public List<BonusTypeInfo>                    bonusTypes                 = new ArrayList<BonusTypeInfo>();

    /**
     * Set from getTabHost in onCreate. Its content view receives a second inflation of the
     * activity layout.
     */
    public TabHost                                tabHost;

    // Entry points used by the helper tasks and listeners outside this class
    public static void requestBonusData( KingpinTabActivity activity ) {
        // Lets outside helpers start the bonus database load without touching the instance method
        // directly.
        activity.sendBonusRequest();
    }

    /**
     * Static forwarder that rebinds the bonus pages from the static levelBonusRows.
     */
    public static void refreshBonusList( KingpinTabActivity activity ) {
        activity.setupBonusList();
    }

    /**
     * Static forwarder into buildBonusPages, which joins the loaded lists into per-level rows.
     */
    public static void rebuildBonusPages( KingpinTabActivity activity ) {
        activity.buildBonusPages();
    }

    /**
     * Runs once a second from RefreshHandler. It recomputes the time left from the server clock
     * instead of decrementing, so delayed ticks do not drift.
     */
    public static void updateTimer( KingpinTabActivity activity ) {
        if ( activity.remainingSeconds != 0 ) {
            // Worked example: nextTermStart minus server time = 90000 gives 90000 % 86400 = 3600,
            // which the formatter then shows as one hour.
            activity.remainingSeconds = ((int) (activity.nextTermStart - Game.getStore().getServerTimeSeconds())) % (24 * 60 * 60);
            activity.timerText.setText( activity.timeFormat.format( (activity.remainingSeconds) * 1000 ) );
        }
    }

    /**
     * Hands a command response to the point-history builder.
     */
    public static void deliverPointHistory( KingpinTabActivity activity, CommandResponse response ) {
        activity.handlePointHistory( response );
    }

    /**
     * The lists arrive raw and are passed on as the List<String> that queryBonusTypes expects, so
     * their element type is not checked here.
     */
    public static void requestBonusTypes( KingpinTabActivity activity, List typeIds, List bonusGroupIds ) {
        activity.queryBonusTypes( typeIds, bonusGroupIds );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // The layout must be set before the findViewById calls below, or each lookup would return
        // null.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_kingpin_tab );
        // Created before onStart runs, because onStart posts the first tick to this handler.
        this.refreshHandler = new RefreshHandler( this );
        kingPinList = (RecyclerView) findViewById( R.id.kingPinListview );
        vipProgressBar = (ProgressBar) findViewById( R.id.kpVipPointProgressBar );
        vipLevelIcon = (ImageView) findViewById( R.id.imgIconVipLevel );
        pointsText = (TextView) findViewById( R.id.txtProgressPoints );
        cutOffText = (TextView) findViewById( R.id.txtActivationPointCutOff );
        progressPointsLayout = (RelativeLayout) findViewById( R.id.rlProgressPoints );
        dailyRefreshLayout = (LinearLayout) findViewById( R.id.llDailyRefresh );
        timerText = (TextView) findViewById( R.id.txtKPTimer );
        app = (RPGPlusApplication) this.getApplication();
        // Registers for gold and VIP changes. onDestroy removes this registration, so the
        // application does not keep calling a finished activity.
        app.getGoldObservable().addObserver( this );
        Intent activityStartIntent = getIntent();
        // May be null if the starting intent lacks the extra. It is passed on to the store
        // activity as-is.
        goldOwned = activityStartIntent.getStringExtra( "goldOwned" );

        // Refresh Map view
        if ( contextRef != null && contextRef.get() instanceof MapViewActivity ) {
            MapViewActivity mapActivity = (MapViewActivity) contextRef.get();
            // Posted to the main looper, so the map refresh runs after onCreate returns rather
            // than inside it.
            new Handler( Looper.getMainLooper() ).post( new MapRefreshTask( this, mapActivity ) );
        }

        // tab initiation block
        tabHost = getTabHost();
        addPointsLayout = (LinearLayout) findViewById( R.id.btnAddPoints );
        addPointsLayout.setOnClickListener( this );
        // Inflates the whole activity layout again into the tab content area, on top of the copy
        // set by setContentView.
        LayoutInflater.from( getApplicationContext() ).inflate( R.layout.activity_kingpin_tab, tabHost.getTabContentView() );
        // All three tabs name kingPinListview as their content, so changing tabs never swaps
        // views. The TabChangeListener must repopulate the shared list for each tab.
        this.addCustomTabById( "MAIN", R.id.name, R.layout.kingpin_tab_button, R.drawable.kingping_tab_left, R.id.kingPinListview );
        this.addCustomTabById( "DETAILS", R.id.name, R.layout.kingpin_tab_button, R.drawable.kingping_tab_center, R.id.kingPinListview );
        this.addCustomTabById( "POINTSLOG", R.id.name, R.layout.kingpin_tab_button, R.drawable.kingping_tab_right, R.id.kingPinListview );
        // Colours the starting tab's label before any change event fires.
        this.highlightTab( getTabHost().getCurrentTab() );
        getTabHost().setOnTabChangedListener( new TabChangeListener( this ) );
        tabHost.getTabWidget().setStripEnabled( false );
        progressPointsLayout.setVisibility( View.VISIBLE );
        dailyRefreshLayout.setVisibility( View.VISIBLE );
        // "MAIN" is compared case-insensitively with the R.string.main resource in loadVipStatus.
        // Only a match builds the grid, icon and timer.
        this.loadVipStatus( "MAIN" );
    }

    @Override
    public void onClick( View v ) {
        // Only the add-points button is handled. Other views that route their clicks here do
        // nothing.
        switch ( v.getId() ) {
            case R.id.btnAddPoints:
                Intent extPointsIntent = new Intent( this, KingpinStoreActivity.class );
                // Passes the latest known gold on so the store screen can show it.
                extPointsIntent.putExtra( "goldOwned", goldOwned );
                this.startActivity( extPointsIntent );
                break;
        }
    }

    public void onHelpClick( View v ) {
        Intent helpIntent = new Intent( this, HelpActivity.class );
        // The extra's key is the literal string shown, and its value is the help page URL from the
        // shared game properties. HelpActivity must read the same key.
        helpIntent.putExtra( "http://www.lorsarix.com/cc-mobile/index.html", GameState.getInstance().sharedGameProperties.vipEventHelpPageUrl );
        this.startActivity( helpIntent );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the countdown one second after the activity becomes visible. RefreshHandler then
        // re-posts message 333 each second.
        this.refreshHandler.sendEmptyMessageDelayed( 333, 1000 );
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes pending tick messages, which breaks the self-posting chain so the timer stops
        // while hidden. onStart starts it again.
        this.refreshHandler.removeMessages( 333 );
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer before the base class tears the activity down.
        app.getGoldObservable().deleteObserver( this );
        super.onDestroy();
    }

    @Override
    public void update( Observable observable, Object data ) {
        // Always picks up the latest gold amount, whatever changed.
        goldOwned = app.getGoldObservable().goldOwned;
        // The main grid is rebuilt only when the observable flags a VIP change, so a plain gold
        // change leaves it alone.
        if ( app.getGoldObservable().vipChanged ) {
            loadVipStatus( "MAIN" );
        }
    }

    public void closeButtonOnClick( View v ) {
        this.finish();
    }

    /**
     * Executes the specified service call using the JSON input.
     * 
     * @param commandInfo the JSON input.
     */
    public void executeCommand( final String commandInfo ) {
        // Runs a server call described by JSON shaped like {"serviceName":…, "methodName":…,
        // "parameters":[…]}. Any parse or lookup failure is caught, printed and swallowed.
        try {
            // The list and both header areas are hidden before parsing, so the command's callback
            // must show whatever view it fills.
            kingPinList.setVisibility( View.GONE );
            progressPointsLayout.setVisibility( View.GONE );
            dailyRefreshLayout.setVisibility( View.GONE );
            ObjectMapper mapper = new ObjectMapper();
            ObjectNode serviceCall = mapper.readValue( commandInfo, ObjectNode.class );
            String serviceName = serviceCall.get( "serviceName" ).asText();
            String methodName = serviceCall.get( "methodName" ).asText();
            // A missing "serviceName", "methodName" or "parameters" key makes get return null. The
            // call on it then throws and is caught below.
            Iterator<JsonNode> paramsIter = serviceCall.get( "parameters" ).elements();
            ArrayList<Object> params = new ArrayList<Object>();
            while ( paramsIter.hasNext() ) {
                // Every parameter is sent as text, so numbers and booleans in the JSON become
                // their string forms.
                params.add( paramsIter.next().asText() );
            }
            // Shown before the command is created. Hiding it is left to the result path, and
            // buildBonusPages, for one, hides it when it finishes.
            LoadingIndicator.show( this );
            // The callback receives the method name so it can route the response, for example to
            // deliverPointHistory.
            new Command( contextRef, methodName, serviceName, params, Command.SYNCHRONOUS, null, new CommandCallback( this, methodName ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a map of the VIP state plus one row map per bonus, active rows first and inactive
     * rows after. The map goes to loadVipLevels in every case, while the grid, icon and timer are
     * set up only for the main status type.
     */
    public void loadVipStatus( String statusType ) {
        // Reads the cached response. It must already be set, since its fields are read without a
        // null check.
        VipResponseInfo response = AllianceManager.instance.vipResponseInfo;
        Map<String, Object> vipData = new HashMap<String, Object>();
        List<Map<String, Object>> bonusList = new ArrayList<Map<String, Object>>();
        vipData.put( "points", response.points );
        vipData.put( "level", response.level );
        // Dates are stored as epoch seconds in a double, e.g. a parsed time of 1500000000000 ms
        // becomes 1.5E9.
        vipData.put( "lastLevelUpDate", (double) (Game.getStore().parseDate( response.lastlevelUp ).getTime() / 1000) );
        vipData.put( "levelUpdatedDate", (double) (Game.getStore().parseDate( response.levelUpdated ).getTime() / 1000) );
        vipData.put( "nextTermStartDate", (double) (Game.getStore().parseDate( response.nextTermStartDate ).getTime() / 1000) );
        // active bonus info
        for (VipResponseBonusStatus vipBonus : response.bonusList) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put( "active", true );
            maps.put( "bonusID", vipBonus.bonusId );
            maps.put( "limit", vipBonus.limit );
            maps.put( "count", vipBonus.count );
            maps.put( "expireDate", (double) (Game.getStore().parseDate( vipBonus.expireDate ).getTime() / 1000) );
            maps.put( "resetDate", (double) (Game.getStore().parseDate( vipBonus.resetDate ).getTime() / 1000) );
            maps.put( "isEnabled", vipBonus.isEnabled );
            maps.put( "typeID", vipBonus.getBonusTypeId() );
            maps.put( "itemID", vipBonus.getBonusItemId() );
            maps.put( "minLevel", vipBonus.getBonusLevel() );
            maps.put( "duration", vipBonus.getBonusDuration() );
            maps.put( "itemImageKey", vipBonus.getItemImageKey() );
            maps.put( "bonusTypeName", vipBonus.getBonusTypeName() );
            maps.put( "bonusAmount", vipBonus.getBonusAmount() );
            maps.put( "displayText", vipBonus.getDisplayText() );
            maps.put( "displayName", vipBonus.getDisplayName() );
            maps.put( "endTimeStartTimer", (double) (Game.getStore().parseDate( vipBonus.expireDate ).getTime() / 1000) );
            bonusList.add( maps );
        }
        // Inactive bonus info
        for (VipBonusWrapper vipInfo : AllianceManager.instance.getInactiveVipBonuses()) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put( "active", false );
            maps.put( "bonusID", vipInfo.vipBonus.id );
            maps.put( "limit", 0 );
            maps.put( "count", 0 );
            maps.put( "expireDate", (double) 0 );
            maps.put( "resetDate", (double) 0 );
            maps.put( "isEnabled", true );
            maps.put( "typeID", vipInfo.vipBonus.typeId );
            maps.put( "itemID", vipInfo.vipBonus.itemId );
            maps.put( "minLevel", vipInfo.vipBonus.level );
            maps.put( "duration", vipInfo.vipBonus.durationMinutes );
            maps.put( "itemImageKey", vipInfo.item.mBaseCacheKey );
            maps.put( "bonusTypeName", vipInfo.bonusType.mName );
            maps.put( "bonusAmount", vipInfo.bonusGroup.mBonusAmount );
            maps.put( "displayText", vipInfo.bonusGroup.mDisplayText );
            maps.put( "displayName", vipInfo.bonusType.mDisplayName );
            maps.put( "currentTimer", (double) 0 );
            bonusList.add( maps );
        }
        vipData.put( "bonusList", bonusList );
        // Starts the level query for every status type, before the main-only setup below.
        loadVipLevels( vipData );
        if ( statusType.equalsIgnoreCase( getString( R.string.main ) ) ) {
            // The adapter receives the same bonusList just built, so rows stay in
            // active-then-inactive order.
            mainAdapter = new KingPinMainAdapter( bonusList, this, new MainAdapterListener( this ) );
            kingPinList.setHasFixedSize( true );
            // Two columns for the main tab's bonus grid.
            RecyclerView.LayoutManager kpLayoutManager = new GridLayoutManager( getApplicationContext(), 2 );
            kingPinList.setLayoutManager( kpLayoutManager );
            kingPinList.setAdapter( mainAdapter );
            // The icon name is built from the level, e.g. level 3 gives "icon_vip_level_3".
            // getIdentifier returns 0 when no such drawable exists.
            String imageUriString = StringUtil.builder( "icon_vip_level_" ).append( response.level ).toString();
            int imageResource = getResources().getIdentifier( imageUriString, "drawable", getPackageName() );
            vipLevelIcon.setImageResource( imageResource );
            nextTermStart = Game.getStore().parseDate( response.nextTermStartDate ).getTime() / 1000;
            // The same modulo rule as updateTimer. A nonzero result here lets the per-second ticks
            // keep updating the timer.
            remainingSeconds = ((int) (nextTermStart - Game.getStore().getServerTimeSeconds())) % (24 * 60 * 60);
            timerText.setText( timeFormat.format( (remainingSeconds) * 1000 ) );
        }
    }

    /**
     * Hands the level rows to VipLevelLoader together with vipData. The query text and its
     * argument are read out of a fixed JSON literal.
     */
    public void loadVipLevels( final Map<String, Object> vipData ) {
        try {
            ObjectMapper sqlmapper = new ObjectMapper();
            // The argument "1" limits the query to levels 1 and up, in ascending order, returning
            // each level's required and cutoff points.
            ObjectNode vipSQLRequest = sqlmapper
                    .readValue(
                            "{\"sql\":\"SELECT level,required_points,cutoff_points FROM vip_level WHERE level >= ? ORDER BY level\",\"selectionArgs\":[\"1\"]}",
                            ObjectNode.class );
            String sql = vipSQLRequest.get( "sql" ).asText();
            Iterator<JsonNode> paramsIter = vipSQLRequest.get( "selectionArgs" ).elements();
            List<String> params = new ArrayList<String>();
            while ( paramsIter.hasNext() ) {
                params.add( paramsIter.next().asText() );
            }
            // Passed in empty for the loader to use.
            ArrayList<Cursor> cursors = new ArrayList<Cursor>();
            // requireNonNull throws when the database adapter is null. The catch below prints
            // that, and no level load starts.
            new VipLevelLoader( this, Objects.requireNonNull( RPGPlusApplication.getDatabaseAgent().adapter ), sql, params.toArray( new String[params.size()] ), cursors, vipData ).execute( this );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Expects mReturnValue to be a map holding "point_history". It rebuilds pointHistoryRows and
     * switches the shared list to a vertical history view.
     */
    public final void handlePointHistory( CommandResponse response ) {
        try {
            Map<String, Object> historyResponse = (Map<String, Object>) response.mReturnValue;
            // Cleared first so that reloading the log does not append duplicate rows.
            pointHistoryRows.clear();
            try {
                // An empty "point_history" list hides the list view. Any cast or null failure in
                // this check is only printed, and the method goes on.
                ArrayList<Map<String, Object>> checkST = (ArrayList) ((HashMap<String, Object>) response.mReturnValue).get( "point_history" );
                if ( checkST.size() == 0 ) {
                    kingPinList.setVisibility( View.GONE );
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
            // Unknown JSON properties are ignored during conversion. Calling configure changes the
            // mapper instance it is called on, not a copy.
            PointHistoryInfo pointsHistory = RPGPlusApplication.getObjectMapper().configure( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false ).convertValue( historyResponse.get( "point_history" ), new PointHistoryTypeReference( this ) );

            // One row per entry in the "point_history" map, named by position: index 0 is
            // gold_spent, 1 is buy_vip_points and any later index is vip_level_up. A map of size 4
            // therefore gives vip_level_up twice.
            for ( int i = 0; i < ((HashMap<String, Object>) ((HashMap<String, Object>) response.mReturnValue).get( "point_history" )).size(); i++ ) {
                if ( i == 0 ) {
                    addPointHistoryRow( "gold_spent", pointsHistory );
                } else if ( i == 1 ) {
                    addPointHistoryRow( "buy_vip_points", pointsHistory );
                } else {
                    addPointHistoryRow( "vip_level_up", pointsHistory );
                }
            }
            // Shown again here, so an empty history hidden by the earlier check becomes visible
            // once the rows are built.
            kingPinList.setVisibility( View.VISIBLE );
            PointHistoryAdapter pointHistoryAdapter = new PointHistoryAdapter( pointHistoryRows, this );
            kingPinList.setHasFixedSize( true );
            LinearLayoutManager llm = new LinearLayoutManager( getApplicationContext(), LinearLayoutManager.VERTICAL, false );
            llm.setReverseLayout( false );
            // stackFromEnd anchors the rows to the bottom of the list.
            llm.setStackFromEnd( true );
            kingPinList.setLayoutManager( llm );
            kingPinList.setAdapter( pointHistoryAdapter );
            // The points log hides both header areas, unlike the bonus pages.
            progressPointsLayout.setVisibility( View.GONE );
            dailyRefreshLayout.setVisibility( View.GONE );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

    }

    /**
     * Appends one row keyed "PointHistory", "TotalPoints" and "LastUpdatedTime". An unrecognised
     * type gets only the "PointHistory" key.
     */
    public final void addPointHistoryRow( String type, PointHistoryInfo pointsHistory ) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put( "PointHistory", type );
        if ( type.equalsIgnoreCase( "gold_spent" ) ) {
            maps.put( "TotalPoints", pointsHistory.goldSpent.totalPoints );
            maps.put( "LastUpdatedTime", pointsHistory.goldSpent.lastUpdateTime );
        } else if ( type.equalsIgnoreCase( "buy_vip_points" ) ) {
            maps.put( "TotalPoints", pointsHistory.buyVipPoints.totalPoints );
            maps.put( "LastUpdatedTime", pointsHistory.buyVipPoints.lastUpdateTime );
        } else if ( type.equalsIgnoreCase( "vip_level_up" ) ) {
            maps.put( "TotalPoints", pointsHistory.vipLevelUp.totalPoints );
            maps.put( "LastUpdatedTime", pointsHistory.vipLevelUp.lastUpdateTime );
        }
        pointHistoryRows.add( maps );
    }

    /**
     * Binds the static levelBonusRows as horizontal pages, one per level, and shows the progress
     * area with the list.
     */
    public final void setupBonusList() {
        BonusPagesAdapter kingPinAdapter = new BonusPagesAdapter( KingpinTabActivity.levelBonusRows, this );
        kingPinList.setHasFixedSize( true );
        RecyclerView.LayoutManager kpLayoutManager = new LinearLayoutManager( KingpinTabActivity.this, LinearLayoutManager.HORIZONTAL, false );
        kingPinList.setLayoutManager( kpLayoutManager );
        kingPinList.setAdapter( kingPinAdapter );
        progressPointsLayout.setVisibility( View.VISIBLE );
        kingPinList.setVisibility( View.VISIBLE );
    }

    /**
     * Joins the loaded lists into one row map per bonus, grouped into ten levels. It then compares
     * each bonus with the same type one level lower to fill the previous values and the display
     * amounts.
     */
    public final void buildBonusPages() {
        try {
            List<PrevSearchInfo> LevelDetails = new ArrayList<PrevSearchInfo>();
            // Levels are matched as the strings "1" to "10". A bonus whose level string is
            // anything else is never placed on a page.
            for (int level = 0; level < 10; level++) {
                List<VipBonusInfo> currentVipItems = new ArrayList<VipBonusInfo>();
                for (VipBonusInfo singleItem : vipBonuses) {
                    if ( singleItem.getLevel().equalsIgnoreCase( String.valueOf( level + 1 ) ) ) {
                        currentVipItems.add( singleItem );
                    }
                }
                // Within a level, bonuses are ordered by VipBonusInfo.typeIdComparator.
                Collections.sort( currentVipItems, VipBonusInfo.typeIdComparator );
                List<Map<String, Object>> currentVipBonuses = new ArrayList<Map<String, Object>>();
                for (VipBonusInfo bonusSingleItem : currentVipItems) {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    BonusGroupInfo currentInfo = null;
                    maps.put( "vipBonus", bonusSingleItem );
                    VipBonusTypeInfo vipBonusType = new VipBonusTypeInfo( bonusSingleItem.getTypeId() );
                    // Falls back to the id-only stub when the type is not loaded. A stub is still
                    // stored under "vipBonusType".
                    if ( vipBonusTypes.contains( vipBonusType ) ) {
                        vipBonusType = vipBonusTypes.get( vipBonusTypes.indexOf( vipBonusType ) );
                    }
                    maps.put( "vipBonusType", vipBonusType );
                    String typeId = "";
                    BonusCarrierInfo bonusCarrier = new BonusCarrierInfo( bonusSingleItem.getItemId() );
                    // Resolves the chain from carrier to group. The group's bonus type id is set
                    // only when both are found, and otherwise stays the empty string.
                    if ( bonusCarriers.contains( bonusCarrier ) ) {
                        bonusCarrier = bonusCarriers.get( bonusCarriers.indexOf( bonusCarrier ) );
                        BonusGroupInfo bonusGroup = new BonusGroupInfo( bonusCarrier.getBonusGroupId() );
                        if ( bonusGroups.contains( bonusGroup ) ) {
                            currentInfo = bonusGroups.get( bonusGroups.indexOf( bonusGroup ) );
                            typeId = currentInfo.getBonusTypeId();
                            maps.put( "bonusGroup", currentInfo );
                        }
                    }
                    BonusTypeInfo bonusType = new BonusTypeInfo( typeId );
                    if ( bonusTypes.contains( bonusType ) ) {
                        maps.put( "bonusType", bonusTypes.get( bonusTypes.indexOf( bonusType ) ) );
                    }
                    // Defaults that the second pass below overwrites for every row it visits.
                    maps.put( "isNew", true );
                    maps.put( "prevAmount", 0 );
                    maps.put( "prevDuration", 0 );
                    maps.put( "prevLimit", 0 );
                    // Stores the current shared amountList reference. applyDisplayAmounts later
                    // replaces it with a list made for this row.
                    maps.put( "amountList", amountList );
                    currentVipBonuses.add( maps );
                    PrevSearchInfo prevData = new PrevSearchInfo();
                    // The key is "typeId:level", e.g. type 7 at level 3 gives "7:3". The second
                    // pass searches this key to find a bonus's previous level.
                    prevData.setTypeAndLevel( bonusSingleItem.getTypeId() + ":" + bonusSingleItem.getLevel() );
                    // This uses currentInfo, which is set only when a carrier and its group
                    // matched. Without one the amount is recorded as zero.
                    prevData.setBonusAmount( currentInfo != null ? Integer.parseInt( currentInfo.getBonusAmount() ) : 0 );
                    // parseInt throws on a non-numeric duration or limit. The catch below then
                    // ends the whole build and hides the indicator.
                    prevData.setDurationMinutes( Integer.parseInt( bonusSingleItem.getDurationMinutes() ) );
                    prevData.setLimitCount( Integer.parseInt( bonusSingleItem.getLimitCount() ) );
                    LevelDetails.add( prevData );
                }
                // Appends to the static list, which must already be non-null. This method never
                // clears it, so each call adds ten more pages.
                levelBonusRows.add( currentVipBonuses );
                // Called inside the level loop, so the pager is rebound after each of the ten
                // levels.
                this.setupBonusList();
            }
            // mark each bonus as new or fill in the values of the previous level
            for (int level = 0; level < levelBonusRows.size(); level++) {
                // Rows are read back out of levelBonusRows, so the position of a level and an item
                // here matches the indexes passed to applyDisplayAmounts.
                for (int currentItem = 0; currentItem < levelBonusRows.get( level ).size(); currentItem++) {
                    VipBonusInfo bonusInfoLevel = (VipBonusInfo) levelBonusRows.get( level ).get( currentItem ).get( "vipBonus" );
                    // Searches for the same type one level lower, e.g. "7:2" for a level-3 bonus
                    // of type 7. A level-1 bonus searches a key ending in ":0", which no entry
                    // built here has, so it is marked new.
                    PrevSearchInfo bonusInfoPrevLevel = new PrevSearchInfo( bonusInfoLevel.getTypeId() + ":" + (Integer.parseInt( bonusInfoLevel.getLevel() ) - 1) );
                    if ( LevelDetails.contains( bonusInfoPrevLevel ) ) {
                        bonusInfoPrevLevel = LevelDetails.get( LevelDetails.indexOf( bonusInfoPrevLevel ) );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "isNew", false );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevAmount", bonusInfoPrevLevel.getBonusAmount() );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevDuration", bonusInfoPrevLevel.getDurationMinutes() );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevLimit", bonusInfoPrevLevel.getLimitCount() );
                        // Passes the previous level's amount, duration and limit so each amount
                        // entry can show the old value against the new one.
                        applyDisplayAmounts( false, bonusInfoPrevLevel.getBonusAmount(), bonusInfoPrevLevel.getDurationMinutes(), bonusInfoPrevLevel.getLimitCount(), level, currentItem );
                    } else {
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "isNew", true );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevAmount", 0 );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevDuration", 0 );
                        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "prevLimit", 0 );
                        // A bonus with no lower-level match compares against zeros.
                        applyDisplayAmounts( true, 0, 0, 0, level, currentItem );
                    }
                }
            }
            // Reached only when the build succeeds. A failed build hides the loading indicator in
            // the catch below.
            LoadingIndicator.hide();
        } catch ( Exception ex ) {
            // Prints the failure and still hides the indicator that executeCommand showed.
            ex.printStackTrace();
            LoadingIndicator.hide();
        }
    }

    /**
     * Builds the list of amount entries for one row from its type's display-format bits. It reads
     * the row's "vipBonusType", "bonusGroup" and "vipBonus" entries and then replaces the row's
     * "amountList".
     */
    public void applyDisplayAmounts( boolean isNew, int prevAmount, int prevDuration, int prevLimit, int level, int currentItem ) {
        // A new list for each call, so rows never share their entries.
        amountList = new ArrayList<AmountListInfo>();
        VipBonusTypeInfo displayFormat = (VipBonusTypeInfo) levelBonusRows.get( level ).get( currentItem ).get( "vipBonusType" );
        BonusGroupInfo bonusAmount = (BonusGroupInfo) levelBonusRows.get( level ).get( currentItem ).get( "bonusGroup" );
        VipBonusInfo bonusDetails = (VipBonusInfo) levelBonusRows.get( level ).get( currentItem ).get( "vipBonus" );
        // The amount entry needs the bonus group from buildBonusPages. Without it the entry is
        // skipped.
        if ( bonusAmount != null && (Integer.parseInt( displayFormat.getDisplayFormat() ) & amountFlag) > 0 ) {
            AmountListInfo amountData = new AmountListInfo();
            int prefAmount = prevAmount;
            int currentAmount = Integer.parseInt( bonusAmount.getBonusAmount() );
            String suffix = "";
            // Percent groups get a "%" suffix, e.g. a previous 5 and a current 10 display as a 5%
            // to 10% change.
            if ( bonusAmount.isPercent() ) {
                suffix = "%";
            }
            amountData.setPreAmount( prefAmount );
            amountData.setCurrentAmmount( currentAmount );
            amountData.setSuffix( suffix );
            amountList.add( amountData );
        }
        // Duration uses the "m" suffix, e.g. a previous 30 and a current 60 give a 30m to 60m
        // entry.
        if ( (Integer.parseInt( displayFormat.getDisplayFormat() ) & durationFlag) > 0 ) {
            AmountListInfo amountData = new AmountListInfo();
            int prefAmount = prevDuration;
            int currentAmount = Integer.parseInt( bonusDetails.getDurationMinutes() );
            String suffix = "m";
            amountData.setPreAmount( prefAmount );
            amountData.setCurrentAmmount( currentAmount );
            amountData.setSuffix( suffix );
            amountList.add( amountData );
        }
        // The limit entry compares the previous level's limit count with this bonus's limit count
        // and uses no suffix.
        if ( (Integer.parseInt( displayFormat.getDisplayFormat() ) & limitFlag) > 0 ) {
            AmountListInfo amountData = new AmountListInfo();
            int prefAmount = prevLimit;
            int currentAmount = Integer.parseInt( bonusDetails.getLimitCount() );
            String suffix = "";
            amountData.setPreAmount( prefAmount );
            amountData.setCurrentAmmount( currentAmount );
            amountData.setSuffix( suffix );
            amountList.add( amountData );
        }
        // Format 0 sets no bits, so a single all-zero entry is added and the list is never empty
        // in that case.
        if ( Integer.parseInt( displayFormat.getDisplayFormat() ) == 0 ) {
            AmountListInfo amountData = new AmountListInfo();
            amountData.setPreAmount( 0 );
            amountData.setCurrentAmmount( 0 );
            amountData.setSuffix( "" );
            amountList.add( amountData );
        }
        ((HashMap<String, Object>) levelBonusRows.get( level ).get( currentItem )).put( "amountList", amountList );
    }

    /**
     * Starts BonusTypeLoader for the given type and group ids. A null database adapter fails
     * requireNonNull, and the failure is printed.
     */
    public final void queryBonusTypes( List<String> typeIds, List<String> bonusGroupIds ) {
        try {
            BonusTypeLoader loader = new BonusTypeLoader( this, Objects.requireNonNull( RPGPlusApplication.getDatabaseAgent().adapter ), typeIds, bonusGroupIds );
            loader.execute( this );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the selected tab's label cyan and every other label white. Each tab view must
     * contain a CustomTextView with id name, as the kingpin_tab_button layout used in onCreate
     * provides.
     */
    public void highlightTab( int selected ) {
        TabWidget tw = this.getTabWidget();
        final int tabCount = tw.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View tabView = tw.getChildAt( i );
            CustomTextView tabTextView = (CustomTextView) tabView.findViewById( R.id.name );
            if ( i == selected ) {
                tabTextView.setTextColor( this.getResources().getColor( R.color.cyan ) );
            } else {
                tabTextView.setTextColor( this.getResources().getColor( R.color.white ) );
            }
        }
    }

    /**
     * Starts BonusDataLoader on the shared database adapter. A null adapter throws from
     * requireNonNull, and nothing here catches it.
     */
    public final void sendBonusRequest() {
        BonusDataLoader loader = new BonusDataLoader( this, Objects.requireNonNull( RPGPlusApplication.getDatabaseAgent().adapter ) );
        loader.execute( this );
    }

    /**
     * Returns an EmptyCursor instead of querying when the database is closed, so callers always
     * get a cursor to iterate.
     */
    public static Cursor queryDatabase( DatabaseAdapter database, String sql, String[] params ) {
        if ( !database.isOpen() ) {
            return new EmptyCursor();
        }
        return database.rawQuery( sql, params );
    }

    /**
     * An inner class, so handleMessage can reach the activity through KingpinTabActivity.this. It
     * is created in onCreate and therefore runs on the looper of the thread that created it.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler( KingpinTabActivity context ) {
            new WeakReference<KingpinTabActivity>( context );
        }

        @Override
        public void handleMessage( Message msg ) {
            // Message 333 is the only one handled. Each one updates the timer and posts the next,
            // forming a one-second chain that onStop breaks by removing pending messages.
            switch ( msg.what ) {
                case 333:
                    KingpinTabActivity.updateTimer( KingpinTabActivity.this );
                    sendEmptyMessageDelayed( 333, 1000 );
                    break;
            }
        }
    };
}
