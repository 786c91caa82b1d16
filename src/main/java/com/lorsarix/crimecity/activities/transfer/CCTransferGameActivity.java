/*
 * The entry screen for moving a game between devices. Two handlers open
 * CCTransferGameSubmitActivity with an extra marking this device as the old or the new one, and
 * the close handler finishes. Each handler takes a View so it can act as a click callback.
 */
package com.lorsarix.crimecity.activities.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;

public class CCTransferGameActivity extends CCActivity {

    /**
     * These values must equal the ones in CCTransferGameSubmitActivity, which compares the extra
     * against its own copies.
     */
    public static int OLD_DEVICE = 0;
    public static int NEW_DEVICE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_game_layout);
        final View parent = findViewById(R.id.parent_layout);
        // post defers the call until the view hierarchy has been laid out, so the button and
        // parent have real bounds.
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((Button) findViewById(R.id.close_button), parent);
            }
        });
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void transferOldDeviceOnClick(View v) {
        Intent i = new Intent();
        i.putExtra(CCTransferGameSubmitActivity.INTENT_EXTRA_DEVICE, OLD_DEVICE);
        i.setClass(this, CCTransferGameSubmitActivity.class);
        // Both directions use request code 1337. The result the submit screen sets on back press
        // comes back under that code.
        startActivityForResult(i, 1337);
    }

    public void transferNewDeviceOnClick(View v) {
        Intent i = new Intent();
        i.putExtra(CCTransferGameSubmitActivity.INTENT_EXTRA_DEVICE, NEW_DEVICE);
        i.setClass(this, CCTransferGameSubmitActivity.class);
        startActivityForResult(i, 1337);
    }

}
