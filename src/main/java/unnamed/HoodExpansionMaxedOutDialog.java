/*
 * Dialog telling the player that both hood axes are at the maximum expansion level.
 * ExpansionDialogs picks it when the width and length levels both equal the shared maximum and no
 * expansion is running. Okay and close both just dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;

public final class HoodExpansionMaxedOutDialog extends BaseDialog implements View.OnClickListener {
    public HoodExpansionMaxedOutDialog(Activity activity) {
        super(R.layout.hood_expansion_maxed_out, activity);

        View v = this.findViewById(R.id.okay_button);
        v.setOnClickListener(this);

        v = this.findViewById(R.id.close_dialog_button);
        v.setOnClickListener(this);

        final View parentLayout = this.findViewById(R.id.parent_layout);

        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea((ImageButton) findViewById(R.id.close_dialog_button), parentLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
