/*
 * Looks up the player's Level row on the database task's background step, then fills the HUD's
 * energy, stamina and level bars and the money, gold, experience and attack texts from the given
 * PlayerStats. doInBackground must run before onPostExecute, because the experience percentage
 * needs the Level it loads. The percents are written into the MapHudUpdater fields that its
 * animation loop and blinkers read.
 */
package unnamed;

import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.Level;

final class HudProgressTask extends DatabaseAgent.DatabaseTask {
final MapHudUpdater hud;
final PlayerStats stats;
/**
 * Null until doInBackground has run; only onPostExecute reads it.
 */
Level level;
HudProgressTask(MapHudUpdater hud, DatabaseAgent agent, PlayerStats stats) {
	// DatabaseTask is an inner class of DatabaseAgent, so this qualified call binds the task to
	// the given agent.
	agent.super();
	this.hud = hud;
	this.stats = stats;
}

@Override
protected final void doInBackground(DatabaseAdapter databaseAdapter) {
	this.level = RPGPlusApplication.getCustomDatabaseTable().getLevelByLevelNumber(databaseAdapter, this.stats.getLevel());
}

@Override
protected final void onPostExecute() {
	// The numerator is cast back to float, so this is float division, and the int cast then
	// truncates: 37 of 120 energy gives 30.83, stored as 30.
	float tmp = (float) ((long) (this.stats.getCurrentEnergy())) / ((long) (this.stats.getMaxEnergy())) * 100;
	hud.energyPercent = (int) tmp;
	hud.energyBar.setProgress(hud.energyPercent);
	tmp = (float) ((long) (this.stats.getCurrentStamina())) / ((long) (this.stats.getMaxStamina())) * 100;
	hud.staminaPercent = (int) tmp;
	hud.staminaBar.setProgress(hud.staminaPercent);
	long exp = this.stats.getExperience();
	// The experience total for the loaded level; a zero total is handled on the next line.
	long maxExp = GameState.getInstance().getLevelExpTotal(this.level).intValue();
	// The zero check gives 0% instead of a division by zero; 450 of 1000 experience gives 45.
	tmp = (maxExp == 0) ? 0 : (float) exp / (float) maxExp * 100;
	hud.levelPercent = (int) tmp;
	hud.levelBar.setProgress(hud.levelPercent);
	((TextView) hud.activity.findViewById(R.id.hud_money_textview)).setText(NumberFormatter
			.format(this.stats.getMoney()));
	((TextView) hud.activity.findViewById(R.id.hud_gold_textview)).setText(NumberFormatter
			.format(this.stats.getGold()));
	((TextView) hud.activity.findViewById(R.id.hud_level_experience_textview))
			.setText(NumberFormatter.format(this.stats.getExperience()));
	((TextView) hud.activity.findViewById(R.id.hud_money_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
	((TextView) hud.activity.findViewById(R.id.hud_gold_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
	((TextView) hud.activity.findViewById(R.id.hud_level_experience_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
	((TextView) hud.activity.findViewById(R.id.hud_mafiaattack_textview)).setText(String.valueOf(stats.mafiaAttack));
	// Runs after every view above is set, handing the same stats snapshot to the activity.
	hud.activity.update(this.stats, null);
}
}
