/*
 * A modal dialog that dims the screen behind it; a click on its okay button, the only view it
 * registers for clicks, closes it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

public final class HoodErrorDialog extends BaseDialog implements View.OnClickListener {

    public HoodErrorDialog(Context context) {
        super(R.layout.hood_error_dialog, R.style.Theme_Translucent_Dim, context, WindowFlag.MODAL,
                WindowFlag.DIM_BEHIND);
        // listen for clicks on the okay button
        this.setClickListeners(new int[] { R.id.okay_button });
    }

    @Override
    public final void onClick(View source) {
        dismiss();
    }

}
