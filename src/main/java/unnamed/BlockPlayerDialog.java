/*
 * Confirmation dialog for blocking a player: it shows the given text as the player name, hands the
 * yes button to the caller's listener and closes itself on no.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public final class BlockPlayerDialog extends BaseDialog implements View.OnClickListener {
    
    private final Button yesButton;
    private final Button noButton;
    
    public BlockPlayerDialog(Context context, View.OnClickListener listener, String data) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.block_player_popup);
        
        final TextView dataText = (TextView) this.findViewById(R.id.block_player_name);
        dataText.setText(data);
        
        yesButton = (Button) this.findViewById(R.id.block_player_yes_button);
        noButton = (Button) this.findViewById(R.id.block_player_no_button);
        
        // The dialog does not dismiss itself on yes; closing after a confirmed block is left to
        // the supplied listener.
        yesButton.setOnClickListener(listener);
        noButton.setOnClickListener(this);
    }
    
    /**
     * Only the no button is wired to this dialog, so any click that reaches here closes it.
     */
    @Override
    public final void onClick(View v) {
        dismiss();
    }
}
