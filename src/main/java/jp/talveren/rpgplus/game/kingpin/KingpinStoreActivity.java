package jp.talveren.rpgplus.game.kingpin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;

import unnamed.TextFormatUtils;
import unnamed.GameState;
import unnamed.ObserverRegistry;
import unnamed.QueryCriteria;
import unnamed.LoadingIndicator;
import unnamed.VipStoreLaunchTask;
import unnamed.VipObserver;
import unnamed.VipStoreLoadTask;
import unnamed.BuyVipCallback;
import unnamed.EmptyCursor;

/**
 * Sells VIP points for gold. It registers vipObserver in onCreate and removes it in
 * closeButtonOnClick and onDestroy.
 */
public class KingpinStoreActivity extends CCActivity {
    /**
     * Tag of the class used for debugging
     */
    public static final String TAG = "KingpinStoreActivity";

    /**
     * Weak reference to the current context
     */
    public static WeakReference<Context> contextRef;
    /**
     * List to hold the available points for user to buy
     */
    public ListView pointsList;
    /**
     * View to hold the amount of gold user currently has
     */
    public TextView goldText;
    /**
     * String to hold the amount of gold user currently has
     */
    public String goldOwned;
    /**
     * Copy of a string to hold the amount of gold user currently has
     * Passed back when the store is closed
     */
    public String goldOwnedCopy;
    /**
     * Reference to the main application class
     */
    public RPGPlusApplication game;

    /**
     * An observer to observe when there is a change in VIP observable
     */
    public final Observer vipObserver = new VipObserver(this);

    /**
     * Buy Vip button clicked
     *
     * @param gold cost value stored in a string
     * @param vipPoints Points required to Buy in a string
     */
    public void buyVipPoints(String gold, String storeId, String vipPoints) {
        try {
            // Only the gold amount is sent to the server. storeId and vipPoints go to the
            // callback.
            ArrayList<Object> args = new ArrayList<Object>();
            args.add(gold);
            LoadingIndicator.show(this);
            new Command(contextRef, "buy_vip_points", "vip.vip", args,
                    Command.SYNCHRONOUS, null, new BuyVipCallback(this, storeId, vipPoints));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load the vip contents got from the table based on the params
     */
    public void loadStoreItems() {
        try {
            LoadingIndicator.show(this);

            // The query is fixed: three columns and no criteria. The criteria loop below therefore
            // adds nothing, and every row of the table is selected.
            String inputJSON = "{\"tableName\":\"vip_store\",\"columnNames\":[\"id\",\"vip_points\",\"gold\"],\"criteriaItems\":[]}";
            ObjectMapper mapper = new ObjectMapper();

            ObjectNode jsonObj = mapper.readValue(inputJSON, ObjectNode.class);

            String tableName = jsonObj.get("tableName").asText();

            JsonNode jArray = jsonObj.get("columnNames");
            Iterator<JsonNode> jsonIter = jArray.elements();

            List<String> colNames = new ArrayList<String>();

            while (jsonIter.hasNext()) {
                colNames.add(jsonIter.next().asText());
            }

            String[] colNameArray = colNames.toArray(new String[colNames.size()]);

            QueryCriteria queryCriteria = new QueryCriteria();
            ArrayList<Map<String, String>> parseData = new ArrayList<Map<String, String>>();

            jArray = jsonObj.get("criteriaItems");

            jsonIter = jArray.elements();
            int i;
            String dataType;
            JsonNode next;
            while (jsonIter.hasNext()) {

                next = jsonIter.next();
                // Each JSON criterion becomes one criterion built from its column, value and
                // numeric type.
                queryCriteria.startCriterion();
                i = next.get("type").asInt();
                dataType = next.get("column").asText();
                queryCriteria.addCriterion(dataType,
                        next.get("value"),
                        i);
            }

            new VipStoreLoadTask(this,
                    Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent().adapter),
                    queryCriteria,
                    tableName,
                    colNameArray,
                    parseData).execute(this);


        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get the details from the table based on the criteria
     * @param DB_ADAPTER database adapter
     * @param QUERY_CRITERIA query criteria for the table to parse
     * @param TABLE_NAME name of the table to parse
     * @param COLUMN_NAMES table columns
     * @return a cursor of data parsed from the given table
     */
    public static Cursor queryStore(DatabaseAdapter DB_ADAPTER, QueryCriteria QUERY_CRITERIA, String TABLE_NAME, String[] COLUMN_NAMES) {
        String selection = QUERY_CRITERIA.getSelection();
        String[] selectionArgs = QUERY_CRITERIA.getSelectionArgs();
        final String limitOrderBy = QUERY_CRITERIA.getLimitOrderBy();

        // When the database is closed, callers get an empty cursor instead of a query.
        return DB_ADAPTER.isOpen() ? DB_ADAPTER.query(TABLE_NAME, COLUMN_NAMES, selection, selectionArgs, null, null, limitOrderBy) : new EmptyCursor();
    }

    /**
     * Close button click
     */
    public void closeButtonOnClick(View v) {
        // Reports the gold amount saved at launch. The observer is removed before finishing so it
        // gets no updates afterwards.
        game.getGoldUpdater().updateGold(true, goldOwnedCopy);
        ObserverRegistry.mVipObservable.deleteObserver(this.vipObserver);
        finish();
    }

    /**
     * On create function of the current activity
     *
     * @param savedInstanceState instance state saved
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kingpin_store);
        goldOwned = getIntent().getStringExtra("goldOwned");
        game = (RPGPlusApplication) getApplication();
        goldOwnedCopy = goldOwned;

        pointsList = (ListView) findViewById(R.id.listViewAddPoints);
        goldText = (TextView) findViewById(R.id.txtGoldOwned);
        // The goldOwned extra must be a base-10 long. Long.parseLong throws on a null or
        // non-numeric value.
        goldText.setText(TextFormatUtils.formatCount(Long.parseLong(goldOwned)));
        if (contextRef != null && contextRef.get() instanceof MapViewActivity) {
            MapViewActivity mapView = (MapViewActivity) contextRef.get();
            Handler h = new Handler(Looper.getMainLooper());
            // Posted to the main looper, so the task runs after onCreate returns, and only when
            // the store was opened from the map.
            h.post(new VipStoreLaunchTask(this, mapView));
        }

        loadStoreItems();
        // Registered last. Removed again in onDestroy however the store is closed.
        ObserverRegistry.mVipObservable.addObserver(this.vipObserver);
    }

    @Override
    protected void onDestroy() {
        ObserverRegistry.mVipObservable.deleteObserver(this.vipObserver);
        super.onDestroy();
    }

    /**
     * Help button Click
     *
     * @param v clicked view
     */
    public void onHelpClick(View v) {
        Intent helpIntent = new Intent(this, HelpActivity.class);
        helpIntent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", GameState.getInstance().sharedGameProperties.vipEventHelpPageUrl);
        startActivity(helpIntent);
    }
}
