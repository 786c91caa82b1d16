/*
 * Lets the player pick which side of a game transfer this device is on, then opens the submit
 * screen with that choice. Both transfer buttons start CCTransferGameSubmitActivity for a result
 * under REQUEST_FINISH, passing OLD_DEVICE or NEW_DEVICE as the device extra.
 */
package jp.talveren.rpgplus.game.activities.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

public class CCTransferGameActivity extends CCActivity {
    /**
     * These values must match the OLD_DEVICE and NEW_DEVICE constants of the submit screen, which
     * compares the extra it receives against its own copies.
     */
    public static int OLD_DEVICE = 0;
    public static int NEW_DEVICE = 1;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_game_layout);
        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button));
            }
        });
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void transferOldDeviceOnClick(View v){
        Intent intent = new Intent();
        intent.putExtra(CCTransferGameSubmitActivity.INTENT_EXTRA_DEVICE, OLD_DEVICE);
        intent.setClass(this, CCTransferGameSubmitActivity.class);
        startActivityForResult(intent, REQUEST_FINISH);
    }

    public void transferNewDeviceOnClick(View v){
        Intent intent = new Intent();
        intent.putExtra(CCTransferGameSubmitActivity.INTENT_EXTRA_DEVICE, NEW_DEVICE);
        intent.setClass(this, CCTransferGameSubmitActivity.class);
        startActivityForResult(intent, REQUEST_FINISH);
    }

}
