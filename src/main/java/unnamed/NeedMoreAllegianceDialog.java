/*
 * Shows a popup with the allegiance amount needed and the amount owned, each written as a plain
 * decimal number. Its close button uses CloseClickListener.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public final class NeedMoreAllegianceDialog extends UncrashableDialog {

    public NeedMoreAllegianceDialog(Context context, long needed, long owned) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.need_more_allegiance);

        final TextView needMoreText = (TextView) findViewById(R.id.need_more_allegiance_amount);
        needMoreText.setText(String.valueOf(needed));

        final TextView havingAllegianceOnlyText = (TextView) findViewById(R.id.have_only_allegiance_amount);
        havingAllegianceOnlyText.setText(String.valueOf(owned));

        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }
}
