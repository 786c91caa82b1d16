/*
 * Connects this Android activity to a Cocos2d-x native engine through opcode-tagged JSON strings
 * passed in both directions. Outbound messages go through sendMessageToCocos2dxWrapped to the
 * native sendMessageToCocos2dx. Inbound ones arrive at receiveMessageFromCocos2dx, which decodes
 * the operands and then does one of these: adjusts the layout, finishes the activity, runs a
 * database query on a DatabaseTask, builds a server Command, or reflectively calls a public static
 * method of this class. Replies echo the caller's callbackId. A scene opens in stages: loadScene
 * stores parameters and asks for layout; the layout reply starts this activity; onCreate then
 * sends OPC_O_CREATE_SCENE. The static fields contextRef, layoutParams, loadSceneParameters and
 * initDone carry state between these static calls and activity instances.
 */
package jp.talveren.rpgplus.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.talveren.assetloader.Logger;
import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ResizeLayout;

import unnamed.VipBonusDefinition;
import unnamed.PlayerVipBonus;
import unnamed.VipStatus;
import unnamed.CrashReporterConfig;
import unnamed.ConfigKey;
import unnamed.GameState;
import unnamed.ServerClock;
import unnamed.StreamUtils;
import unnamed.ManifestWriteErrorRunnable;
import unnamed.VersionComparator;
import unnamed.QueryCriteria;

public class RPGCocos2dxActivity extends Cocos2dxActivity {
    /**
     * Opcodes for messages sent from Java to the engine. They share numeric values with the OPC_I_
     * set, so an outbound and an inbound constant with the same number are unrelated.
     */
    public static final int OPC_O_CREATE_SCENE = 0;
    public static final int OPC_O_LOAD_STATIC_DATA = 1;
    public static final int OPC_O_SEND_SERVER_COMMAND = 2;
    public static final int OPC_O_EXECUTE_NATIVE_METHOD = 3;
    public static final int OPC_O_QUERY_SCENE_LAYOUT_PARAMS = 4;
    public static final int OPC_O_NOTIFY_NATIVE_EVENT_OBSERVER = 5;
    public static final int OPC_O_LOAD_STATIC_DATA_WITH_RAW_QUERY = 6;

    /**
     * Opcodes handled by receiveMessageFromCocos2dx. A reply goes out under an OPC_O_ opcode but
     * carries the inbound opcode in its "opcode" field. For example, a static-data reply is sent
     * as OPC_O_LOAD_STATIC_DATA (1) with "opcode": 3.
     */
    public static final int OPC_I_INIT_DONE = 0;
    public static final int OPC_I_QUERY_SCENE_LAYOUT_PARAMS = 1;
    public static final int OPC_I_CLOSE_DIALOG = 2;
    public static final int OPC_I_LOAD_STATIC_DATA = 3;
    public static final int OPC_I_SEND_SERVER_COMMAND = 4;
    public static final int OPC_I_EXECUTE_NATIVE_METHOD = 5;
    public static final int OPC_I_LOAD_STATIC_DATA_WITH_RAW_QUERY = 6;

    /**
     * Holds the activity passed to the latest loadScene call. That activity is used to start this
     * activity after the layout reply, to create server Commands, and to show help pages. The
     * reference can be cleared once that activity is garbage-collected, so readers call get() and
     * check the result.
     */
    public static WeakReference<Context> contextRef;
    /**
     * Layout shared by every instance. onCreate creates it as MATCH_PARENT when it is null. The
     * layout-query handler overwrites its width, height and gravity, and onResume applies it again
     * to the frame.
     */
    public static FrameLayout.LayoutParams layoutParams;

    private static final String TAG = RPGCocos2dxActivity.class.getSimpleName();
    /**
     * Becomes true when the engine sends OPC_I_INIT_DONE, and nothing in this class resets it.
     * onResume needs it true before it restarts the map screen on return.
     */
    private static boolean initDone = false;
    /**
     * Parameters from loadScene waiting for the next onCreate. onCreate sends them as
     * OPC_O_CREATE_SCENE and then sets this to null, so recreating the activity without a new
     * loadScene does not send the scene again.
     */
    public static HashMap<String, Object> loadSceneParameters = null;
    /**
     * Flag for this instance only. onPause sets it, and onResume clears it when it restarts the
     * map screen.
     */
    private boolean paused = false;

    /**
     * Reads the library name from the "android.app.lib_name" meta-data entry in the manifest. If
     * the meta-data bundle or the key is missing, the resulting exception is printed and
     * swallowed. An UnsatisfiedLinkError from loadLibrary is an Error, not an Exception, so this
     * catch does not stop it.
     */
    public static void loadNativeLibraries() {
        Context context = RPGPlusApplication.getAppContext();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String libName = ai.metaData.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call uses a fresh ObjectMapper. If Jackson throws JsonProcessingException, the caller
     * gets the literal "{}" instead of an exception, so a reply string is still produced.
     */
    public static String o2js(Object o) {
        ObjectMapper mapper = new ObjectMapper();
        String result = "{}";
        try {
            result = mapper.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hides the Cocos scene on the map activity, if contextRef holds one, and then finishes the
     * activity returned by getContext(). The cast means getContext() must return an
     * RPGCocos2dxActivity.
     */
    public static void finishActivity() {
        if (contextRef!=null && contextRef.get() instanceof MapViewActivity) {
            final MapViewActivity a = (MapViewActivity)contextRef.get();
            // The visibility change is posted to the main looper because this method can run on
            // whatever thread delivered the close message, and view changes belong on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    a.setCocosSceneVisible(false);
                }
            });
        }
        ((RPGCocos2dxActivity) RPGCocos2dxActivity.getContext()).finish();
    }

