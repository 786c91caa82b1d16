/*
 * Shows the pre-raid-boss intro layout in a translucent-themed dialog whose close and okay buttons
 * both just dismiss it.
 */
package jp.talveren.rpgplus.game.activities.raidboss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

public class PreRaidBossIntroPopup extends Dialog {
    
    public PreRaidBossIntroPopup(Context context) {
        super(context, R.style.Theme_Translucent);
        setContentView(R.layout.pre_raid_boss_intro_popup);
        
        // findViewById returns null if the layout lacks this id, and the listener call would then
        // throw during construction.
        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PreRaidBossIntroPopup.this.dismiss();
            }
        });
        
        // Okay behaves exactly like close and records no choice, so a caller can't tell which
        // button ended the dialog.
        Button okayButton = (Button) findViewById(R.id.okay_button);
        okayButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PreRaidBossIntroPopup.this.dismiss();
            }
        });
    }

}
