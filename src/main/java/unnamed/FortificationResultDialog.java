/*
 * Builds the popup shown after attacking an enemy fortification. It picks one of two layouts by
 * the remaining health of the first fortification in the opponent details. A surviving
 * fortification shows the damage dealt, points, level and a health bar. A destroyed one shows
 * level, points and an optional cash reward. Both layouts are then wired so that the close and
 * main buttons only dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;

/**
 * Dialog showing the result of an attack on an enemy fortification.
 * 
 */
public final class FortificationResultDialog extends UncrashableDialog {
    
    public FortificationResultDialog(Context context, int fortificationHpLost, int pointsEarned, int cashEarned, WorldDominationGVGWarGuildDetails opponent) {
        super(context, R.style.Theme_Translucent_Dim);
        
        // Only the first entry of mWarFortifications is read, here and for the level text, so the
        // opponent details must hold at least one fortification.
        int fortificationHp = opponent.mWarFortifications.get(0).mFortificationHealth;
        int maxFortificationHp = opponent.mWarFortifications.get(0).mFortificationMaxHealth;
        
        // If the fortification health is greater than 0, then we didn't destroy it, show the default result UI.
        // Otherwise, show the special UI.
        if (fortificationHp > 0) {
            setContentView(R.layout.wd_fortification_attack_result);
            
            TextView damageText = (TextView) findViewById(R.id.wd_fort_damage_text);
            TextView pointsText = (TextView) findViewById(R.id.wd_fort_attack_reward_textview);
            TextView levelText = (TextView) findViewById(R.id.wd_fort_level);
            TextView hpText = (TextView) findViewById(R.id.fortification_health_textview);
            ProgressBar hpBar = (ProgressBar) findViewById(R.id.fortification_health_progressbar);
            
            // Current health is passed before maximum health as the two format arguments.
            String hpString = String.format(context.getResources().getString(R.string.wd_fortification_health_text), fortificationHp, maxFortificationHp);
            
            damageText.setText(String.format(context.getResources().getString(R.string.world_domination_cc_attack_damage), fortificationHpLost));
            pointsText.setText(Integer.toString(pointsEarned));
            levelText.setText(String.format(context.getResources().getString(R.string.wd_attack_enemy_fortification), opponent.mWarFortifications.get(0).mFortificationLevel));
            hpText.setText(hpString);
            
            // Float division keeps the fraction before scaling to a percentage: 300 of 1200 gives
            // 25.0, and because the int cast truncates, 1 of 3 shows 33.
            float hpBarProgress = ((float) fortificationHp / (float) maxFortificationHp) * 100;
            hpBar.setProgress((int) hpBarProgress);
        } else {
            // Reached when health is zero or below; fortificationHpLost is not shown in this
            // branch, and cashEarned is used only here.
            setContentView(R. layout.wd_fortification_destroyed_result);
            
            TextView levelText = (TextView) findViewById(R.id.wd_fort_level);
            levelText.setText(String.format(context.getResources().getString(R.string.wd_attack_enemy_fortification), opponent.mWarFortifications.get(0).mFortificationLevel));
            
            TextView pointsText = (TextView) findViewById(R.id.wd_fort_attack_reward_textview);
            pointsText.setText(Integer.toString(pointsEarned));
            
            TextView cashText = (TextView) findViewById(R.id.wd_fort_attack_reward_cash_textview);
            // With no cash reward, both the cash text and its icon are set to GONE, so they take
            // no space in the layout.
            if (cashEarned > 0) {
                cashText.setText(Integer.toString(cashEarned));
                
            } else {
                cashText.setVisibility(View.GONE);
                findViewById(R.id.wd_fort_attack_reward_cash_imageview).setVisibility(View.GONE);
            }
        }
        
        // set up listeners
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        // Both layouts must contain close_button and buy_button, since these lookups run after
        // either branch; each button only dismisses the dialog.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        Button mainButton = (Button) findViewById(R.id.buy_button);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