    /**
     * Routes one inbound message by opcode; operandsJsonString must be a JSON object whose keys
     * depend on the opcode. The return value is always 0. Unknown opcodes fall through to an empty
     * default. In the cases wrapped in try, a missing key or a parse error is printed and no reply
     * is sent, so the engine's callback for that callbackId never receives an answer.
     */
    public static int receiveMessageFromCocos2dx(int opcode, final String operandsJsonString) {
        switch (opcode) {
            // Records that the engine is ready, then starts MapViewActivity from the main thread
            // without a transition animation.
            case RPGCocos2dxActivity.OPC_I_INIT_DONE: {
                initDone = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Context c = RPGCocos2dxActivity.getContext();
                        Intent i = new Intent(c, MapViewActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        c.startActivity(i);
                    }
                });
                break;
            }
            // Copies any of width, height and gravity found in the operands onto the shared
            // layoutParams and leaves missing keys unchanged. For example,
            // {"width":800,"height":480} keeps the current gravity. It then starts this activity
            // from the contextRef activity, and onCreate or onResume applies the updated params.
            // If layoutParams is still null because no onCreate has run yet, nothing happens.
            case RPGCocos2dxActivity.OPC_I_QUERY_SCENE_LAYOUT_PARAMS: {
                try {
                    if (layoutParams!=null) {
                        final ObjectMapper mapper = new ObjectMapper();
                        ObjectNode operands = mapper.readValue(operandsJsonString, ObjectNode.class);
                        if (operands.has("width")) layoutParams.width = operands.get("width").intValue();
                        if (operands.has("height")) layoutParams.height = operands.get("height").intValue();
                        if (operands.has("gravity")) layoutParams.gravity = operands.get("gravity").intValue();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The weak reference may have been cleared by now; the null check
                                // skips the launch in that case.
                                CCActivity c = (CCActivity)contextRef.get();
                                if (c!=null) {
                                    Intent i = new Intent();
                                    i.setClass(c, RPGCocos2dxActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    c.startActivity(i);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                break;
            }
            case RPGCocos2dxActivity.OPC_I_CLOSE_DIALOG: {
                // finishActivity casts and finishes getContext() directly, so it runs only while
                // such a context exists.
                if (RPGCocos2dxActivity.getContext() != null) {
                    finishActivity();
                }
                break;
            }
            // Static-data query. The operands need callbackId, tableName, a columnNames array, and
            // a criteriaItems array of {column, value, type}. The query runs in
            // DatabaseTask.doInBackground and the reply is sent from onPostExecute.
            case RPGCocos2dxActivity.OPC_I_LOAD_STATIC_DATA: {
                try {
                    final ObjectMapper mapper = new ObjectMapper();
                    ObjectNode operands = mapper.readValue(operandsJsonString, ObjectNode.class);
                    final String callbackId = operands.get("callbackId").asText();
                    final String tableName = operands.get("tableName").asText();
                    final String[] columnNames;
                    {
                        // Each entry goes through asText, so a number in the array becomes its
                        // text form; the resulting names are passed to query as the projection.
                        Iterator<JsonNode> i = operands.get("columnNames").elements();
                        List<String> a = new ArrayList<String>();
                        while (i.hasNext()) {
                            a.add(i.next().asText());
                        }
                        columnNames = a.toArray(new String[a.size()]);
                    }
                    final QueryCriteria criteria = new QueryCriteria();
                    final List<List<Object>> resultSet = new ArrayList<List<Object>>();
                    {
                        Iterator<JsonNode> i = operands.get("criteriaItems").elements();
                        criteria.clear();
                        while (i.hasNext()) {
                            JsonNode tmp = i.next();
                            // The value is passed to QueryCriteria as the raw JsonNode,
                            // unconverted. The type uses asInt, so a non-numeric type node gives
                            // 0, while a missing "type" key throws NullPointerException.
                            criteria.add(tmp.get("column").asText(), tmp.get("value"), tmp.get("type").asInt());
                        }
                    }
                    // resultSet and the other captured finals are filled in doInBackground and
                    // read in onPostExecute; DatabaseTask is created as an inner instance of the
                    // application's database agent.
                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                        @Override
                        protected void doInBackground(DatabaseAdapter databaseAdapter) {
                            // When the adapter is closed, getCursor returns a stub whose
                            // moveToFirst is false, so the reply is sent with an empty resultSet.
                            Cursor cursor = getCursor(databaseAdapter, criteria, tableName, columnNames);
                            if (cursor.moveToFirst()) {
                                do {
                                    List<Object> tmpRow = new ArrayList<Object>();
                                    // Walks the requested column count, not getColumnCount().
                                    // NULL is kept as null. Columns of any other type, such as
                                    // BLOB, are dropped, so a row can be shorter than columnNames
                                    // and values shift left.
                                    for (int i=0; i<columnNames.length; i++) {
                                        int columnType = cursor.getType(i);
                                        if (columnType==Cursor.FIELD_TYPE_NULL) {
                                            tmpRow.add(null);
                                        }
                                        else if (columnType==Cursor.FIELD_TYPE_INTEGER) {
                                            tmpRow.add(cursor.getLong(i));
                                        }
                                        else if (columnType==Cursor.FIELD_TYPE_FLOAT) {
                                            tmpRow.add(cursor.getDouble(i));
                                        }
                                        else if (columnType==Cursor.FIELD_TYPE_STRING) {
                                            tmpRow.add(cursor.getString(i));
                                        }
                                    }
                                    resultSet.add(tmpRow);
                                }
                                while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        @Override
                        protected void onPostExecute() {
                            // Reply shape: {"callbackId", "opcode":3, "columnNames", "resultSet"}.
                            // Each resultSet row is a list in projection order. For example,
                            // columns id INTEGER 5 and name TEXT "x" give the row [5,"x"].
                            sendMessageToCocos2dxWrapped(RPGCocos2dxActivity.OPC_O_LOAD_STATIC_DATA, o2js(new HashMap<String, Object>() {{
                                put("callbackId", callbackId);
                                put("opcode", RPGCocos2dxActivity.OPC_I_LOAD_STATIC_DATA);
                                put("columnNames", columnNames);
                                put("resultSet", resultSet);
                            }}));
                        }
                    }.executeFor(RPGCocos2dxActivity.getContext());
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                break;
            }
            // Server command. The operands carry callbackId, serviceName, methodName and a
            // parameters array, which become the Command's post data. The Command is built with
            // Command.SYNCHRONOUS and contextRef as its context.
            case RPGCocos2dxActivity.OPC_I_SEND_SERVER_COMMAND: {
                try {
                    final ObjectMapper mapper = new ObjectMapper();
                    ObjectNode operands = mapper.readValue(operandsJsonString, ObjectNode.class);
                    final String callbackId = operands.get("callbackId").asText();
                    final String serviceName = operands.get("serviceName").asText();
                    final String methodName = operands.get("methodName").asText();
                    final ArrayList<Object> postData;
                    {
                        Iterator<JsonNode> i = operands.get("parameters").elements();
                        postData = new ArrayList<Object>();
                        while (i.hasNext()) {
                            // asText turns every parameter into a string; for example, the number
                            // 12 is posted as "12".
                            postData.add(i.next().asText());
                        }
                    }
                    new Command(
                            contextRef,
                            methodName,
                            serviceName,
                            postData,
                            Command.SYNCHRONOUS,
                            null,
                            new CommandProtocol() {
                                @Override
                                public void onCommandSuccess(CommandResponse commandResponse) {
                                    String status = commandResponse.mCommandStatus;
                                    sendMessageToCocos2dxWrapped(RPGCocos2dxActivity.OPC_O_SEND_SERVER_COMMAND, o2js(new HashMap<String, Object>() {{
                                        put("callbackId", callbackId);
                                        put("opcode", RPGCocos2dxActivity.OPC_I_SEND_SERVER_COMMAND);
                                        put("status", commandResponse.mCommandStatus);
                                        put("success", commandResponse.getCommandSuccessStatus());
                                        put("returnValue", commandResponse.mReturnValue);
                                    }}));
                                }
                                @Override
                                public void onCommandError(CommandResponse commandResponse, String response, String message) {
                                    String status = commandResponse.mCommandStatus;
                                    sendMessageToCocos2dxWrapped(RPGCocos2dxActivity.OPC_O_SEND_SERVER_COMMAND, o2js(new HashMap<String, Object>() {{
                                        put("callbackId", callbackId);
                                        put("opcode", RPGCocos2dxActivity.OPC_I_SEND_SERVER_COMMAND);
                                        put("status", commandResponse.mCommandStatus);
                                        put("success", commandResponse.getCommandSuccessStatus());
                                        put("returnValue", commandResponse.mReturnValue);
                                    }}));
                                }
                            });
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                break;
            }
            // Native-method call. getMethod finds only public methods, so methodName must name a
            // public static method of this class that takes exactly one ArrayList. showHelp,
            // saveDynamicLocalManifestFile, fetchVipInfo and fetchServerTime fit that shape. The
            // call runs synchronously on the calling thread. For example,
            // {"methodName":"fetchServerTime","parameters":[]} replies with a returnValue holding
            // serverTime.
            case RPGCocos2dxActivity.OPC_I_EXECUTE_NATIVE_METHOD: {
                try {
                    final ObjectMapper mapper = new ObjectMapper();
                    ObjectNode operands = mapper.readValue(operandsJsonString, ObjectNode.class);
                    final String callbackId = operands.get("callbackId").asText();
                    String methodName = operands.get("methodName").asText();
                    Iterator<JsonNode> i = operands.get("parameters").elements();
                    ArrayList<Object> args = new ArrayList<Object>();
                    while (i.hasNext()) {
                        // All arguments reach the target as Strings, which is why the targets cast
                        // args.get(0) to String.
                        args.add(i.next().asText());
                    }
                    // invoke receives null as the receiver because the target is static. An
                    // unknown name throws NoSuchMethodException, and a non-Map result throws
                    // ClassCastException; either one is printed by the catch below and no reply is
                    // sent.
                    final Map<String, Object> returnValue = (Map<String, Object>)(RPGCocos2dxActivity.class.getMethod(methodName, ArrayList.class).invoke(null, args));
                    sendMessageToCocos2dxWrapped(OPC_O_EXECUTE_NATIVE_METHOD, o2js(new HashMap<String, Object>() {{
                        put("callbackId", callbackId);
                        put("opcode", RPGCocos2dxActivity.OPC_I_EXECUTE_NATIVE_METHOD);
                        put("returnValue", returnValue);
                    }}));
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                break;
            }
            // Raw SQL query with sql and a selectionArgs array. Unlike the table query, this loop
            // walks getColumnCount() and has no branch for NULL. A NULL column is therefore left
            // out of its row, so a result row (1, NULL, "a") becomes [1,"a"].
            case RPGCocos2dxActivity.OPC_I_LOAD_STATIC_DATA_WITH_RAW_QUERY: {
                try {
                    final ObjectMapper mapper = new ObjectMapper();
                    ObjectNode operands = mapper.readValue(operandsJsonString, ObjectNode.class);
                    final String callbackId = operands.get("callbackId").asText();
                    final String sql = operands.get("sql").asText();
                    final String[] selectionArgs;
                    {
                        Iterator<JsonNode> i = operands.get("selectionArgs").elements();
                        List<String> a = new ArrayList<String>();
                        while (i.hasNext()) {
                            a.add(i.next().asText());
                        }
                        selectionArgs = a.toArray(new String[a.size()]);
                    }
                    final List<List<Object>> resultSet = new ArrayList<List<Object>>();
                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                        @Override
                        protected void doInBackground(DatabaseAdapter databaseAdapter) {
                            // The SQL and its arguments go to the raw-query overload of getCursor,
                            // which also returns the empty stub when the adapter is closed.
                            Cursor cursor = getCursor(databaseAdapter, sql, selectionArgs);
                            if (cursor.moveToFirst()) {
                                do {
                                    List<Object> tmpRow = new ArrayList<Object>();
                                    for (int i=0; i<cursor.getColumnCount(); i++) {
                                        int columnType = cursor.getType(i);
                                        if (columnType==Cursor.FIELD_TYPE_INTEGER) {
                                            tmpRow.add(cursor.getLong(i));
                                        }
                                        else if (columnType==Cursor.FIELD_TYPE_FLOAT) {
                                            tmpRow.add(cursor.getDouble(i));
                                        }
                                        else if (columnType==Cursor.FIELD_TYPE_STRING) {
                                            tmpRow.add(cursor.getString(i));
                                        }
                                    }
                                    resultSet.add(tmpRow);
                                }
                                while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        @Override
                        protected void onPostExecute() {
                            // The reply echoes sql and selectionArgs next to resultSet and carries
                            // "opcode": 6.
                            sendMessageToCocos2dxWrapped(RPGCocos2dxActivity.OPC_O_LOAD_STATIC_DATA_WITH_RAW_QUERY, o2js(new HashMap<String, Object>() {{
                                put("callbackId", callbackId);
                                put("opcode", RPGCocos2dxActivity.OPC_I_LOAD_STATIC_DATA_WITH_RAW_QUERY);
                                put("sql", sql);
                                put("selectionArgs", selectionArgs);
                                put("resultSet", resultSet);
                            }}));
                        }
                    }.executeFor(RPGCocos2dxActivity.getContext());
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
                break;
            }
            // Unrecognised opcodes are ignored; the caller still receives 0.
            default: {
            }
        }

        return 0;
    }

    /**
     * Sends an event to the engine without any request. The payload has only eventName and
     * returnValue, with no callbackId or opcode field.
     */
    public static void notifyNativeEventObserver(final String eventName, final Map<String, Object> returnValue) {
        sendMessageToCocos2dxWrapped(OPC_O_NOTIFY_NATIVE_EVENT_OBSERVER, o2js(new HashMap<String, Object>() {{
            put("eventName", eventName);
            put("returnValue", returnValue);
        }}));
    }

    /**
     * Expects args[0] to be the page string. It acts only when contextRef holds a MapViewActivity
     * and starts HelpActivity synchronously on the calling thread, passing the page under the
     * fixed extra key shown. It always returns an empty map, so the reflective caller replies with
     * an empty returnValue.
     */
    public static Map<String,Object> showHelp(ArrayList<Object> args) {
        String pageUrl = (String)args.get(0);
        if (contextRef!=null && contextRef.get() instanceof MapViewActivity) {
            final MapViewActivity a = (MapViewActivity)contextRef.get();
            Intent intent = new Intent();
            intent.setClass(a, HelpActivity.class);
            intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", pageUrl);
            a.startActivity(intent);
        }
        return new HashMap<String, Object>();
    }

    /**
     * Keeps project.manifest in the cache directory in line with the bundled template
     * res/<packageName>.manifest. The file is written when it does not exist, when its
     * remoteManifestUrl differs from the template's, or when compareVersions(local, template)
     * returns -1. Otherwise the file is left as it is.
     */
    public static Map<String,Object> saveDynamicLocalManifestFile(ArrayList<Object> args) {
        String packageName = (String) args.get(0);
        String manifestVersion = RPGPlusApplication.getDataManager().manifestVersion;
        // sContext is read outside the try, so if it is null, getAssets throws to the reflective
        // caller instead of reaching the catch that posts ManifestWriteErrorRunnable.
        Context context = sContext;
        AssetManager assetManager = context.getAssets();
        try {
            String manifestRawString = StreamUtils.readString(assetManager.open(String.format("res/%s.manifest", packageName)), "UTF-8");
            // Each format specifier in the template receives manifestVersion, up to three times. A
            // fourth %s would throw MissingFormatArgumentException, and a literal percent sign in
            // the template must be written as %%.
            String manifestPackageString = String.format(manifestRawString, manifestVersion, manifestVersion, manifestVersion);
            
            // getDefaultCacheDirectory returns either "" or a path ending in "/". When the path is
            // not empty, manifestPath and projectManifest name the same file.
            String directoryPath = RPGCocos2dxActivity.getDefaultCacheDirectory();
            String manifestPath = directoryPath + "project.manifest";
            File projectManifest = new File(RPGCocos2dxActivity.getDefaultCacheDirectory(), "project.manifest");
            
            if (!projectManifest.exists()) {
                // A first run writes the filled template with no comparison.
                projectManifest.createNewFile();
                FileOutputStream fos = new FileOutputStream(projectManifest);
                fos.write(manifestPackageString.getBytes());
                fos.close();
            } else {
                ObjectMapper mapper = new ObjectMapper();
                InputStream manifestInputStream = new FileInputStream(manifestPath);
                String manifestJSON = StreamUtils.readString(manifestInputStream, "UTF-8");
                Map<String,Object> localManifestMap = mapper.readValue(manifestJSON, new TypeReference<Map<String, Object>>() {});
                Map<String,Object> remoteManifestMap = mapper.readValue(manifestPackageString, new TypeReference<Map<String, Object>>() {});
                
                // A remoteManifestUrl missing from the existing file makes the cast-and-equals
                // throw NullPointerException, which goes to the catch below.
                if (!( ((String) localManifestMap.get("remoteManifestUrl")).equals((String) remoteManifestMap.get("remoteManifestUrl")) )) {
                    FileOutputStream fos = new FileOutputStream(projectManifest);
                    fos.write(manifestPackageString.getBytes());
                    fos.close();
                } else if (VersionComparator.compareVersions((String) localManifestMap.get("version"), (String) remoteManifestMap.get("version")) == -1) {
                    FileOutputStream fos = new FileOutputStream(projectManifest);
                    fos.write(manifestPackageString.getBytes());
                    fos.close();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ManifestWriteErrorRunnable(context));
        }

        return new HashMap<String, Object>();
    }

    /**
     * Builds a snapshot of VIP data. It holds points, level, three dates and bonusList. The list
     * first has each owned bonus with "active" true, then each definition from getUnlistedItems
     * with "active" false, where limit, count and dates are zero.
     */
    public static Map<String,Object> fetchVipInfo(ArrayList<Object> args) {
        VipStatus status = GameState.getInstance().inventoryState;
        Map<String,Object> vipInfo = new HashMap<String,Object>();
        vipInfo.put("points", status.points);
        vipInfo.put("level", status.level);
        // toDate(...).getTime() is in milliseconds; the long division truncates to whole seconds
        // before widening, so 1234567 ms becomes 1234.0.
        vipInfo.put("lastLevelUpDate", (double)(ServerClock.getStore().toDate(status.lastLevelUp).getTime()/1000L));
        vipInfo.put("levelUpdatedDate", (double)(ServerClock.getStore().toDate(status.levelUpdated).getTime()/1000L));
        vipInfo.put("nextTermStartDate", (double)(ServerClock.getStore().toDate(status.nextTermStartDate).getTime()/1000L));

        ArrayList<Object> bonusList = new ArrayList<Object>();
        for(PlayerVipBonus bonus : status.bonusList){
            HashMap<String, Object> b = new HashMap<String, Object>();
            b.put("active", true);
            b.put("bonusID", bonus.bonusId);
            b.put("limit", bonus.limit);
            b.put("count", bonus.usedCount);
            b.put("expireDate", (double)(ServerClock.getStore().toDate(bonus.expireDate).getTime()/1000L));
            b.put("resetDate", (double)(ServerClock.getStore().toDate(bonus.resetDate).getTime()/1000L));
            b.put("isEnabled", bonus.enabled);
            b.put("typeID", bonus.getTypeId());
            // Owned bonuses whose definition is null report 0 for numbers and "" for strings in
            // the fields that come from the definition.
            b.put("itemID", bonus.definition==null ? 0 : bonus.definition.stats.itemId);
            b.put("minLevel", bonus.getLevel());
            b.put("duration", bonus.definition==null ? 0 : bonus.definition.stats.durationMinutes);
            b.put("itemImageKey", bonus.definition==null ? "" : bonus.definition.image.mBaseCacheKey);
            b.put("bonusTypeName", bonus.definition==null ? "" : bonus.definition.bonusType.name);
            b.put("bonusAmount", bonus.getBonusAmount());
            b.put("displayText", bonus.definition==null ? "" : bonus.definition.display.mDisplayText);
            b.put("displayName", bonus.getDisplayName());

            bonusList.add(b);
        }
         
        // Unlisted entries read from different fields than owned ones. bonusTypeName comes from
        // displayString.mName instead of bonusType.name, and displayName comes from displayString
        // instead of getDisplayName().
        for(VipBonusDefinition b : GameState.getInstance().getUnlistedItems()){
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("active", false);
            map.put("bonusID", b.stats.id);
            map.put("limit", 0);
            map.put("count", 0);
            map.put("expireDate", (double)0);
            map.put("resetDate", (double)0);
            map.put("isEnabled", true);
            map.put("typeID", b.stats.typeId);
            map.put("itemID", b.stats.itemId);
            map.put("minLevel", b.stats.level);
            map.put("duration", b.stats.durationMinutes);
            map.put("itemImageKey", b.image.mBaseCacheKey);
            map.put("bonusTypeName", b.displayString.mName);
            map.put("bonusAmount", b.display.mBonusAmount);
            map.put("displayText", b.display.mDisplayText);
            map.put("displayName", b.displayString.mDisplayName);
            
            bonusList.add(map);
        }
        
        vipInfo.put("bonusList", bonusList);
        return vipInfo;
    }

    /**
     * The server time is passed on as returned by getServerTime, without the division to seconds
     * that fetchVipInfo applies.
     */
    public static Map<String,Object> fetchServerTime(ArrayList<Object> args) {
        return new HashMap<String, Object>() {{
            put("serverTime", ServerClock.getStore().getServerTime());
        }};
    }

//    ---------------------------------------------------------------------------------------------
//    private functions

    private static Cursor getCursor(DatabaseAdapter databaseAdapter, QueryCriteria criteria, String tableName, String[] columnNames) {
        // There are three ways to get the cursor: the empty stub when the adapter is closed, the
        // instrumentation wrapper when the adapter is an SQLiteDatabase, and the adapter's own
        // query otherwise. groupBy and having are always null; selection, args and order come from
        // the criteria.
        String selection = criteria.getSelection();
        String[] selectionArgs = criteria.getSelectionArgs();
        String orderBy = criteria.getOrderBy();
        Cursor cursorLocal;

        if(!databaseAdapter.isOpen()) {
            //Empty cursor when the database is not open.
            cursorLocal = new Cursor() {
                // The stub reports no rows, and its moveToFirst returns false, so the callers' row
                // loops never read a column. close() does nothing and isClosed() reports true.
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public int getPosition() {
                    return 0;
                }

                @Override
                public boolean move(int offset) {
                    return false;
                }

                @Override
                public boolean moveToPosition(int position) {
                    return false;
                }

                @Override
                public boolean moveToFirst() {
                    return false;
                }

                @Override
                public boolean moveToLast() {
                    return false;
                }

                @Override
                public boolean moveToNext() {
                    return false;
                }

                @Override
                public boolean moveToPrevious() {
                    return false;
                }

                @Override
                public boolean isFirst() {
                    return false;
                }

                @Override
                public boolean isLast() {
                    return false;
                }

                @Override
                public boolean isBeforeFirst() {
                    return false;
                }

                @Override
                public boolean isAfterLast() {
                    return false;
                }

                @Override
                public int getColumnIndex(String columnName) {
                    return 0;
                }

                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    return 0;
                }

                @Override
                public String getColumnName(int columnIndex) {
                    return null;
                }

                @Override
                public String[] getColumnNames() {
                    return new String[0];
                }

                @Override
                public int getColumnCount() {
                    return 0;
                }

                @Override
                public byte[] getBlob(int columnIndex) {
                    return new byte[0];
                }

                @Override
                public String getString(int columnIndex) {
                    return null;
                }

                @Override
                public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

                }

                @Override
                public short getShort(int columnIndex) {
                    return 0;
                }

                @Override
                public int getInt(int columnIndex) {
                    return 0;
                }

                @Override
                public long getLong(int columnIndex) {
                    return 0;
                }

                @Override
                public float getFloat(int columnIndex) {
                    return 0;
                }

                @Override
                public double getDouble(int columnIndex) {
                    return 0;
                }

                @Override
                public int getType(int columnIndex) {
                    return 0;
                }

                @Override
                public boolean isNull(int columnIndex) {
                    return false;
                }

                @Override
                public void deactivate() {

                }

                @Override
                public boolean requery() {
                    return false;
                }

                @Override
                public void close() {

                }

                @Override
                public boolean isClosed() {
                    return true;
                }

                @Override
                public void registerContentObserver(ContentObserver observer) {

                }

                @Override
                public void unregisterContentObserver(ContentObserver observer) {

                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void setNotificationUri(ContentResolver cr, Uri uri) {

                }

                @Override
                public Uri getNotificationUri() {
                    return null;
                }

                @Override
                public boolean getWantsAllOnMoveCalls() {
                    return false;
                }

                @Override
                public Bundle getExtras() {
                    return null;
                }

                @Override
                public void setExtras(Bundle extras) {

                }

                @Override
                public Bundle respond(Bundle extras) {
                    return null;
                }
            };

        } else if((Object)databaseAdapter instanceof SQLiteDatabase) {
            // Casting through Object lets the instanceof check and cast compile whatever
            // DatabaseAdapter's declared type is. The wrapper call passes the same arguments that
            // query would take directly.
            cursorLocal = SQLiteInstrumentation.query((SQLiteDatabase)(Object)databaseAdapter, tableName, columnNames, selection, selectionArgs, null, null, orderBy);
        } else {
            // The projection order follows columnNames, which the table-query row loop relies on
            // when it indexes columns 0 to columnNames.length-1.
            cursorLocal = databaseAdapter.query(tableName, columnNames, selection, selectionArgs, null, null, orderBy);
        }
        return cursorLocal;
    }

    /**
     * This is the raw-SQL counterpart of the method above, with the same three branches. It takes
     * the SQL and arguments unchanged.
     */
    private static Cursor getCursor(DatabaseAdapter databaseAdapter, String sql, String[] selectionArgs) {
        Cursor cursorLocal;

        // When the adapter is closed, this returns the same kind of row-less stub, so the
        // raw-query reply carries an empty resultSet.
        if(!databaseAdapter.isOpen()) {
            //Empty cursor when the database is not open.
            cursorLocal = new Cursor() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public int getPosition() {
                    return 0;
                }

                @Override
                public boolean move(int offset) {
                    return false;
                }

                @Override
                public boolean moveToPosition(int position) {
                    return false;
                }

                @Override
                public boolean moveToFirst() {
                    return false;
                }

                @Override
                public boolean moveToLast() {
                    return false;
                }

                @Override
                public boolean moveToNext() {
                    return false;
                }

                @Override
                public boolean moveToPrevious() {
                    return false;
                }

                @Override
                public boolean isFirst() {
                    return false;
                }

                @Override
                public boolean isLast() {
                    return false;
                }

                @Override
                public boolean isBeforeFirst() {
                    return false;
                }

                @Override
                public boolean isAfterLast() {
                    return false;
                }

                @Override
                public int getColumnIndex(String columnName) {
                    return 0;
                }

                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    return 0;
                }

                @Override
                public String getColumnName(int columnIndex) {
                    return null;
                }

                @Override
                public String[] getColumnNames() {
                    return new String[0];
                }

                @Override
                public int getColumnCount() {
                    return 0;
                }

                @Override
                public byte[] getBlob(int columnIndex) {
                    return new byte[0];
                }

                @Override
                public String getString(int columnIndex) {
                    return null;
                }

                @Override
                public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

                }

                @Override
                public short getShort(int columnIndex) {
                    return 0;
                }

                @Override
                public int getInt(int columnIndex) {
                    return 0;
                }

                @Override
                public long getLong(int columnIndex) {
                    return 0;
                }

                @Override
                public float getFloat(int columnIndex) {
                    return 0;
                }

                @Override
                public double getDouble(int columnIndex) {
                    return 0;
                }

                @Override
                public int getType(int columnIndex) {
                    return 0;
                }

                @Override
                public boolean isNull(int columnIndex) {
                    return false;
                }

                @Override
                public void deactivate() {

                }

                @Override
                public boolean requery() {
                    return false;
                }

                @Override
                public void close() {

                }

                @Override
                public boolean isClosed() {
                    return true;
                }

                @Override
                public void registerContentObserver(ContentObserver observer) {

                }

                @Override
                public void unregisterContentObserver(ContentObserver observer) {

                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void setNotificationUri(ContentResolver cr, Uri uri) {

                }

                @Override
                public Uri getNotificationUri() {
                    return null;
                }

                @Override
                public boolean getWantsAllOnMoveCalls() {
                    return false;
                }

                @Override
                public Bundle getExtras() {
                    return null;
                }

                @Override
                public void setExtras(Bundle extras) {

                }

                @Override
                public Bundle respond(Bundle extras) {
                    return null;
                }
            };

        } else if((Object)databaseAdapter instanceof SQLiteDatabase) {
            // SQLiteDatabase instances go through the instrumentation wrapper's rawQuery; other
            // adapters use their own rawQuery.
            cursorLocal = SQLiteInstrumentation.rawQuery((SQLiteDatabase)(Object)databaseAdapter, sql, selectionArgs);
        } else {
            cursorLocal = databaseAdapter.rawQuery(sql, selectionArgs);
        }

        return cursorLocal;
    }

    /**
     * When there is no sContext, the native call runs immediately on the current thread. Otherwise
     * it is queued with runOnGLThread on that activity. An UnsatisfiedLinkError, thrown when the
     * native method is not yet bound, is printed instead of propagating, so callers on any thread
     * are not interrupted.
     */
    public static void sendMessageToCocos2dxWrapped(final int opcode, final String operands) {
        if (sContext==null) {
            try {
                sendMessageToCocos2dx(opcode, operands);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            sContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendMessageToCocos2dx(opcode, operands);
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Opens a scene in stages. It shows the Cocos scene on the map activity, records the caller in
     * contextRef, and stores the create-scene parameters for onCreate. It then sends the scene
     * name and the frame size in pixels as a layout query; the inbound
     * OPC_I_QUERY_SCENE_LAYOUT_PARAMS handler later starts this activity.
     */
    public static void loadScene(Activity activity, final String name, final HashMap<String, Object> sceneVariables) {
        if (activity instanceof MapViewActivity) {
            final MapViewActivity a = (MapViewActivity)activity;
            a.setCocosSceneVisible(true);
        }

        contextRef = new WeakReference<Context>(activity);
        loadSceneParameters = new HashMap<String, Object>() {{
            put("name", name);
            // This is "" when no cache directory can be found or created; otherwise it ends in
            // "/".
            put("cacheDirectory", RPGCocos2dxActivity.getDefaultCacheDirectory());
            put("cdnUrlPrefix", ConfigKey.ASSET_NETWORK_CDN.getString());
            put("sceneVariables", sceneVariables);
        }};
        sendMessageToCocos2dxWrapped(RPGCocos2dxActivity.OPC_O_QUERY_SCENE_LAYOUT_PARAMS, o2js(new HashMap<String, Object>() {{
            put("name", name);
            put("frameWidth", RPGPlusApplication.sPixelWidth);
            put("frameHeight", RPGPlusApplication.sPixelHeight);
        }}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mIsLowEndDevice acts as the once-per-process guard here: it is set true after
        // initCrashReporter, so later onCreate calls skip the initialisation.
        CrashReporterConfig crashReporterConfig = CrashReporterConfig.getInstance();
        if (!crashReporterConfig.mIsLowEndDevice) {
            CrashReporterConfig.initCrashReporter(this);
            crashReporterConfig.mIsLowEndDevice = true;
        }

        // The inherited mFrameLayout gets a ResizeLayout and the shared layoutParams before
        // super.onCreate runs.
        mFrameLayout = new ResizeLayout(this);

        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        mFrameLayout.setLayoutParams(layoutParams);

        initializeImmersiveMode();

        // The pending scene is sent only after super.onCreate. The parameters are cleared so the
        // same scene is not sent twice.
        super.onCreate(savedInstanceState);
        if (loadSceneParameters!=null) {
            sendMessageToCocos2dxWrapped(OPC_O_CREATE_SCENE, o2js(loadSceneParameters));
            loadSceneParameters = null;
        }
    }
    /**
     * Adds FLAG_FULLSCREEN to the window, then applies the immersive system-UI flags to the decor
     * view.
     */
    private void initializeImmersiveMode(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View decor = getWindow().getDecorView();
        enableImmersiveMode(decor);
    }

    // This snippet hides the system bars.
    @SuppressLint("NewApi")
    protected void enableImmersiveMode(final View decor) {
        // Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applies the same flags again on every visibility change, so system bars that
            // reappear are hidden again. Below KitKat only the window's FLAG_FULLSCREEN applies.
            decor.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    decor.setSystemUiVisibility (
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            });

            // This is the initial application; the listener above keeps it in force afterwards.
            decor.setSystemUiVisibility (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sContext is cleared only if it still points at this instance. If another instance has
        // resumed since, clearing it would make later messages skip the GL-thread queue.
        if (sContext == this) {
            sContext = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The most recently resumed instance becomes sContext, so outbound messages are queued on
        // its GL thread.
        sContext = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // layoutParams may have been changed by a layout reply while this activity was in the
        // background, so it is applied again here.
        if (layoutParams!=null) {
            mFrameLayout.setLayoutParams(layoutParams);
        }
        // This restarts the map screen only when the activity returns from a pause after the
        // engine reported init. The very first resume is skipped because paused starts false.
        if (paused && initDone) {
            paused = false;
            Context c = RPGCocos2dxActivity.getContext();
            Intent i = new Intent(c, MapViewActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            c.startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Tries three locations in order: the external cache directory, then <external
     * storage>/Android/data/<package>/cache/ (created if missing), then a "cache" folder beside
     * the database directory. The result is an absolute path ending in "/", or "" with a warning
     * when nothing can be used.
     */
    public static String getDefaultCacheDirectory() {
        Context context = RPGPlusApplication.getAppContext();

        String tmp = RPGCocos2dxActivity.TAG;
        File cacheDir = null;

        if(context == null) {
            Logger.logWarn(tmp, "Cache Directory not available: context == null");
            return "";

        } else {
            // cache directory
            cacheDir = context.getExternalCacheDir();

            if (cacheDir == null) {
                String cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/";
                cacheDir = new File(cacheDirPath);
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        cacheDir = null;
                    }
                }
            }

            if (cacheDir==null) {
                // DATA directory
                cacheDir = context.getDatabasePath("whatever").getParentFile();
                if (cacheDir!=null) {
                    cacheDir = new File(cacheDir.getParentFile() + "/cache/");
                }

                if (cacheDir!=null && !cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        cacheDir = null;
                    }
                }
            }

            if (cacheDir == null) {
                Logger.logWarn(tmp, "Cache Directory not available");
                return "";
            }
        }

        return cacheDir.getAbsolutePath() + "/";
    }

    /**
     * Binds to the library loaded by loadNativeLibraries. Calling it before that binding exists
     * throws UnsatisfiedLinkError, which sendMessageToCocos2dxWrapped catches.
     */
    public static native int sendMessageToCocos2dx(int opcode, String operands);

}
