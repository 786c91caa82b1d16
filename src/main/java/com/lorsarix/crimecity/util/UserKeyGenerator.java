package com.lorsarix.crimecity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.loader.FileCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.UUID;

import unnamed.IoUtils;

/**
 * Generates an md5 hash from Secure.ANDROID_ID, which is a hex string as a unique key for a certain user on a certain device.<br/>
 * And stores the key in the shared preferences and on the sd card for future retrieves, so that it doesn't have to generate again.
 * 
 *
 */
public class UserKeyGenerator {

    private static final String LOG_TAG = UserKeyGenerator.class.getSimpleName();
    private static final String USER_KEY_FILE_OLD_FULL_PATH = Environment.getExternalStorageDirectory() + "/lorsarix/crimecity/uuid";
    
    private static final String USER_KEY_FILE_FULL_PATH = Environment.getExternalStorageDirectory() + "/lorsarix/uuid";
    

    private UserKeyGenerator() {
        // do nothing
    }

    /**
     * @param ctxt
     * @return the unique user key
     */
    public static String generateUserKey(Context ctxt) {
        String key = null;
        
        SharedPreferences prefs = ctxt.getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());
        String keyFromPrefs = loadKeyFromPrefs(prefs);
        
        String keyFromDisk = loadKeyFromDisk();
        
        if (keyFromPrefs != null){
            
            key = keyFromPrefs;
            //have to be sure that the disk copy is there. If not, or different, copy the prefs one to disk.
            if ((keyFromDisk == null) || !keyFromDisk.equals(keyFromPrefs)){
                saveKeyToDisk(key);
            }
        }
        else {
            //prefs key is null
            if (keyFromDisk != null){
                //use disk key, save to prefs
                key = keyFromDisk;
                saveKeyToPrefs(key, prefs);
            }
            else {
                //couldn't find key in prefs or disk, make one, then copy to both disk and prefs
                String androidId = Settings.Secure.getString(ctxt.getContentResolver(), Settings.Secure.ANDROID_ID);
                
                key = makeRandom(androidId);
                
                // Without external storage makeRandom returns the ANDROID_ID itself, which this
                // detects.
                if (key.equals(androidId)){
                    Logger.logInfo("USING_ANDROID_ID_AS_UDID");
                }
                
                saveKeyToDisk(key);
                saveKeyToPrefs(key, prefs);
            }
        }
        
        return key;
    }

    
    private static String makeRandom(String androidId){
        String key;
        if (hasSdCard()) {
            // The salt is read from the old file location but is never written back here, so a
            // fresh random UUID is used each time that file is absent.
            File uuidFile = new File(USER_KEY_FILE_OLD_FULL_PATH);
            String fileContents = readFile(uuidFile);

            if (fileContents == null) {
                // uuid not found, make one.
                fileContents = UUID.randomUUID().toString();
            }

            // Hashing the device id with the salt gives a key that does not expose ANDROID_ID
            // directly.
            key = Md5Generator.generateMd5(androidId + fileContents);
        }
        else {
            key = androidId;
        }
        return key;
    }


    private static boolean hasSdCard() {
        String state = Environment.getExternalStorageState();
        // The second check is redundant once the state equals MEDIA_MOUNTED.
        return (state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY));
    }



    private static void saveKeyToPrefs(String theKey, SharedPreferences prefs) {
        // Up to five commits are tried, 10 ms apart; failure after all of them is silent.
        for(int i = 0; i < 5; i++) {
            if (saveToPrefsEffort(theKey, prefs)) {
                break;
            }
            //didn't save
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                //don't care, try again
            }
        }        
    }


    private static boolean saveToPrefsEffort(String theKey, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("udidOld", theKey);
        return editor.commit();
    }


    private static boolean saveKeyToDisk(String theKey) {
        if (!hasSdCard()) {
            return false;
        }
        File f = new File(USER_KEY_FILE_FULL_PATH);
        FileWriter w = null;
        try {
            FileCache.createFileDir(f);
            w = new FileWriter(f);
            w.write(theKey);
            w.close();
        } catch (IOException e) {
            IoUtils.closeQuietly(w);
            // clean up half written file
            f.delete();
            return false;
        }
        return true;
    }


    private static String loadKeyFromPrefs(SharedPreferences prefs){
        String authKey = prefs.getString("udidOld", null);
        // An empty stored string is treated as no key.
        if (authKey == null || authKey.length() <= 0) {
            return null;
        }
        
        return authKey;        
    }
    
    
    private static String loadKeyFromDisk() {
        if (!hasSdCard()) {
            return null;
        }

        File file = new File(USER_KEY_FILE_FULL_PATH);
        String key = readFile(file); //can return null
        
        return key;
    }

    private static String readFile(File uuidFile) {
        if (!uuidFile.exists() || !uuidFile.canRead()){
            return null;
        }
        
        String result = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(uuidFile)));
            String s = reader.readLine();
            // Only the first line is used, and an empty first line counts as no key.
            if (s != null && s.length() > 0) {
                result = s;
            }

        } catch (IOException e) {
            result = null;
        } finally {
            close(reader);
        }
        return result;
    }


    private static void close(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // doesn't matter.
            }
        }
    }

}
