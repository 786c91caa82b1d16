/*
 * Shows a list of rivals and turns taps on a row into a mafia-size popup, an attack screen, or a
 * rob result handed back to the caller. On create it fills one RivalsListAdapter from the rival
 * list cached in CCGameInformation. If that cache is null or empty it starts a GetRivalsList
 * request, which fills the same adapter later. During the tutorial onCreate loads nothing and
 * attaches no adapter; setFakeRivals then swaps in a tutorial adapter and freezes the list. The
 * isClicked flag stops a second attack launch until the activity resumes, and the refresh button
 * always starts a new server load.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.RGRival;
import com.lorsarix.crimecity.util.ViewUtil;

import java.util.ArrayList;

/**
 * Displays Rival list
 */

public class BrowseRivalsActivity extends CCActivity implements View.OnClickListener, FontUser {
    // dialogs
    public static final int DIALOG_MAFIA_SIZE = 0;

    private ListView mListView;
    private Dialog mMafiaSizeDialog;
    private final Handler mHandler = new Handler();
    /**
     * Built at construction so onCreate can hand it to GetRivalsList before it is attached to the
     * list view. setFakeRivals replaces it, and onClick always reads whichever adapter is current.
     */
    private RivalsListAdapter mAdapter = new RivalsListAdapter(this);
    private Button mArrowAnchorButton;

