/*
 * Lets a new player pick a gender and cycle through preset outfit groups, then saves the choice to
 * the server. Each group is a list of names: entries 0 to 3 name the body, hair, top and bottom
 * options, and entry 4 names the profile image. onResume and setGender pick the group for the
 * current gender and run LoadOutfitTask, which looks up the four options in the database and
 * writes them into the shared outfit object. The Save button sends a "save_outfit" command. On
 * success saveProtocol copies the chosen profile image to external storage, applies the outfit to
 * the game and closes the screen.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ImagePaths;
import unnamed.BaseDialog;
import unnamed.ErrorDialogs;
import unnamed.Gender;
import unnamed.HoodManager;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.LocalPlayerOutfit;
import unnamed.GameState;

public class AvatarChooserActivity extends CCActivity implements View.OnClickListener {
    private static final String TAG = AvatarChooserActivity.class.getSimpleName();

    // --------------------
    // Layout items
    // --------------------

    private Button maleButton;
    /**
     * The gender buttons get their click listeners in onResume and setGender, not in onCreate.
     */
    private Button femaleButton;
    private Button randomButton;
    private Button saveButton;
    private RPGPlusAsyncImageView avatarImage;

    private Dialog loadingDialog;

    // --------------------
    // Member fields
    // --------------------

    private LocalPlayerOutfit outfit = new LocalPlayerOutfit();
    /**
     * Index of the current group in gameState.nameGroups, used for the male gender. It is kept
     * separately from femaleIndex, so switching gender and back returns to the same group.
     */
    private int maleIndex = 0;
    /**
     * Index of the current group in gameState.textGroups, used for every non-male gender.
     */
    private int femaleIndex = 0;
    /**
     * Default image shown by onCreate before onResume reads entry 4 of the chosen group.
     * saveProtocol copies whatever image this names when the save succeeds.
     */
    private String avatarImageName = "male4";

    // --------------------
    // Overrides
    // --------------------

    @Override
    public void onClick(View view) {
        GameState gameState = GameState.getInstance();

        // the Save button
        if (view == saveButton) {
            // The dialog is dismissed or cancelled in saveProtocol's callbacks once the server
            // answers.
            loadingDialog.show();
            // make a Command for adding the player_outfit to the user
            PlayerOutfit outfit_options = new PlayerOutfit(outfit.gender, outfit.body, outfit.hair, outfit.top, outfit.bottom);
            // construct, then execute the command
            Command saveOutfitCommand = new Command(new WeakReference(this), "save_outfit", "profile.profile", Command.makeParams(outfit_options), true, null,
                    saveProtocol);

            // the Male button
        }
        else if (view == maleButton) {
            // The male button has a listener only while female is selected, so this runs only on
            // an actual change of gender.
            setGender(Gender.MALE);

            // the Female button
        }
        else if (view == femaleButton) {
            setGender(Gender.FEMALE);

            // the Random button
        }
        else if (view == randomButton) {
            // increment the name pack index
            // (the circular definition of % insures the index will always be within bounds)
            List<String> textNames;
            if (outfit.gender.equals(Gender.MALE)) {
                // The index advances by one and wraps to the start. With 3 groups, index 2 becomes
                // (2 + 1) % 3 = 0.
                maleIndex = (maleIndex + 1) % gameState.nameGroups.size();
                textNames = gameState.nameGroups.get(maleIndex);
            }
            else {
                femaleIndex = (femaleIndex + 1) % gameState.textGroups.size();
                textNames = gameState.textGroups.get(femaleIndex);
            }

            // load the new names into the outfit
            new LoadOutfitTask(textNames, outfit).executeFor(this);

            // The image name is read straight from the group, not from LoadOutfitTask's results,
            // so each group needs at least five entries.
            avatarImageName = textNames.get(4);
            avatarImage.loadPath(ImagePaths.profileFullPath(avatarImageName));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_chooser);
        setCancelable(false);

        randomButton = (Button) findViewById(R.id.b_avatar_random);
        randomButton.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.b_avatar_save);
        saveButton.setOnClickListener(this);

        // A single dialog is created here and reused by every save attempt.
        loadingDialog = new BaseDialog(this, R.style.Theme_Translucent_Dim);
        loadingDialog.setContentView(R.layout.avatar_creating);

        avatarImage = (RPGPlusAsyncImageView) findViewById(R.id.iv_avatar);
        avatarImage.loadPath(ImagePaths.profileFullPath(avatarImageName));

        maleButton = (Button) findViewById(R.id.avatar_male_radiobutton);
        femaleButton = (Button) findViewById(R.id.avatar_female_radiobutton);
    }

    @Override
    public void onResume() {
        super.onResume();

        GameState gameState = GameState.getInstance();
        // With no groups for either gender there is nothing to choose, so the screen closes and
        // the start tutorial section is reported complete.
        if (gameState.nameGroups.size() == 0 || gameState.textGroups.size() == 0) {

            finish();
            TutorialManager.getInstance().notifyComplete(TutorialSection.START, this);

        }
        else {
            // get a reference to the selected outfit
            outfit = GameState.getInstance().playerState;
            List<String> textNames;

            // set the Male/Female buttons and load the corresponding names into the outfit
            if (outfit.gender.equals(Gender.MALE)) {
                // Removing the listener from the selected gender's button makes it inert; only the
                // other button can trigger setGender.
                maleButton.setBackgroundResource(R.drawable.button_male_on);
                femaleButton.setBackgroundResource(R.drawable.button_female);
                maleButton.setOnClickListener(null);
                femaleButton.setOnClickListener(this);
                textNames = gameState.nameGroups.get(maleIndex);
            }

            else {
                maleButton.setBackgroundResource(R.drawable.button_male);
                femaleButton.setBackgroundResource(R.drawable.button_female_on);
                maleButton.setOnClickListener(this);
                femaleButton.setOnClickListener(null);
                textNames = gameState.textGroups.get(femaleIndex);
            }

            new LoadOutfitTask(textNames, outfit).executeFor(this);
            // The image view is not reloaded here, but the name is recorded so that saveProtocol
            // copies the image for this group.
            avatarImageName = textNames.get(4);
        }
    }

    /**
     * Sets the gender on the outfit and then runs the same button and group selection as onResume.
     * The group index for the new gender is left unchanged, so that gender's last group is shown.
     */
    private void setGender(Gender newGender) {
        GameState gameState = GameState.getInstance();

        // set the Male/Female buttons and load the corresponding names into the outfit
        outfit.gender = newGender;
        List<String> textNames;
        if (outfit.gender.equals(Gender.MALE)) {
            maleButton.setBackgroundResource(R.drawable.button_male_on);
            femaleButton.setBackgroundResource(R.drawable.button_female);
            maleButton.setOnClickListener(null);
            femaleButton.setOnClickListener(this);
            textNames = gameState.nameGroups.get(maleIndex);
        }
        else {
            maleButton.setBackgroundResource(R.drawable.button_male);
            femaleButton.setBackgroundResource(R.drawable.button_female_on);
            maleButton.setOnClickListener(this);
            femaleButton.setOnClickListener(null);
            textNames = gameState.textGroups.get(femaleIndex);
        }

        new LoadOutfitTask(textNames, outfit).executeFor(this);

        avatarImageName = textNames.get(4);
        // Unlike onResume, this also refreshes the displayed image at once.
        avatarImage.loadPath(ImagePaths.profileFullPath(avatarImageName));
    }

    // --------------------
    // Protocols
    // --------------------

    private final CommandProtocol saveProtocol = new CommandProtocol() {
        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            // save the image
            InputStream assetInputStream = null;
            try {
                // get the profile_full image from assets so we can save it
                assetInputStream = getAssets().open(ImagePaths.profileFullPath(avatarImageName));

                // create the folder and file for the new profile asset
                File profileFullDir = new File(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER
                                + "images/profile_full/");
                // mkdir creates only the last directory, so the cache folder above it must already
                // exist for the copy to succeed.
                if (!profileFullDir.exists()) {
                    profileFullDir.mkdir();
                }
                // The chosen image is always written under the fixed name "profile", replacing any
                // earlier saved image.
                File profileFullFile = new File(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER
                                + ImagePaths.profileFullPath("profile"));
                FileOutputStream profileFullOutputStream = new FileOutputStream(profileFullFile);

                // copy the asset to the file
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetInputStream.read(buffer)) > 0) {
                    profileFullOutputStream.write(buffer, 0, length);
                }
                profileFullOutputStream.close();
            }
            catch (IOException e) {
                // A failed copy is only printed. The outfit is still applied and the screen still
                // closes below.
                e.printStackTrace();
            }
            finally {
                if (assetInputStream != null) {
                    try {
                        assetInputStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // update the player's outfit in GameState and in the area
            GameState.getInstance().playerState = outfit;
            // The model is reloaded only when an area is loaded; otherwise only GameState is
            // updated.
            if (HoodManager.getInstance().area != null) {
                HoodManager.getInstance().area.pathfinder.loadModel(outfit, true, false, null);
            }

            TutorialManager.getInstance().notifyComplete(TutorialSection.START, this);

            loadingDialog.dismiss();
            finish();
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String error, String errorCode) {
            loadingDialog.cancel();

            // When the server sends an empty message, a generic error string is shown instead.
            if (!"".equals(error)) {
                ErrorDialogs.showError(error, AvatarChooserActivity.this);
            }
            else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), AvatarChooserActivity.this);
            }
        }
    };

    // --------------------
    // Tasks
    // --------------------

    /**
     * Change the clothes options.
     */
    final class LoadOutfitTask extends DatabaseAgent.DatabaseTask {
        /**
         * Names in group order: index 0 body, 1 hair, 2 top, 3 bottom. Entry 4, the image, is not
         * used here.
         */
        private final List<String> optionIds;
        private final LocalPlayerOutfit outfit;

        private LoadOutfitTask(List<String> optionIds, LocalPlayerOutfit outfit) {
            // DatabaseTask is an inner class of DatabaseAgent, so the agent from the application
            // is given as the enclosing instance for the superclass constructor.
            RPGPlusApplication.getDatabaseAgent().super();
            this.optionIds = optionIds;
            this.outfit = outfit;
        }

        @Override
        protected final void doInBackground(DatabaseAdapter databaseAdapter) {
            // get the new option and name pack for index 0,1,2,3 then load it into the current outfit
            String bodyName = optionIds.get(0), hairName = optionIds.get(1), topName = optionIds.get(2), bottomName = optionIds.get(3);
            // Each name is looked up together with its option type, so the same name under a
            // different type yields a different option.
            OutfitOption body = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, bodyName, "body");
            OutfitOption hair = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, hairName, "hair");
            OutfitOption top = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, topName, "top");
            OutfitOption bottom = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, bottomName, "bottom");
            // The four fields are assigned only after all four lookups have run.
            outfit.body = body;
            outfit.hair = hair;
            outfit.top = top;
            outfit.bottom = bottom;
        }
    }

}
