/*
 * Screen that lets the user pick one of four CDN base URLs and type a plist version, then either
 * start a forced plist download in BackgroundLoaderService or copy the matching game database
 * between app-private and external storage. The spinner's selected position is the shared index
 * into serverUrls, localDbPaths and externalDbPaths, so those three arrays are parallel. The load
 * button is enabled only while the version field is non-empty, which the TextWatcher callback
 * keeps in sync. Export first loads plist data through PlistHelper and then copies the database.
 * Both export and import go through copyDatabase.
 */
package jp.talveren.rpgplus.game.activities.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.backgroundloader.BackgroundLoaderService;

import unnamed.AppSetting;
import unnamed.IoUtils;
import unnamed.PlistHelper;
import unnamed.StreamUtils;

public class JsonGenerationActivity extends Activity  implements TextWatcher, View.OnClickListener {
    
    /**
     * Index i here pairs with index i in localDbPaths and externalDbPaths, since all three are
     * read with the spinner's selected position; entries 0 and 1 share one database pair and
     * entries 2 and 3 share another, so the arrays must keep the same length and order.
     */
    private static final String[] serverUrls = {"http://203.0.113.10/ccios/", "http://static-cdn.game-one.example/ccios/", "http://203.0.113.20/mwios/", "http://static.game-two.example/mwios/"};
    private static final String[] localDbPaths = {"/data/data/com.lorsarix.crimecity/databases/RPGPlusProvider.db",
    											  "/data/data/com.lorsarix.crimecity/databases/RPGPlusProvider.db",
    											  "/data/data/jp.talveren.modernwar/databases/ModernWarProvider.db",
    											  "/data/data/jp.talveren.modernwar/databases/ModernWarProvider.db"};
    /**
     * Built once when the class loads, from the external storage root plus the application's
     * storage directory; these are the copy targets for export and the sources for import.
     */
    private static final String[] externalDbPaths = {
    								  Environment.getExternalStorageDirectory()+ RPGPlusApplication.STORAGE_DIRECTORY +"RPGPlusProvider.db",
    								  Environment.getExternalStorageDirectory()+ RPGPlusApplication.STORAGE_DIRECTORY +"RPGPlusProvider.db",
    								  Environment.getExternalStorageDirectory()+ RPGPlusApplication.STORAGE_DIRECTORY +"ModernWarProvider.db",
								   	  Environment.getExternalStorageDirectory()+ RPGPlusApplication.STORAGE_DIRECTORY +"ModernWarProvider.db"};

    private Spinner serverSpinner;
    private ArrayAdapter<CharSequence> serverAdapter;
    
    private EditText plistVersionInput;
    
    private Button loadButton;
    private Button exportDbButton;
    private Button importDbButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.json_generation);
        
        initViews();
        
        // Must run after initViews, because updateLoadButton dereferences loadButton and
        // plistVersionInput; it sets the starting enabled state, e.g. disabled when the field
        // opens empty.
        refresh();
    }

    private void initViews() {
    	serverSpinner = (Spinner) findViewById(R.id.sp_server_url);
    	serverAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, serverUrls);
        serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	serverSpinner.setAdapter(serverAdapter);
    	
        plistVersionInput = (EditText) findViewById(R.id.et_plist_version);
        plistVersionInput.addTextChangedListener(this);

        loadButton = (Button) findViewById(R.id.b_load);
        loadButton.setOnClickListener(this);
        
        exportDbButton = (Button) findViewById(R.id.b_export_db);
        exportDbButton.setOnClickListener(this);
        
        importDbButton = (Button) findViewById(R.id.b_import_db);
        importDbButton.setOnClickListener(this);
    }

    private void refresh() {
    	updateLoadButton();
    }
    

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    	// Re-evaluated after every edit, so clearing the field disables loading again.
    	updateLoadButton();
    }

	/** Enable the load button only when a plist version is entered */
    private void updateLoadButton() {
    	loadButton.setEnabled(plistVersionInput.getText().length() > 0);
	}

    @Override
    public void onClick(View view) {
        if (view == loadButton) {
            //Force reload of plist
            AppSetting.ASSET_NETWORK_CDN.setValue( serverSpinner.getSelectedItem() );
            Intent intent = new Intent(this, BackgroundLoaderService.class);
            intent.putExtra("jp.talveren.rpgplus.extras.type", 2);
            intent.putExtra("jp.talveren.rpgplus.extras.newPlist", plistVersionInput.getText().toString());
            intent.putExtra("jp.talveren.rpgplus.extras.forceDlPlist", true);
            intent.putExtra("jp.talveren.rpgplus.extras.cdnUrl", AppSetting.ASSET_NETWORK_CDN.getValue() );
            // The activity gets no callback from the service, so completion can only be followed
            // outside this screen.
            startService(intent);
            
            Toast.makeText(this, "Plist loading started. Look in LogCat to know when it's finished.", Toast.LENGTH_LONG).show();
        } else if (view == exportDbButton) {
        	// Runs on the UI thread before the copy starts and uses the typed version even when it
        	// is empty, since updateLoadButton gates only the load button, not export.
        	PlistHelper.loadPlistVersion(this, plistVersionInput.getText().toString(), null);
        	PlistHelper.loadPlistData(this, null);
        	
	        //Then, copy local db to accessible directory
	        copyDatabase(localDbPaths[serverSpinner.getSelectedItemPosition()],
	        		externalDbPaths[serverSpinner.getSelectedItemPosition()],
	        		"Database exported.", "Database export failed: ");
        } else if (view == importDbButton) {
	        //Copy external db to local storage
	        // Overwrites the app's database with the external copy; a missing external file
	        // logs and leaves the local one untouched.
	        copyDatabase(externalDbPaths[serverSpinner.getSelectedItemPosition()],
	        		localDbPaths[serverSpinner.getSelectedItemPosition()],
	        		"Database imported.", "Database import failed: ");
        }
	}

	/**
	 * Copies the file at fromPath to toPath and toasts doneText; on an I/O error it logs and
	 * toasts failedText followed by the error message. Both streams are closed on every path.
	 */
	private void copyDatabase(String fromPath, String toPath, String doneText, String failedText) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(new File(fromPath));
			// If this open fails, in is already open and is closed by the finally block.
			out = new FileOutputStream(new File(toPath));
			StreamUtils.copy(in, out);
			// Closed here, before the success toast, so an error raised while closing is reported
			// as a failure; the later closeQuietly on out then repeats the close.
			out.close();
			Toast.makeText(this, doneText, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Log.e("fox", "Exception while saving db ",e);
			Toast.makeText(this, failedText + e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
		}
	}
}