    // make sure that no rivals are clicked twice due to a slow server response
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rivals_table_view);

        mListView = (ListView)findViewById(R.id.rivals_listview);
        mArrowAnchorButton = (Button)findViewById(R.id.rivals_arrow_anchor_button);
        applyFontToLayout();

        // If the player is progressing through the tutorial, fake rivals are set through setFakeRivals
        if (!Tutorial.getInstance().isProgressing()) {
            CCGameInformation gameInformationHandle = CCGameInformation.getInstance();
            // An empty cached list counts as missing, so a server answer with no rivals is fetched
            // again each time this screen opens.
            if ((gameInformationHandle.mRivalsList == null) || gameInformationHandle.mRivalsList.isEmpty()) {
                // Get Rivals from the Server
                new GetRivalsList(mHandler, BrowseRivalsActivity.this, mAdapter);
            }
            else {
                // Get Rivals from memory
                mAdapter.setList(gameInformationHandle.mRivalsList);
            }
            // GetRivalsList posts its adapter update through mHandler, so that update runs after
            // onCreate returns, when the adapter is already attached.
            mListView.setAdapter(mAdapter);

            // Try to expand the close button clickable area, so that it is up at the top.
            final View parent = findViewById(R.id.parent_layout);
            // Posted so it runs after the first layout pass, when the close button and parent have
            // their sizes.
            parent.post(new Runnable() {
                public void run() {
                    final Button closeButton = (Button)findViewById(R.id.rivals_close_button);
                    useTouchDelegate(closeButton, parent);
                }
            });
        }
    }

    /**
     * Used during tutorial. Disables the ListView scrolling and the refresh button
     * 
     * @param rivalsList the rivals to display
     */
    public void setFakeRivals(final ArrayList<RGRival> rivalsList) {
        // Get Rivals from the Tutorial
        mAdapter = new RivalsListAdapter(this, true);
        // Needs mListView, so it must be called after onCreate. onClick will now look rivals up in
        // this tutorial list.
        mAdapter.setList(rivalsList);
        mListView.setAdapter(mAdapter);

        // Disables scrolling
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch that reaches the list itself keeps it from scrolling.
                return true;
            }
        });
        mListView.setVerticalScrollBarEnabled(false); // just to make absolutely certain that we don't see the scroll bar

        // Disables the refresh button
        final Button button = (Button)findViewById(R.id.rivals_refresh_button);
        // Disabled so that a server load cannot replace the tutorial rivals in the adapter.
        ViewUtil.enableView(button, false);

        mListView.invalidateViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_MAFIA_SIZE:
                // The dialog is kept in a field so the close listener and the posted runnable
                // below can reach it.
                mMafiaSizeDialog = new Dialog(this, R.style.Theme_Translucent_Dim);
                mMafiaSizeDialog.setContentView(R.layout.mafia_size_popup);

                final TextView title = (TextView)mMafiaSizeDialog.findViewById(R.id.mafia_size_title_textview);
                title.setTypeface(FontManager.getFrankieFont());

                final TextView message = (TextView)mMafiaSizeDialog.findViewById(R.id.mafia_size_message_textview);
                message.setTypeface(FontManager.getVonnesFont());

                final Button closeButton = (Button)mMafiaSizeDialog.findViewById(R.id.mafia_size_close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMafiaSizeDialog.dismiss();
                    }
                });
                // Expand the button clickable area, so that it will be up at the top.
                final View parent = mMafiaSizeDialog.findViewById(R.id.parent_layout);
                // Deferred like the one in onCreate, so the dialog's views are laid out first.
                parent.post(new Runnable() {
                    public void run() {
                        final Button closeButton = (Button)mMafiaSizeDialog.findViewById(R.id.mafia_size_close_button);
                        useTouchDelegate(closeButton, parent);
                    }
                });
                return mMafiaSizeDialog;
            default:
                // Any id other than the mafia-size popup gets no dialog.
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rivals_table_mafia_imageview:
                this.showDialog(DIALOG_MAFIA_SIZE);
                break;

            case R.id.rivals_table_attack_button:
                // Only the first tap passes until onResume clears the flag, so a slow response
                // cannot launch two attack screens. The rob path below has no such guard.
                if (!isClicked) {
                    isClicked = true;
                    // The tag is the row index set by RivalsListAdapter.getView, and it indexes
                    // the current mAdapter.
                    int postion = (Integer)view.getTag();
                    RGRival rival = (RGRival)mAdapter.getItem(postion);
                    Intent intent = new Intent();
                    intent.setClass(this, AttackAnimationActivity.class);
                    intent.putExtra("rivalId", rival.mRivalId);
                    intent.putExtra("rivalImageUrl", rival.mImageURL);
                    intent.putExtra("rivalOutfit", rival.mOutfitBaseCacheKey);
                    intent.putExtra("rivalName", rival.mName);
                    intent.putExtra("rivalLevel", rival.mLevel);
                    this.startActivityForResult(intent, 1337);

                    Tutorial.getInstance().notifyComplete(Section.SELECT_RIVAL, this);
                }
                break;

            case R.id.rivals_table_rob_button:
                // Robbing opens no screen. It returns result code 1005 with the rival id and type
                // 17 to the caller, then closes this activity.
                int postion = (Integer)view.getTag();
                RGRival rival = (RGRival)mAdapter.getItem(postion);
                Intent intent = new Intent();
                intent.putExtra("com.lorsarix.crimecity.extras.rivalId", rival.mRivalId);
                intent.putExtra("com.lorsarix.crimecity.extras.type", 17);
                this.setResult(1005, intent);
                finish();
                break;
        }
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void refreshButtonOnClick(View v) {
        // Each tap sends a fresh request, which overwrites both the cached list and the adapter
        // contents.
        new GetRivalsList(mHandler, BrowseRivalsActivity.this, mAdapter);
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        // Forward the cancelable state to the close button visibility.
        super.setCancelable(isCancelable);

        // The lookup finds nothing if the content view is not set yet, and the null check covers
        // that case.
        final View closeButton = findViewById(R.id.rivals_close_button);
        if (closeButton != null) {
            // INVISIBLE hides the button but keeps its space in the layout.
            closeButton.setVisibility(isCancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public View getArrowAnchorView() {
        return mArrowAnchorButton;
    }

    @Override
    public void applyFontToLayout() {
        // Called from onCreate after setContentView, because both views must exist.
        final TextView tv = (TextView)findViewById(R.id.rivals_title_textview);
        tv.setTypeface(FontManager.getFrankieFont());

        // set serpentine font to the refresh button
        final Button b = (Button)findViewById(R.id.rivals_refresh_button);
        b.setTypeface(FontManager.getSerpentineFont());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the attack guard whenever this screen comes back to the front, for example on
        // return from the attack screen.
        isClicked = false;
    }
}
