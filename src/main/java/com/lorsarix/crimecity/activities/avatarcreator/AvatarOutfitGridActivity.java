/*
 * Abstract activity, hosted inside an AvatarCreatorActivity, that shows a grid of outfit options
 * for the avatar's gender, previews a tapped option on the avatar and runs the purchase flow for
 * priced ones. Subclasses pick the options through getOutfitList, and populateList loads them into
 * the adapter. onItemClick keeps a clone of the current outfit in mOldOutfit before applying the
 * option, so a cancel, a shortfall or a server error can roll the preview back through
 * unchangeOutfit. A confirmed purchase sends an unlock_outfit_option command, and its success
 * handler marks the option unlocked in the grid and in the data dictionary. Flinging the grid
 * pauses image loading in the visible cells.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.UnlockOutfitOptionResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CCNeedMoreMoneyDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.CCDataDictionary;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;

public abstract class AvatarOutfitGridActivity extends CCActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Parent activity that owns the outfit being edited; the cast in onCreate throws
     * ClassCastException if the parent is any other type.
     */
    private AvatarCreatorActivity mAvatarCreator;

    /**
     * Starts empty, so the first setGender call with a non-empty gender always loads the grid.
     */
    private String mSelectedGender = "";

    /**
     * Outfit as it was before the last tap; unchangeOutfit puts it back.
     */
    private CCPlayerOutfit mOldOutfit;
    /**
     * Option tapped last; onClickBuy and onActivityResult both read it.
     */
    private OutfitOption mSelectedOption;

    private GridView mGridView;
    private AvatarOutfitGridAdapter mAdapter;

    /**
     * Request codes that onActivityResult compares against to tell a gold purchase from a money
     * purchase.
     */
    private static final int REQUEST_BUY_BY_GOLD = 0;
    private static final int REQUEST_BUY_BY_MONEY = 1;

    /**
     * Created only when a priced option is tapped; onClickCancel and onClickBuy dismiss it.
     */
    private BuyOptionDialog mBuyOptionDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvatarCreator = (AvatarCreatorActivity) getParent();
        setContentView(R.layout.avatar_outfit_grid);
        mAdapter = new AvatarOutfitGridAdapter(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the gender again on each resume lets the grid follow a gender change made
        // elsewhere in the creator; setGender does nothing if the gender is unchanged.
        setGender(mAvatarCreator.getPlayerOutfit().mGender);
    }

    private void initViews() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
    }

    public void setGender(String gender) {
        if (!mSelectedGender.equals(gender)) {
            mSelectedGender = gender;
            // The player outfit's gender value is converted to the form used by outfit options
            // before the subclass query runs.
            populateList(getOutfitList(CCPlayerOutfit.getOutfitOptionGenderFromPlayerOutfitGender(gender)));
        }
    }

    /**
     * Returns the options to show for an outfit-option gender; a null result leaves the grid
     * unchanged.
     */
    abstract ArrayList<OutfitOption> getOutfitList(String gender);

    private void populateList(ArrayList<OutfitOption> outfits) {
        if (outfits != null) {
            // Turning notifications off stops each add from redrawing; the single
            // notifyDataSetChanged afterwards redraws once and turns them back on.
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
            for (OutfitOption outfit : outfits) {
                mAdapter.add(outfit);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void unchangeOutfit() {
        mAvatarCreator.setPlayerOutfit(mOldOutfit);
    }

    private CommandProtocol mBuyOutfitProtocol = new CommandProtocol() {

        @Override
        public void onCommandSuccess(CCCommandResponse response) {

            // The cast assumes the command's return value is an UnlockOutfitOptionResult.
            UnlockOutfitOptionResult result = (UnlockOutfitOptionResult) response.mReturnValue;

            // A null unlock leaves the grid, the data dictionary and the parent views untouched.
            if (result.mPlayerOutfitUnlock != null) {

                mAdapter.setNotifyOnChange(false);
                int count = mAdapter.getCount();

                // Every entry whose id matches is marked, not just the first one.
                for (int i = 0; i < count; i++) {
                    OutfitOption option = mAdapter.getItem(i);
                    if (option.mId == result.mPlayerOutfitUnlock.mOutfitOptionID) {
                        option.mIsUnlocked = true;
                    }
                }

                mAdapter.notifyDataSetChanged();

                ((CCDataDictionary) Game.data()).addUnlockOutfitOption(result.mPlayerOutfitUnlock.mOutfitOptionID);
                // Refreshes the parent so its views show the newly unlocked option.
                mAvatarCreator.updateViews();
            }

        }

        @Override
        public void onCommandError(CCCommandResponse response, String errorMessage, String debugStack) {
            // Any server failure rolls back the preview before the error is shown.
            unchangeOutfit();

            // custom error
            if (!"".equals(errorMessage)) {
                ErrorAlert.displayGenericError(errorMessage, AvatarOutfitGridActivity.this);
            }
            // default error
            else {
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), AvatarOutfitGridActivity.this);
            }
        }
    };

    /**
     * The option id is the command's only parameter; the reply goes to mBuyOutfitProtocol.
     */
    public void buyOutfitOption(OutfitOption option) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(option.mId);

        new CCCommand("unlock_outfit_option", "profile.profile", params, true, null, mBuyOutfitProtocol);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clone is taken before setOutfitOption, so the saved snapshot is separate from the
        // outfit being previewed.
        mOldOutfit = mAvatarCreator.getPlayerOutfit().clone();
        mSelectedOption = mAdapter.getItem(position);
        mAvatarCreator.setOutfitOption(mSelectedOption);

        // Free options (both costs zero) stay applied with no dialog, and nothing is sent to the
        // server.
        if (mSelectedOption.getGoldCost() > 0 || mSelectedOption.getMoneyCost() > 0) {

            mBuyOptionDialog = new BuyOptionDialog(this, mSelectedOption);
            mBuyOptionDialog.show();

        }
    }

    public void onClickCancel() {
        mBuyOptionDialog.dismiss();
        unchangeOutfit();
    }

    /**
     * Gold takes precedence: an option with both costs is checked and charged in gold only. For
     * example, with a gold cost of 5 and 3 gold, the preview is rolled back and the need-more-gold
     * dialog gets 5 and 3.
     */
    public void onClickBuy() {
        mBuyOptionDialog.dismiss();

        CCActivePlayer ap = CCGameInformation.getInstance().mActivePlayer;

        if (mSelectedOption.getGoldCost() > 0) {

            long playerGolds = ap.getGold();
            if (playerGolds < mSelectedOption.getGoldCost()) {
                unchangeOutfit();

                new CCNeedMoreGoldDialog(getParent(), mSelectedOption.getGoldCost(), playerGolds).show();

            } else {
                buyOutfitOption(mSelectedOption);
            }
        } else {
            long playerCash = ap.getMoney();
            if (playerCash < mSelectedOption.getMoneyCost()) {
                unchangeOutfit();

                new CCNeedMoreMoneyDialog(this, mSelectedOption.getMoneyCost(), playerCash).show();

            } else {
                buyOutfitOption(mSelectedOption);
            }
        }
    }

    /**
     * When a buy screen returns RESULT_BUY, the balance is checked again before the command is
     * sent; any other result code rolls the preview back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CCActivePlayer ap = CCGameInformation.getInstance().mActivePlayer;

        if (requestCode == REQUEST_BUY_BY_GOLD) {
            if (resultCode == BuyByGoldActivity.RESULT_BUY) {
                long playerGolds = ap.getGold();

                if (playerGolds < mSelectedOption.getGoldCost()) {
                    unchangeOutfit();

                    new CCNeedMoreGoldDialog(getParent(), mSelectedOption.getGoldCost(), playerGolds).show();

                } else {
                    buyOutfitOption(mSelectedOption);
                }
            } else {
                unchangeOutfit();
            }
        } else if (requestCode == REQUEST_BUY_BY_MONEY) {
            if (resultCode == BuyByMoneyActivity.RESULT_BUY) {
                long playerCash = ap.getMoney();

                if (playerCash < mSelectedOption.getMoneyCost()) {
                    unchangeOutfit();

                    new CCNeedMoreMoneyDialog(this, mSelectedOption.getMoneyCost(), playerCash).show();

                } else {
                    buyOutfitOption(mSelectedOption);
                }
            } else {
                unchangeOutfit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the parent, so the whole creator handles it instead of this child
        // alone.
        getParent().onBackPressed();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mGridView == view) {
            // Loading is paused only while the grid flings; an idle or touch-scroll state resumes
            // it.
            searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        }
    }

    /**
     * Only direct children, the cells on screen, are checked; a child without the image view is
     * skipped.
     */
    private void searchAsyncImageViews(ViewGroup viewGroup, boolean isPaused) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            AsyncImageView asyncImageView = (AsyncImageView) v.findViewById(R.id.iv_outfit_image);
            if (asyncImageView != null) {
                asyncImageView.setPaused(isPaused);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
