/*
 * Asks the player to confirm summoning the raid boss whose id arrives in the intent, showing its
 * portrait and a question built from its name and level. Tapping summon builds a SummonProtocol
 * and a SummonRaidBossCommand, executes the command, detaches the summon listener and shows a
 * loading indicator. When the reply comes, SummonProtocol hides the indicator and finishes this
 * screen; after a success it first opens RaidBossWarningActivity for the same boss. A
 * RaidBossCloseReceiver is registered in onCreate and unregistered in onDestroy, and both
 * listeners hold the activity only through a WeakReference.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.SummonRaidBossCommand;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ImageUrls;
import unnamed.RaidBossManager;
import unnamed.CloseClickListener;
import unnamed.LoadingIndicator;

public class SummonConfirmationActivity extends Activity {
    public static final String RAID_BOSS_ID_EXTRA_NAME = "raidBossId";

    public final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeReceiver.register(this);

        setContentView(R.layout.raid_boss_summon_confirmation);
        RPGPlusAsyncImageView portrait = (RPGPlusAsyncImageView) findViewById(R.id.portrait);
        TextView question = (CustomTextView) findViewById(R.id.summon_raid_boss_confirmation_question);

        Intent intent = getIntent();
        // -1 when the extra is missing; the boss from getBossById is used without a null check, so
        // the extra is expected to name a boss the manager knows.
        int intExtra = intent.getIntExtra(RAID_BOSS_ID_EXTRA_NAME, -1);
        RaidBossManager manager = RaidBossManager.getInstance();

        RaidBoss raidBoss = manager.getBossById(intExtra);
        portrait.loadPath(ImageUrls.getImagePath(raidBoss.mBossPortrait));
        question.setText(getResources().getString(R.string.summon_raid_boss_confirmation_question, raidBoss.mName,
                raidBoss.mLevel));

        View cancel = findViewById(R.id.close_button);

        Button summon = (Button) findViewById(R.id.summon_button);
        Button cancelButton = (Button) findViewById(R.id.cancel_button);

        // One listener serves both the close icon and the cancel button.
        CloseClickListener closeListener = new CloseClickListener(this);
        SummonClickListener summonListener = new SummonClickListener(raidBoss, new WeakReference<Activity>(this));
        cancel.setOnClickListener(closeListener);
        summon.setOnClickListener(summonListener);
        cancelButton.setOnClickListener(closeListener);
    }

    @Override
    public void onDestroy() {
        closeReceiver.unregister(this);
        super.onDestroy();
    }

    private static class SummonClickListener implements View.OnClickListener {
        /**
         * Weak, so a pending click or command reply does not keep a destroyed activity alive; each
         * use checks for null first.
         */
        public final WeakReference<Activity> activityReference;
        public final RaidBoss raidBoss;

        public SummonClickListener(RaidBoss raidBoss, WeakReference<Activity> weakReference) {
            this.raidBoss = raidBoss;
            this.activityReference = weakReference;
        }

        @Override
        public void onClick(View v) {
            // If the activity is already gone the tap does nothing and no command is sent.
            Activity activity = activityReference.get();
            if (activity == null) {
                return;
            }

            SummonProtocol protocol = new SummonProtocol(activity, raidBoss, activityReference);
            SummonRaidBossCommand command = new SummonRaidBossCommand(new WeakReference<Context>(activity), protocol, raidBoss);
            command.execute();
            Button summon = (Button) activity.findViewById(R.id.summon_button);
            // Detaching the listener right after executing means a second tap cannot send a second
            // summon command while the first is pending.
            summon.setOnClickListener(null);
            LoadingIndicator.show(activity);
        }
    }

    private static class SummonProtocol extends SummonRaidBossCommand.SummonRaidBossesCommandProtocol {
        public final WeakReference<Activity> activityRef;
        public final RaidBoss raidBoss;

        public SummonProtocol(Context context, RaidBoss raidBoss, WeakReference<Activity> activityRef) {
            super(context);
            this.raidBoss = raidBoss;
            this.activityRef = activityRef;
        }

        @Override
        public void onCommandError(CommandResponse response, String userErrorTitle, String userErrorMessage) {
            super.onCommandError(response, userErrorTitle, userErrorMessage);
            LoadingIndicator.hide();
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onCommandSuccess() {
            // The indicator is hidden even when the activity is gone, since it was shown before
            // the command's reply arrived.
            LoadingIndicator.hide();
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Passes the summoned boss's id under the warning screen's extra name, so its lookup
            // in the active fight list can find the matching entry.
            Intent intent = new Intent(activity, RaidBossWarningActivity.class);
            intent.putExtra(RaidBossWarningActivity.RAID_BOSS_BOSS_ID_EXTRA_NAME, raidBoss.mBossId);
            activity.startActivityForResult(intent, CCActivity.REQUEST_FINISH_TO_CUR);
            // This confirmation screen is finished after the warning screen has been started, so
            // it does not stay behind it.
            activity.finish();
        }
    }
}
