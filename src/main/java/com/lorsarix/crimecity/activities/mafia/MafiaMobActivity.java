package com.lorsarix.crimecity.activities.mafia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.MafiaMobResult;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the player's neighbors (mob), lets each be removed or visited, and pages in more from the
 * server in batches of NUMBER_TO_SHOW through the "Show More" footer.
 */
public class MafiaMobActivity extends CCActivity implements View.OnClickListener {
    private static final int NUMBER_TO_SHOW = 50;
    // The adapter that will provide our data to the list view
    private MafiaMobListAdapter mAdapter = new MafiaMobListAdapter(this);
    // The list view
    private ListView mListView;
    // The "Show More" button footer
    private View showMoreMafiaView;
    // Progress Dialog for communication with the server
    private ProgressDialog mProgressDialog;
    // The main list of mafia, copied from the neighbors held by CCGameInformation
    private List<CCPlayer> mList;
    // The rows fetched with "Show More", which CCGameInformation does not hold
    private List<CCPlayer> mMoreList = new ArrayList<CCPlayer>();
    // Used to remove a mob after the command has been executed
    private CCPlayer mRemovedMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_mob);
        mListView = (ListView) findViewById(R.id.mafia_mob_listview);
        showMoreMafiaView = getLayoutInflater().inflate(R.layout.mafia_mob_footer, mListView, false);
        showMoreMafiaView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getMoreNeighbors();
            }
        });
        // The footer is added before setAdapter so the ListView wraps the adapter with the footer
        // included.
        mListView.addFooterView(showMoreMafiaView);
        // Add any neighbors currently in CCGameInformation
        populateList();
        mListView.setAdapter(mAdapter);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume rebuilds the list from CCGameInformation, then appends the rows fetched with
        // "Show More" that were never stored there.
        populateList();
        switchViews();
    }

    private void populateList() {
        // mList is a fresh copy, so adding or removing rows here never alters CCGameInformation's
        // list except where done explicitly.
        ArrayList<CCPlayer> neighbors = CCGameInformation.getInstance().mNeighbors;
        // Clear the list
        mList = new ArrayList<CCPlayer>();
        // Bring in the new neighbors
        for (CCPlayer mob : neighbors) {
            mList.add(mob);
        }
        mList.addAll(mMoreList);
        // Set the newly updated list to our CCPlayer class member list, then update the adapter
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        // The dialog is created here, cancellable, and kept for reuse; removeMob and
        // getMoreNeighbors call show() on this same instance.
        mProgressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.mafia_please_wait), true, true);
        switchViews();
        mProgressDialog.cancel();
    }

    private void switchViews() {
        TextView noMobText = (TextView) findViewById(R.id.no_mob_textview);
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        ((TextView) showMoreMafiaView.findViewById(R.id.mafia_more_textview)).setText(getString(R.string.mafia_load_more_description,
                player.getClanSize(), player.mPaidClanSize));
        // Do not show the "Show More" button once the list holds all unpaid clan members
        if ((mAdapter.getCount() == (player.getClanSize() - player.mPaidClanSize - 1)) && mAdapter.getCount() != 0) {
            // hide the show more button and the no-mob text
            showMoreMafiaView.setVisibility(View.GONE);
            noMobText.setVisibility(View.GONE);
        } else if (mAdapter.getCount() > 0) {
            // we know our list has mobs in it, so make the noMobText view not visible
            noMobText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            showMoreMafiaView.setVisibility(View.VISIBLE);
        } else {
            noMobText.setVisibility(View.VISIBLE);
            showMoreMafiaView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
        ((MafiaActivity) getParent()).updateMafiaNum();
    }

    // OnClick handler for specific remove and visit mob buttons
    public void onClick(View view) {
        // The position of the selected mob in the List. We'll use this to grab the CCPlayer model from the adapter
        int position;
        // The CCPlayer model that represents the selected Mob
        CCPlayer mob;

        switch (view.getId()) {
        case R.id.remove_mob_button:
            // The tag is the row position set in MafiaMobListAdapter.getView.
            position = (Integer) view.getTag();
            mob = (CCPlayer) mAdapter.getItem(position);
            confirmRemove(mob, position);
            break;
        case R.id.visit_mob_button:
            position = (Integer) view.getTag();
            mob = (CCPlayer) mAdapter.getItem(position);
            visitMob(mob);
            break;
        }
    }

    private void confirmRemove(final CCPlayer mob, final int position) {
        Resources res = this.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
        builder.setTitle(res.getString(R.string.mafia_confirm_remove_neighbor))
                .setMessage(res.getString(R.string.mafia_are_you_sure_you_want_to_remove_neighbor, mob.mUsername)).setCancelable(true)
                .setPositiveButton(res.getString(R.string.mafia_yes_im_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        removeMob(mob, position);
                    }
                }).setNegativeButton(res.getString(R.string.mafia_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void removeMob(CCPlayer mob, int position) {
        mProgressDialog.show();
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mob.mPlayerID);
        mRemovedMob = mob;
        new CCCommand("remove_neighbor", "neighbors.neighbors", params, true, null, mNeighborRemoveProtocol);
    }

    private void visitMob(CCPlayer mob) {
        Intent intent = new Intent();
        // Extra type 16 and result code 1005 are read by whatever receives the parent's result;
        // both must stay in step with that receiver.
        intent.putExtra("com.lorsarix.crimecity.extras.type", 16);
        intent.putExtra("com.lorsarix.crimecity.extras.playerId", mob.mPlayerID);
        // Hand the visit request back through the parent activity's result
        getParent().setResult(1005, intent);
        finish();
    }

    private CommandProtocol mNeighborRemoveProtocol = new CommandProtocol() {
        public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
            mProgressDialog.cancel();
            // An empty message falls back to the generic server error string.
            if (!"".equals(errorMessage)) {
                // there was an error message from the server, display it
                ErrorAlert.displayGenericError(errorMessage, MafiaMobActivity.this);
            } else {
                // no message came with the error, so just show a string resource
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), MafiaMobActivity.this);
            }
        }

        public void onCommandSuccess(CCCommandResponse response) {
            // The shared neighbor list is updated too, otherwise the next onResume repopulation
            // would bring the removed mob back.
            CCGameInformation.getInstance().mNeighbors.remove(mRemovedMob);
            // Removal goes by the mob itself, so a rebuild of mList in between drops the right row.
            mList.remove(mRemovedMob);
            mMoreList.remove(mRemovedMob);
            // switchViews runs before the adapter is refreshed, but mAdapter already holds mList
            // itself, so its count reflects the removal.
            switchViews();
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
            ((MafiaActivity) getParent()).updateMafiaNum();
            mProgressDialog.cancel();
        }
    };

    private void getMoreNeighbors() {
        mProgressDialog.show();
        // The offset counts from 1, so with 50 rows loaded the next request starts at 51.
        int numberToStartFrom = mAdapter.getCount() + 1;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(NUMBER_TO_SHOW);
        params.add(numberToStartFrom);
        new CCCommand("get_neighbors_by_most_recent", "neighbors.neighbors", params, true, null, mNeighborByMostRecent);
    }

    private CommandProtocol mNeighborByMostRecent = new CommandProtocol() {
        public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
            mProgressDialog.cancel();
            // An empty message falls back to the generic server error string.
            if (!"".equals(errorMessage)) {
                // there was an error message from the server, display it
                ErrorAlert.displayGenericError(errorMessage, MafiaMobActivity.this);
            } else {
                // no message came with the error, so just show a string resource
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), MafiaMobActivity.this);
            }
        }

        public void onCommandSuccess(CCCommandResponse response) {
            // The cast assumes this command always returns a MafiaMobResult.
            MafiaMobResult mResult = (MafiaMobResult) response.mReturnValue;
            ArrayList<CCPlayer> mNeighbors = mResult.mNeighbors;
            // Add the new list to our main list.
            for (CCPlayer mob : mNeighbors) {
                mList.add(mob);
                mMoreList.add(mob);
            }
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
            switchViews();
            mProgressDialog.cancel();
        }
    };
}
