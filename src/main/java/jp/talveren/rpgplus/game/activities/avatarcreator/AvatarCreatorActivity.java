/*
 * Runs the avatar editor screen: an AvatarViewP2D preview, four tabbed option grids, gender
 * buttons, random and save buttons, and money and gold counters. Gender changes and the random
 * button start a RandomOutfitTask, which picks one random body, hair, top and bottom on the
 * database thread and hands the result to setOutfit through applyOutfit. setOutfit replaces the
 * committed outfit and drops any preview. Saving shows a modal dialog and builds a save_outfit
 * Command for the profile.profile service. Leaving with an outfit that differs from the map
 * avatar's opens AvatarExitActivity, whose result decides whether to save or simply finish.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.avatar.renderer.AvatarViewP2D;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.AnimateMoneyRunnable;
import unnamed.AvatarCharacter;
import unnamed.GameState;
import unnamed.Gender;
import unnamed.HoodManager;
import unnamed.LocalPlayerOutfit;
import unnamed.BaseDialog;
import unnamed.LayoutPostRunnable;
import unnamed.LoadEndRunnable;
import unnamed.LoadStartRunnable;
import unnamed.TextFormatUtils;
import unnamed.OutfitCommandProtocol;
import unnamed.OutfitUtils;
import unnamed.PlayerStats;
import unnamed.RevealRunnable;
import unnamed.ViewUtils2;

public class AvatarCreatorActivity extends CCTabActivity implements View.OnClickListener, AvatarViewP2D.LoadListener {
    public static final String TAG = "AvatarCreatorActivity";

    /**
     * Divisor that turns a counter difference into a per-tick step, so a change takes about 25
     * ticks. A difference of 1000 gives a step of 40. A difference of 10 gives 0, which is raised
     * to 1, so that change takes 10 ticks.
     */
    public static final int UPDATE_RATE = 25;

    /**
     * Created while the activity is constructed, so runnables posted here run on that same (UI)
     * thread. Both counters post the same updateRunnable through it.
     */
    public final Handler handler = new Handler();
    public final Runnable updateRunnable = new AnimateMoneyRunnable(this);
    public final CommandProtocol commandProtocol = new OutfitCommandProtocol(this);

    /**
     * Renders whichever outfit is current, the preview if one is set and otherwise the committed
     * outfit.
     */
    public AvatarViewP2D avatarView;

    public TextView moneyText;
    public TextView goldText;

    /**
     * Committed outfit, the one read when saving; previewOutfit is a temporary look shown only
     * while it is non-null.
     */
    public LocalPlayerOutfit outfit;
    public LocalPlayerOutfit previewOutfit;

    public Button maleButton;
    public Button femaleButton;

    public Button randomButton;
    public Button saveButton;

    /**
     * The animation state for each counter: the target value, the value currently on screen, and
     * the signed amount added each tick.
     */
    public long targetMoney;
    public long displayedMoney;
    public long moneyStep;

    public long targetGold;
    public long displayedGold;
    public long goldStep;

    /**
     * Modal dialog shown by SaveOutfitTask before the save command is built; nothing in this class
     * dismisses it.
     */
    public Dialog loadingDialog;

    /**
     * Static accessors let helpers that hold only the activity reach its private state, such as
     * the runnables built with this.
     */
    public static Dialog accessLoadingDialog(final AvatarCreatorActivity activity) {
        return activity.loadingDialog;
    }

    public static LocalPlayerOutfit accessOutfit(final AvatarCreatorActivity activity) {
        return activity.outfit;
    }

    public static Button accessSaveButton(final AvatarCreatorActivity activity) {
        return activity.saveButton;
    }

    public static Button accessRandomButton(final AvatarCreatorActivity activity) {
        return activity.randomButton;
    }

    public void closeButtonOnClick(final View view) {
        onBackPressed();
    }

    public LocalPlayerOutfit getOutfit() {
        return outfit;
    }

    /**
     * Final step for every random outfit. The preview is cleared so the view switches to the new
     * outfit immediately.
     */
    public void setOutfit(LocalPlayerOutfit outfit) {
        this.outfit = outfit;
        this.previewOutfit = null;
        avatarView.setLocalPlayerOutfit(this.outfit);
    }

    public LocalPlayerOutfit getPreviewOutfit() {
        return previewOutfit;
    }

    /**
     * Passing null ends the preview and falls back to the committed outfit.
     */
    public void setPreviewOutfit(final LocalPlayerOutfit previewOutfit) {
        this.previewOutfit = previewOutfit;
        if (previewOutfit == null) {
            avatarView.setLocalPlayerOutfit(outfit);
        } else {
            avatarView.setLocalPlayerOutfit(previewOutfit);
        }
    }

    /**
     * Removing the listener from the already selected gender button means a second click on it
     * does nothing. The outfit's gender is changed in place, then a random outfit of that gender
     * is fetched and replaces it asynchronously, and the current tab reloads its options for the
     * gender.
     */
    public void setGender(final Gender gender) {
        if (gender == Gender.MALE) {
            maleButton.setOnClickListener(null);
            femaleButton.setOnClickListener(this);
            maleButton.setBackgroundResource(R.drawable.button_male_on);
            femaleButton.setBackgroundResource(R.drawable.button_female);
        } else {
            maleButton.setOnClickListener(this);
            femaleButton.setOnClickListener(null);
            maleButton.setBackgroundResource(R.drawable.button_male);
            femaleButton.setBackgroundResource(R.drawable.button_female_on);
        }
        if (outfit != null) {
            outfit.gender = gender;

        }
        final RandomOutfitTask task = new RandomOutfitTask(this, gender, null);
        task.execute();
        final AvatarOutfitGridActivity gridActivity = ((AvatarOutfitGridActivity) getCurrentActivity());
        gridActivity.loadOutfitOptions(gender);
    }

    /**
     * Removing before posting keeps at most one pending updateRunnable, however often this is
     * called.
     */
    public void scheduleUpdate() {
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 10);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is the one onBackPressed uses for AvatarExitActivity. Any result code
        // other than 1 or 2 leaves the user on this screen.
        if (requestCode == 0) {
            // 1: save the outfit, 2: leave without saving
            if (resultCode == 1) {
                final SaveOutfitTask task = new SaveOutfitTask(this, loadingDialog, commandProtocol);
                task.execute(new Void[] {});
            } else if (resultCode == 2) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        final AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;
        // Any missing piece of the map avatar or outfit leaves right away, and so does an unchanged
        // outfit. The exit prompt shows only when the map avatar's outfit differs from the one
        // shown.
        if (avatarView == null
                || avatarView.getLocalPlayerOutfit() == null
                || avatar == null
                || avatar.model == null
                || avatarView.getLocalPlayerOutfit().equals(avatar.model)) {
            finish();
        } else {
            final Intent intent = new Intent(AvatarCreatorActivity.this, AvatarExitActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Only the gender buttons use the activity itself as their listener; the random and save
     * buttons have their own listeners.
     */
    @Override
    public void onClick(final View view) {
        if (view == maleButton) {
            setGender(Gender.MALE);
        } else if (view == femaleButton) {
            setGender(Gender.FEMALE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avatar_creator);

        // Sizes the root layout to the pixel dimensions stored on the application, not to the
        // window.
        final ViewGroup main = (ViewGroup) findViewById(R.id.top_level_layout);
        final ViewGroup.LayoutParams params = main.getLayoutParams();
        params.height = RPGPlusApplication.sPixelHeight;
        params.width = RPGPlusApplication.sPixelWidth;
        main.setLayoutParams(params);

        final PlayerStats playerInfo = GameState.getInstance().player;

        moneyText = (TextView) findViewById(R.id.tv_avatar_money);
        moneyText.setText(TextFormatUtils.formatCount(playerInfo.getMoney()));

        goldText = (TextView) findViewById(R.id.tv_avatar_gold);
        goldText.setText(TextFormatUtils.formatCount(playerInfo.getGold()));

        avatarView = (AvatarViewP2D) findViewById(R.id.avatar_view);
        avatarView.setLoadListener(this);
        avatarView.setAllowRotationBySwipe(true);
        // The starting outfit comes from the view, and it must be non-null because its gender is
        // read just below.
        outfit = avatarView.getLocalPlayerOutfit();

        final TextView nameText = (TextView) findViewById(R.id.tv_avatar_name);
        nameText.setText(playerInfo.player.mUsername);

        maleButton = (Button) findViewById(R.id.rb_avatar_male);
        maleButton.setOnClickListener(this);

        femaleButton = (Button) findViewById(R.id.rb_avatar_female);
        femaleButton.setOnClickListener(this);

        // Same listener logic as setGender, but only the selected button's drawable is changed,
        // and no random outfit is fetched, so the outfit loaded from the view is kept.
        if (outfit.gender.equals(Gender.MALE)) {
            maleButton.setOnClickListener(null);
            femaleButton.setOnClickListener(this);
            maleButton.setBackgroundResource(R.drawable.button_male_on);
        } else {
            maleButton.setOnClickListener(this);
            femaleButton.setOnClickListener(null);
            femaleButton.setBackgroundResource(R.drawable.button_female_on);
        }

        final int layoutId = R.layout.avatar_creating;
        final int styleId = R.style.Theme_Translucent_Dim;
        final BaseDialog.WindowFlag type = BaseDialog.WindowFlag.MODAL;
        // Built once and shared with the save listener.
        loadingDialog = new BaseDialog(layoutId, styleId, this, type);

        randomButton = (Button) findViewById(R.id.b_avatar_random);
        saveButton = (Button) findViewById(R.id.b_avatar_save);
        final RandomClickListener randomClickListener = new RandomClickListener(this, randomButton,
                saveButton);
        final SaveClickListener saveClickListener = new SaveClickListener(this, loadingDialog,
                commandProtocol);
        randomButton.setOnClickListener(randomClickListener);
        saveButton.setOnClickListener(saveClickListener);

        final TabHost host = getTabHost();
        final Resources resources = getResources();

        // Head tab
        final Intent hairIntent = new Intent(this, AvatarHairGridActivity.class);
        // Tabs are added in order, so head is tab 0, which is selected below.
        addDrawableTabWithIntent(resources.getString(R.string.avatar_head),
                resources.getDrawable(R.drawable.button_tab_left_corner), hairIntent);

        // Tops tab
        final Intent topIntent = new Intent(this, AvatarTopGridActivity.class);
        addDrawableTabWithIntent(resources.getString(R.string.avatar_tops),
                resources.getDrawable(R.drawable.button_tab_middle), topIntent);

        // Bottoms tab
        final Intent bottomIntent = new Intent(this, AvatarBottomGridActivity.class);
        addDrawableTabWithIntent(resources.getString(R.string.avatar_bottoms),
                resources.getDrawable(R.drawable.button_tab_middle), bottomIntent);

        // Skin color tab
        final Intent bodyIntent = new Intent(this, AvatarBodyGridActivity.class);
        addDrawableTabWithIntent(resources.getString(R.string.avatar_skin_color),
                resources.getDrawable(R.drawable.button_tab_right_corner), bodyIntent);

        host.setCurrentTab(0);

        // Reveal the avatar view shortly after setup.
        final Handler handler = new Handler();
        final Runnable revealRunnable = new RevealRunnable(this);
        handler.postDelayed(revealRunnable, 50);

        // Runs once the root layout has been posted.
        main.post(new LayoutPostRunnable(this, main));
    }

    /**
     * The view may report loading from another thread; runOnUiThread makes sure the runnables
     * touch views on the UI thread.
     */
    @Override
    public void onLoadEnd() {
        runOnUiThread(new LoadEndRunnable(this));
    }

    @Override
    public void onLoadStart() {
        runOnUiThread(new LoadStartRunnable(this));
    }

    /**
     * Forwards the lifecycle so the avatar view can pause and resume its own work.
     */
    @Override
    public void onPause() {
        super.onPause();
        avatarView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        avatarView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Advances the shown money by one step per call and reposts updateRunnable 10 ms later until
     * the target is reached. The clamp stops overshoot when the difference is not a multiple of
     * the step. From 0 toward 1010 with step 40, the value reaches 1000 after 25 ticks, then 1040
     * is clamped to 1010, and the animation stops because nothing more is posted.
     */
    public void animateMoney() {
        if (displayedMoney != targetMoney) {
            long newDisplayedMoney = displayedMoney + moneyStep;
            if (moneyStep > 0 && newDisplayedMoney > targetMoney || moneyStep < 0
                    && newDisplayedMoney < targetMoney) {
                newDisplayedMoney = targetMoney;
            }
            displayedMoney = newDisplayedMoney;
            moneyText.setText(TextFormatUtils.formatCount(displayedMoney));
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 10);
        }
    }

    /**
     * Gold counterpart of animateMoney, with the same clamp and the same shared runnable.
     */
    public void animateGold() {
        if (displayedGold != targetGold) {
            long newDisplayedGold = displayedGold + goldStep;
            if (goldStep > 0 && newDisplayedGold > targetGold || goldStep < 0
                    && newDisplayedGold < targetGold) {
                newDisplayedGold = targetGold;
            }
            displayedGold = newDisplayedGold;
            goldText.setText(TextFormatUtils.formatCount(displayedGold));
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 10);
        }
    }

    /**
     * Calling this with the current target skips recomputing the step, but animateMoney still runs
     * and does nothing once the shown value equals the target.
     */
    public void setTargetMoney(long targetMoney) {
        if (this.targetMoney != targetMoney) {
            this.targetMoney = targetMoney;

            // The animation starts from the number on screen, so a target change in mid-animation
            // carries on from the shown value and does not jump back. This relies on
            // TextFormatUtils.parseCount reading back what TextFormatUtils.formatCount wrote.
            displayedMoney = TextFormatUtils.parseCount(moneyText.getText().toString());

            // The step keeps the sign of the difference. From 500 down to 0 it is -20. A
            // difference smaller than 25 in size truncates to 0 and becomes ±1.
            moneyStep = (this.targetMoney - displayedMoney) / UPDATE_RATE;
            if (moneyStep == 0) {
                moneyStep = this.targetMoney > displayedMoney ? 1 : -1;
            }
        }

        animateMoney();
    }

    public void setTargetGold(long targetGold) {
        if (this.targetGold != targetGold) {
            this.targetGold = targetGold;

            // Like money, gold resumes from the number on screen, read back through
            // TextFormatUtils.parseCount.
            displayedGold = TextFormatUtils.parseCount(goldText.getText().toString());

            goldStep = (this.targetGold - displayedGold) / UPDATE_RATE;
            if (goldStep == 0) {
                goldStep = this.targetGold > displayedGold ? 1 : -1;
            }
        }

        animateGold();
    }

    /**
     * Starts a new SaveOutfitTask for each click; it holds the shared loading dialog and command
     * protocol.
     */
    private class SaveClickListener implements View.OnClickListener {
        public final AvatarCreatorActivity activity;
        public final Dialog dialog;
        public final CommandProtocol protocol;

        public SaveClickListener(final AvatarCreatorActivity activity, final Dialog dialog,
                final CommandProtocol protocol) {
            this.activity = activity;
            this.dialog = dialog;
            this.protocol = protocol;
        }

        @Override
        public void onClick(final View view) {
            final SaveOutfitTask task = new SaveOutfitTask(activity, dialog, protocol);
            task.execute(new Void[] {});
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread before doInBackground runs, so the modal is
     * up while the command is built.
     */
    private class SaveOutfitTask extends AsyncTask<Void, Void, Void> {
        public final AvatarCreatorActivity activity;
        public final Dialog dialog;
        public final CommandProtocol protocol;

        public SaveOutfitTask(final AvatarCreatorActivity activity, final Dialog dialog,
                final CommandProtocol protocol) {
            this.activity = activity;
            this.dialog = dialog;
            this.protocol = protocol;
        }

        @Override
        public Void doInBackground(final Void... params) {
            // Copies the committed outfit's gender and four options into a new PlayerOutfit, so
            // any preview being shown is not what gets saved.
            final LocalPlayerOutfit outfit = activity.getOutfit();
            final Gender gender = outfit.gender;
            final OutfitOption body = outfit.body;
            final OutfitOption hair = outfit.hair;
            final OutfitOption top = outfit.top;
            final OutfitOption bottom = outfit.bottom;
            final PlayerOutfit playerOutfit = new PlayerOutfit(gender, body, hair, top, bottom);
            final String service = "profile.profile";
            final String command = "save_outfit";
            final boolean hasClientAndPlayer = true;
            final ArrayList<Object> arguments = new ArrayList<Object>();
            arguments.add(playerOutfit);
            // The activity is held through a WeakReference, so the Command does not keep the
            // activity alive. The protocol passed to this task goes with it. The task itself
            // returns nothing.
            new Command(new WeakReference(AvatarCreatorActivity.this), command, service,
                    arguments, hasClientAndPlayer, null, protocol);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }
    }

    /**
     * Disables both buttons before starting the task, which stops repeat clicks from stacking
     * saves or random requests; they are not re-enabled in this class.
     */
    private class RandomClickListener implements View.OnClickListener {
        public final AvatarCreatorActivity activity;
        public final View randomButton;
        public final View saveButton;

        public RandomClickListener(final AvatarCreatorActivity activity, final View randomButton,
                final View saveButton) {
            this.activity = activity;
            this.randomButton = randomButton;
            this.saveButton = saveButton;
        }

        @Override
        public void onClick(final View view) {
            ViewUtils2.setEnabled(saveButton, false);
            ViewUtils2.setEnabled(randomButton, false);
            final LocalPlayerOutfit outfit = activity.getOutfit();
            final Gender gender = outfit.gender;
            final RandomOutfitTask task = new RandomOutfitTask(activity, gender, null);
            task.execute();
        }
    }

    /**
     * Runs on the application's DatabaseAgent. doInBackground gets a DatabaseAdapter, and its
     * result is passed to onResult.
     */
    private class RandomOutfitTask extends DatabaseAgent.DatabaseTaskWithResult<LocalPlayerOutfit> {
        public final AvatarCreatorActivity activity;
        public final Gender gender;

        public RandomOutfitTask(final AvatarCreatorActivity activity, final Gender gender,
                final AnimateMoneyRunnable dummy) {
            // Qualified superclass constructor call, needed because DatabaseTaskWithResult is an
            // inner class of DatabaseAgent; it binds this task to the application's agent.
            RPGPlusApplication.getDatabaseAgent().super();
            this.activity = activity;
            this.gender = gender;
        }

        @Override
        public void onResult(final LocalPlayerOutfit result) {
            applyOutfit(activity, result);
        }

        @Override
        public LocalPlayerOutfit doInBackground(final DatabaseAdapter adapter) {
            // The gender label, lowercased, is the key used to filter options in the database.
            final String gender = this.gender.label.toLowerCase();
            // Each of the four categories gets one independent random option for the chosen
            // gender.
            final OutfitOption body = RPGPlusApplication.getCustomDatabaseTable().getRandomOutfitOption(adapter, "body", gender);
            final OutfitOption hair = RPGPlusApplication.getCustomDatabaseTable().getRandomOutfitOption(adapter, "hair", gender);
            final OutfitOption top = RPGPlusApplication.getCustomDatabaseTable().getRandomOutfitOption(adapter, "top", gender);
            final OutfitOption bottom = RPGPlusApplication.getCustomDatabaseTable().getRandomOutfitOption(adapter, "bottom", gender);
            final PlayerOutfit playerOutfit = new PlayerOutfit(this.gender, body, hair, top, bottom);
            // The random picks are turned into a full outfit through OutfitUtils on the
            // database thread. onResult then applies it to the activity.
            return OutfitUtils.getOutfit(adapter, playerOutfit);
        }
    }

    /**
     * Static entry point for the task's result; it goes through setOutfit, so any active preview
     * is also cleared.
     */
    public static void applyOutfit(final AvatarCreatorActivity activity,
            final LocalPlayerOutfit result) {
        activity.setOutfit(result);
    }
}
