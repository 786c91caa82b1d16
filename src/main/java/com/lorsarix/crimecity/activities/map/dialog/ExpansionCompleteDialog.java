/*
 * Notice that a hood expansion has finished; either button just closes it.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

class ExpansionCompleteDialog extends AbstractExpansionDialog implements View.OnClickListener {
    public ExpansionCompleteDialog( Activity activity ) {
        super(R.layout.hood_expansion_complete_dialog, activity, (activity instanceof MapViewActivity) ? (MapViewActivity)activity : null);

        findViewById(R.id.okay_button).setOnClickListener(this);
        findViewById(R.id.close_dialog_button).setOnClickListener(this);

        final View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((ImageButton)findViewById(R.id.close_dialog_button), parent);
            }
        });
    }

    @Override
    public void onClick( View view ) {
        this.dismiss();
    }

    /**
     * Once shown, it clears the startup-expansion flag and stores the new hood size in
     * preferences. Width is four times the length of the terrain's outer list and height four
     * times the length of its first inner list, so 10 by 8 entries saves 40 and 32. The terrain
     * needs at least one entry for get(0).
     */
    @Override
    public void show() {
        super.show();
        CCGameInformation gameInfo = CCGameInformation.getInstance();
        gameInfo.mIsHoodExpandedOnStartup = false;
        Game.preferences().startEdit()
                .putInt("hoodWidth", gameInfo.mPlayerTerrain.size() * 4)
                .putInt("hoodHeight", gameInfo.mPlayerTerrain.get(0).size() * 4)
                .commit();
    }

}
