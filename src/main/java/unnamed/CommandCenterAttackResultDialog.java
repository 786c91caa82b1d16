/*
 * Shows the outcome of an attack on a command center. rewardGold is formatted into the damage
 * string, rewardGems is written as plain digits into the reward view, and the description is a
 * fixed string. Both the close image button and the button with id buy_button only dismiss the
 * dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

public final class CommandCenterAttackResultDialog extends BaseDialog {
    public CommandCenterAttackResultDialog(Context context, int rewardGold, int rewardGems) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.world_domination_command_center_attack_result_dialog);

        TextView mDamageTextView = (TextView) findViewById(R.id.world_domination_cc_damage_text);
        TextView mGoldTextView = (TextView) findViewById(R.id.world_domination_cc_attack_reward_textview);
        TextView mDescriptionTextView = (TextView) findViewById(R.id.world_domination_your_command_center);

        String commandCenterName = context.getResources().getString(R.string.world_domination_cc_attack_damage);
        // The damage resource is used as a format string with rewardGold as its single argument,
        // so it must hold a matching placeholder.
        mDamageTextView.setText(String.format(commandCenterName, rewardGold));
        // The reward view shows rewardGems as a bare number with no formatting.
        mGoldTextView.setText(Integer.toString(rewardGems));
        mDescriptionTextView.setText(R.string.wd_attack_cc_enemy_guild);

        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommandCenterAttackResultDialog.this.dismiss();
            }
        });

        Button okButton = (Button) findViewById(R.id.buy_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommandCenterAttackResultDialog.this.dismiss();
            }
        });
    }
}
