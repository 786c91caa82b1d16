/*
 * A developer tool screen that can start the background loader service to download a plist, or
 * copy the app's provider database between internal storage and external storage. The spinner's
 * selected position indexes URLS, DB_PATH and SDCARD_PATH in parallel, so entries at the same
 * index belong together and the three arrays must keep the same length and order. The Load button
 * is enabled only while the version field holds text. Its state is set once at creation and again
 * after every edit. The export and import buttons use only the spinner position.
 */
package com.lorsarix.crimecity.activities.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.backgroundloader.BackgroundLoaderService;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.loader.FileCache;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.IoUtils;

public class JsonGenerationActivity extends Activity implements TextWatcher, View.OnClickListener {
    /**
     * Spinner entries. Position 2, for example, picks the third URL and also the
     * ModernWarProvider.db entries of DB_PATH and SDCARD_PATH.
     */
    private static final String[] URLS = { "http://203.0.113.10/ccios/", "http://static-cdn.assets-one.example/ccios/", "http://203.0.113.20/mwios/",
            "http://static.assets-two.example/mwios/" };

    /**
     * Internal database file for each URL. Indices 0 and 1 share one file, and so do indices 2 and
     * 3.
     */
    private static final String[] DB_PATH = { "/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db", "/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db",
            "/data/data/com.lorsarix.crimecity/databases/ModernWarProvider.db", "/data/data/com.lorsarix.crimecity/databases/ModernWarProvider.db" };
    /**
     * External-storage copy for each URL, with the paths built once when the class is loaded.
     */
    private static final String[] SDCARD_PATH = { Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/CrimeCityProvider.db",
            Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/CrimeCityProvider.db",
            Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/ModernWarProvider.db",
            Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/ModernWarProvider.db" };

    private Spinner mSServerUrl;
    private ArrayAdapter<CharSequence> mSAServerUrl;
    private EditText mEditTextPlistVersion;
    private Button mButtonLoad;
    private Button mButtonExportDb;
    private Button mButtonImportDb;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.json_generation);

        // bindViews must run first because enableButtonLoad reads mButtonLoad and
        // mEditTextPlistVersion, which it assigns.
        bindViews();
        populateViews();
    }

    private void bindViews() {
        mSServerUrl = (Spinner)findViewById(R.id.sp_server_url);
        // The adapter wraps URLS in array order, so getSelectedItemPosition equals the array index
        // used for the path arrays.
        mSAServerUrl = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, URLS);
        mSAServerUrl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSServerUrl.setAdapter(mSAServerUrl);

        mEditTextPlistVersion = (EditText)findViewById(R.id.et_plist_version);
        // The activity is its own watcher. Only afterTextChanged does any work.
        mEditTextPlistVersion.addTextChangedListener(this);

        mButtonLoad = (Button)findViewById(R.id.b_load);
        mButtonLoad.setOnClickListener(this);

        mButtonExportDb = (Button)findViewById(R.id.b_export_db);
        mButtonExportDb.setOnClickListener(this);

        mButtonImportDb = (Button)findViewById(R.id.b_import_db);
        mButtonImportDb.setOnClickListener(this);
    }

    private void populateViews() {
        // Sets the initial Load state before any edit has fired the watcher.
        enableButtonLoad();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        enableButtonLoad();
    }

    private void enableButtonLoad() {
        // An empty field has length 0 and disables Load. Typing "1" gives length 1 and enables it.
        mButtonLoad.setEnabled(mEditTextPlistVersion.getText().length() > 0);
    }

    @Override
    public void onClick(final View v) {
        // Buttons are told apart by identity against the stored fields. Any other view does
        // nothing.
        if (v == mButtonLoad) {
            // The selected URL is stored in Config first, and the extra below reads it back, so
            // the service receives the value as Config holds it.
            Config.ASSET_NETWORK_CDN.setValue(mSServerUrl.getSelectedItem());
            final Intent bgLoaderService = new Intent(this, BackgroundLoaderService.class);
            bgLoaderService.putExtra("com.lorsarix.crimecity.extras.type", 2);
            bgLoaderService.putExtra("com.lorsarix.crimecity.extras.newPlist", mEditTextPlistVersion.getText().toString());
            bgLoaderService.putExtra("com.lorsarix.crimecity.extras.forceDlPlist", true);
            bgLoaderService.putExtra("com.lorsarix.crimecity.extras.cdnUrl", Config.ASSET_NETWORK_CDN.getString());
            // The service runs on its own, so the toast appears at once and this screen never
            // learns when loading ends.
            startService(bgLoaderService);
            Toast.makeText(this, "Plist loading started. Look in LogCat to know when it's finished.", Toast.LENGTH_LONG).show();
        } else if (v == mButtonExportDb) {
            // These two BgLoaderUtil updates happen before the copy and stay in place even if the
            // copy then fails.
            BgLoaderUtil.updatePlistLoaded(this, mEditTextPlistVersion.getText().toString(), null);
            BgLoaderUtil.updatePlistInUse(this, null);
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(new File(DB_PATH[mSServerUrl.getSelectedItemPosition()]));
                fos = new FileOutputStream(new File(SDCARD_PATH[mSServerUrl.getSelectedItemPosition()]));
                FileCache.copyFile(fis, fos);
                // Closing inside the try lets an IOException from close reach the catch and show
                // the failure toast.
                fos.close();
                Toast.makeText(this, "Database exported.", Toast.LENGTH_LONG).show();
            } catch (final FileNotFoundException e) {
                Toast.makeText(this, "Database export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (final IOException e) {
                Toast.makeText(this, "Database export failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                // Runs on every path. Either stream may still be null if opening it threw.
                IoUtils.closeQuietly(fis);
                IoUtils.closeQuietly(fos);
            }

        } else if (v == mButtonImportDb) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // Import mirrors export with source and target swapped, overwriting the internal
                // database from the external copy. It skips the BgLoaderUtil updates.
                fis = new FileInputStream(new File(SDCARD_PATH[mSServerUrl.getSelectedItemPosition()]));
                fos = new FileOutputStream(new File(DB_PATH[mSServerUrl.getSelectedItemPosition()]));
                FileCache.copyFile(fis, fos);
                fos.close();
                Toast.makeText(this, "Database imported.", Toast.LENGTH_LONG).show();
            } catch (final FileNotFoundException e) {
                Toast.makeText(this, "Database import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } catch (final IOException e) {
                Toast.makeText(this, "Database import failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                IoUtils.closeQuietly(fis);
                IoUtils.closeQuietly(fos);
            }
        }
    }

}
