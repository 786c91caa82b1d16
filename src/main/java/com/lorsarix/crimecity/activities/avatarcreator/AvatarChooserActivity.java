/*
 * Lets the player pick a preset avatar and gender, preview it and save it to the server. Presets
 * come from CCGameInformation as per-gender lists of string lists: indexes 0 to 3 are body, hair,
 * top and bottom, and index 4 is the key used to build the preview image path. The random button
 * steps through the current gender's presets in a cycle, and the radio group switches gender; each
 * change rewrites mPlayerOutfit and mBaseCacheKey. Saving sends a "save_outfit" command; on
 * success the chosen image is copied to external storage, the outfit is stored globally and on the
 * map avatar, the CHOOSE_AVATAR tutorial section is completed and the activity finishes.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class AvatarChooserActivity extends CCActivity implements android.view.View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private final static String TAG = AvatarChooserActivity.class.getSimpleName();
	
	/**
	 * The outfit being edited; it is sent with the save command and becomes the global player
	 * outfit on success.
	 */
	private CCPlayerOutfit mPlayerOutfit = new CCPlayerOutfit();
	
	/**
	 * Kept separately per gender so that switching gender back shows the preset that was last
	 * picked for it.
	 */
	private int mLastMaleOutfitIndex = 0;
	private int mLastFemaleOutfitIndex = 0;
	/**
	 * initViews builds the first preview path from this starting value, because onCreate runs
	 * before onResume fills it from a preset.
	 */
	private String mBaseCacheKey = "male4";
	
	private Button mRandomButton;
	private Button mSaveButton;
	private RadioGroup mGenderRadioGroup;
	private RadioButton mMaleButton;
	private Dialog mCreatingDialog;
	
	private AsyncImageView mAvatarImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.avatar_chooser);
		setCancelable(false);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		CCGameInformation gameInfo = CCGameInformation.getInstance();

		// An empty list for either gender leaves nothing to show, so the chooser closes and marks
		// its tutorial step done instead of failing on get() below.
		if ( gameInfo.mMaleOutfits.size() == 0 || gameInfo.mFemaleOutfits.size() == 0) {
			finish();
			Tutorial.getInstance().notifyComplete(Section.CHOOSE_AVATAR, this);
			return;
		}
		
		// On the first resume both indexes are 0, so the first preset of the checked gender is
		// loaded.
		if(mMaleButton.isChecked()){
			mPlayerOutfit.mGender = "Male";
			ArrayList<String> randomOutfit = gameInfo.mMaleOutfits.get(mLastMaleOutfitIndex);
			mPlayerOutfit.mBody = randomOutfit.get(0);
			mPlayerOutfit.mHair = randomOutfit.get(1);
			mPlayerOutfit.mTop = randomOutfit.get(2);
			mPlayerOutfit.mBottom = randomOutfit.get(3);
			
			mBaseCacheKey = randomOutfit.get(4);
		} else {
			mPlayerOutfit.mGender = "Female";
			ArrayList<String> randomOutfit = gameInfo.mFemaleOutfits.get(mLastFemaleOutfitIndex);
			mPlayerOutfit.mBody = randomOutfit.get(0);
			mPlayerOutfit.mHair = randomOutfit.get(1);
			mPlayerOutfit.mTop = randomOutfit.get(2);
			mPlayerOutfit.mBottom = randomOutfit.get(3);
			
			mBaseCacheKey = randomOutfit.get(4);
		}
	}
	
	private void initViews(){
		mRandomButton = (Button) findViewById(R.id.b_avatar_random);
		mRandomButton.setOnClickListener(this);

		mSaveButton = (Button) findViewById(R.id.b_avatar_save);
		mSaveButton.setOnClickListener(this);
		
		mGenderRadioGroup = (RadioGroup) findViewById(R.id.avatar_gender_radiogroup);
		mGenderRadioGroup.setOnCheckedChangeListener(this);
		
		// Shown while the save command is pending; it is dismissed on success and cancelled on
		// error.
		mCreatingDialog = new Dialog(this,R.style.Theme_Translucent_Dim);
		mCreatingDialog.setContentView(R.layout.avatar_creating);
		
		mAvatarImage = (AsyncImageView) findViewById(R.id.iv_avatar);
		mAvatarImage.setUrl(AssetUtils.getProfileFullImagePath(mBaseCacheKey));
		
		// onResume reads this button's checked state to decide which gender list to use.
		mMaleButton = (RadioButton) findViewById(R.id.avatar_male_radiobutton);
	}
	
	public void setGender(String gender) {
		CCGameInformation sInstance = CCGameInformation.getInstance();
	
		mPlayerOutfit.mGender = gender;
		
		// Only the exact string "Male" selects the male list; any other value uses the female
		// list.
		if(mPlayerOutfit.mGender.equals("Male")){			
			ArrayList<String> randomOutfit = sInstance.mMaleOutfits.get(mLastMaleOutfitIndex);
			mPlayerOutfit.mBody = randomOutfit.get(0);
			mPlayerOutfit.mHair = randomOutfit.get(1);
			mPlayerOutfit.mTop = randomOutfit.get(2);
			mPlayerOutfit.mBottom = randomOutfit.get(3);
			
			mBaseCacheKey = randomOutfit.get(4);	
		} else {	
			ArrayList<String> randomOutfit = sInstance.mFemaleOutfits.get(mLastFemaleOutfitIndex);
			mPlayerOutfit.mBody = randomOutfit.get(0);
			mPlayerOutfit.mHair = randomOutfit.get(1);
			mPlayerOutfit.mTop = randomOutfit.get(2);
			mPlayerOutfit.mBottom = randomOutfit.get(3);
			
			mBaseCacheKey = randomOutfit.get(4);
		}
	    // Unlike onResume, this also refreshes the preview image.
	    mAvatarImage.setUrl(AssetUtils.getProfileFullImagePath(mBaseCacheKey));
	}
	
	private CommandProtocol mSaveOutfitProtocol = new CommandProtocol() {
		
		@Override
		public void onCommandSuccess(CCCommandResponse response) {
			InputStream is = null;
			try {
			// copy the chosen avatar image from the assets to the profile image on external storage
			is = getAssets().open(AssetUtils.getProfileFullImagePath(mBaseCacheKey));
			// mkdir creates only the final folder, so its parents must already exist; a failure
			// here surfaces as an IOException below, and the save still continues.
			File profile_full_directory = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/images/profile_full/");	
			if (!profile_full_directory.exists()){				
				profile_full_directory.mkdir();
			}
			// The target name is built from the key "profile", so each save overwrites the same
			// profile image file.
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Android/data/com.lorsarix.crimecity/files/" + AssetUtils.getProfileFullImagePath("profile"));
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			// Copies in 1024-byte chunks until read reports no more bytes.
			while ((readBytes = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readBytes);
			}
			fos.close();
			} catch(IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs whether or not the image copy succeeded.
			CCGameInformation.getInstance().mPlayerOutfit = mPlayerOutfit;
			
			// Without an area model the callback never runs, so the dialog is closed and the
			// activity finished directly in the else branch.
			if(CCMapCity.getInstance().mAreaModel != null ){
				CCMapCity.getInstance().mAreaModel.mAvatar.setPlayerOutfit(mPlayerOutfit, true, false, false, new WorkDoneCallback(){
					@Override
					public void onWorkDone() {
						Tutorial.getInstance().notifyComplete(Section.CHOOSE_AVATAR, this);
						
						// The dismiss is guarded because the window may already be gone; finish
						// sits in finally so the activity closes even if dismiss throws.
						try{
							if ( mCreatingDialog != null && mCreatingDialog.isShowing() ) {
								mCreatingDialog.dismiss();
							}
						} catch (Exception e) {
							final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
							final PrintStream ps = new PrintStream(outStream);
							e.printStackTrace(ps);
							Logger.logError("AvatarChooserActivity Exception: " + outStream.toString());
						
						} finally {
							finish();
						}
					}
				});
			} else {
				Tutorial.getInstance().notifyComplete(Section.CHOOSE_AVATAR, AvatarChooserActivity.this);
				if ( mCreatingDialog != null && mCreatingDialog.isShowing() ) {
					mCreatingDialog.dismiss();
				}
				finish();
			}			
		}
		
		@Override
		public void onCommandError(CCCommandResponse response, String errorMessage,String requestType) {
						
			try{
				// Any exception while cancelling or showing the alert is swallowed, so the error
				// path cannot crash the activity.
				mCreatingDialog.cancel();				
					// The alert is shown only while the activity is not finishing; a message with
					// no text is replaced by the generic server error string.
					if (AvatarChooserActivity.this.isFinishing() == false) {				
						if (!"".equals(errorMessage)) {
						ErrorAlert.displayGenericError(errorMessage, AvatarChooserActivity.this);					
						} else {
						ErrorAlert.displayGenericError(getString(R.string.generic_server_error), AvatarChooserActivity.this);					
						}					
					}				
			}
			catch (Exception e) {				
			}
			
		}
	};

	
	@Override
	public void onClick(View v) {
		CCGameInformation sInstance = CCGameInformation.getInstance();
		
		// Buttons are told apart by identity against the stored references.
		if(v == mRandomButton){
			ArrayList<String> randomOutfit;
			
			if(mPlayerOutfit.mGender.equals("Male")){
				// Wraps around the list: with 5 presets and index 4, (1 + 4) % 5 = 0 returns to
				// the first preset.
				mLastMaleOutfitIndex = (1+mLastMaleOutfitIndex)%(sInstance.mMaleOutfits.size());
				
				randomOutfit = sInstance.mMaleOutfits.get(mLastMaleOutfitIndex);
				mPlayerOutfit.mBody = randomOutfit.get(0);
				mPlayerOutfit.mHair = randomOutfit.get(1);
				mPlayerOutfit.mTop = randomOutfit.get(2);
				mPlayerOutfit.mBottom = randomOutfit.get(3);
				
				mBaseCacheKey = randomOutfit.get(4);
			} else {
				mLastFemaleOutfitIndex = (1+mLastFemaleOutfitIndex)%(sInstance.mFemaleOutfits.size());
				
				randomOutfit = sInstance.mFemaleOutfits.get(mLastFemaleOutfitIndex);
				mPlayerOutfit.mBody = randomOutfit.get(0);
				mPlayerOutfit.mHair = randomOutfit.get(1);
				mPlayerOutfit.mTop = randomOutfit.get(2);
				mPlayerOutfit.mBottom = randomOutfit.get(3);
				
				mBaseCacheKey = randomOutfit.get(4);
			}
		    mAvatarImage.setUrl(AssetUtils.getProfileFullImagePath(mBaseCacheKey));
		} else if(v == mSaveButton) {
			// The dialog is shown before the command is sent so it covers the wait for the server
			// reply.
			mCreatingDialog.show();
			new CCCommand(
					"save_outfit",
					"profile.profile",
					CCCommand.makeParams(mPlayerOutfit),					
					true,
					null,
					mSaveOutfitProtocol
					);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked ID leaves the outfit unchanged.
		switch(checkedId){
			case R.id.avatar_male_radiobutton:
				setGender("Male");
				break;
			case R.id.avatar_female_radiobutton:
				setGender("Female");
				break;
		}
		
	}
}
