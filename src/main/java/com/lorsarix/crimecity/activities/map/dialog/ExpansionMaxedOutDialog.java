/*
 * Notice that the hood has reached the maximum expansion level on both sides. The okay and close
 * buttons both dismiss it, and the close button's touch delegate is installed after layout, as in
 * the other expansion dialogs.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity;

public class ExpansionMaxedOutDialog extends AbstractExpansionDialog implements View.OnClickListener {
    public ExpansionMaxedOutDialog( Activity activity ) {
        super(R.layout.hood_expansion_maxed_out, activity,
                (activity instanceof MapViewActivity) ? (MapViewActivity)activity : null);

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
}
