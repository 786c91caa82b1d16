/*
 * Dialog shown when a hood expansion finishes: the okay and close buttons both just dismiss it.
 * Showing it clears GameState.needsRefresh and saves the hood's size to the preferences service.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;

final class HoodExpansionCompleteDialog extends BaseDialog implements View.OnClickListener {
    public HoodExpansionCompleteDialog(Activity activity) {
        super(R.layout.hood_expansion_complete_dialog, activity);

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

    @Override
    public void show() {
        super.show();

        GameState state = GameState.getInstance();
        state.needsRefresh = false;
        // Stores four times each dimension of lootTables, so a 5-by-6 table saves 20 and 24;
        // get(0) throws on an empty list.
        ServerClock.getPrefsService().edit().putInt(PrefKeys.HOOD_WIDTH, state.lootTables.size() << 2).putInt(PrefKeys.HOOD_HEIGHT, state.lootTables.get(0).size() << 2).commit();
    }
}
