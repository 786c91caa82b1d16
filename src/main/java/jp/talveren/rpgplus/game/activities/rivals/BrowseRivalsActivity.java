/*
 * Lists rivals the player can attack or rob, and starts the matching action. onCreate fills the
 * list from RivalData's cache or creates a RivalListLoader with the handler, this activity and the
 * adapter; showRivals swaps in a fresh adapter for a given result set. Row buttons share onClick
 * and find their rival by the Integer position stored in the view tag. An attack launches
 * AttackAnimationActivity for a result, and actionPending blocks repeat taps until onResume clears
 * it. A rob returns the rival id to the caller and finishes.
 */
package jp.talveren.rpgplus.game.activities.rivals;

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

import java.util.ArrayList;

import jp.talveren.rpgplus.font.FontUser;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.ViewUtils2;
import unnamed.TypefaceCache;
import unnamed.RivalData;
import unnamed.Rival;
import unnamed.RivalsAdapter;
import unnamed.RivalListLoader;
import unnamed.TutorialManager;
import unnamed.TutorialSection;

public class BrowseRivalsActivity extends CCActivity implements View.OnClickListener, FontUser {

    /** Keeps track of whether an action is currently pending */
    private boolean actionPending = false;

    private final Handler handler = new Handler();
    /**
     * Replaced in showRivals, and onClick always looks rivals up through this field, so tag
     * indices refer to whichever adapter was set last.
     */
    private RivalsAdapter adapter = new RivalsAdapter(this);
    private ListView rivalsListView;
    private Button arrowAnchorButton;

    /**
     * Id passed to showDialog; onCreateDialog builds the mafia size popup only for this value.
     */
    public static final int DIALOG_MAFIA_SIZE = 0;
    /**
     * Held as a field so the anonymous listener and Runnable inside onCreateDialog can reach the
     * dialog.
     */
    private Dialog mafiaSizeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rivals_table_view);
        rivalsListView = (ListView) findViewById(R.id.rivals_listview);
        arrowAnchorButton = (Button) findViewById(R.id.rivals_arrow_anchor_button);

        // Runs before the tutorial check, so fonts are applied on both paths.
        applyFontToLayout();

        // While the tutorial runs, fonts are applied but no adapter is set on the list and the
        // close button gets no touch delegate.
        if (TutorialManager.getInstance().active) {
            // On this path the list keeps no adapter unless showRivals is later called.
            return;
        }

        // If we already have rivals cached, display them.
        // Otherwise fetch them.
        RivalData rivalData = RivalData.getInstance();
        // An empty cached list counts the same as no cache, so a cache holding zero rivals leads
        // to a new loader on every create.
        if (rivalData.cachedRivals != null && !rivalData.cachedRivals.isEmpty()) {
            adapter.setRivals(rivalData.cachedRivals);
        } else {
            new RivalListLoader(handler, this, adapter);
        }

        // Set even when a load has only just begun, so the list may show empty until the adapter
        // is filled.
        rivalsListView.setAdapter(adapter);

        // Expand the touch target of the "close" button once the layout is posted
        final View parentLayout = findViewById(R.id.parent_layout);
        // Posting defers the work until after layout, when the close button has real bounds to
        // enlarge a touch delegate from.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                final View closeButton = BrowseRivalsActivity.this.findViewById(R.id.rivals_close_button);
                BrowseRivalsActivity.this.useTouchDelegate(closeButton, parentLayout);
            }
        });
    }

    /**
     * Shows a fixed result set: a fresh adapter holds the given rivals and the list is redrawn.
     */
    public final void showRivals(ArrayList<Rival> results) {
        adapter = new RivalsAdapter(this);
        adapter.setRivals(results);
        rivalsListView.setAdapter(adapter);
        // This listener returns true for every event that reaches the ListView's own touch
        // handling, so that handling never runs.
        rivalsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        rivalsListView.setVerticalScrollBarEnabled(false);
        ViewUtils2.setEnabled((Button) findViewById(R.id.rivals_refresh_button), false);
        rivalsListView.invalidateViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than DIALOG_MAFIA_SIZE.
        Dialog dialog = null;

        switch (id) {
            case DIALOG_MAFIA_SIZE:
                // Android keeps a dialog made through showDialog for reuse, so this setup runs
                // once per activity instance, not on each showDialog.
                mafiaSizeDialog = new Dialog(this, R.style.Theme_Translucent_Dim);

                mafiaSizeDialog.setContentView(R.layout.mafia_size_popup);

                final TextView popupTitle = (TextView) mafiaSizeDialog.findViewById(R.id.mafia_size_title_textview);
                popupTitle.setTypeface(TypefaceCache.getTypeface("frankie"));

                final TextView popupMessage = (TextView) mafiaSizeDialog.findViewById(R.id.mafia_size_message_textview);
                popupMessage.setTypeface(TypefaceCache.getTypeface("vonnes"));

                final Button okButton = (Button) mafiaSizeDialog.findViewById(R.id.mafia_size_close_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mafiaSizeDialog.dismiss();
                    }
                });

                // Expand the touch target of the "ok" button once the layout is posted
                final View parentLayout = mafiaSizeDialog.findViewById(R.id.parent_layout);
                // Deferred for the same layout reason as in onCreate, using the dialog's own
                // parent layout.
                parentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        final View closeButton = mafiaSizeDialog.findViewById(R.id.mafia_size_close_button);
                        BrowseRivalsActivity.this.useTouchDelegate(closeButton, parentLayout);
                    }
                });

                dialog = mafiaSizeDialog;
                break;
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rivals_table_mafia_imageview:
                // Show the information popup when the user clicks on the mafia size image
                showDialog(DIALOG_MAFIA_SIZE);
                break;
            case R.id.rivals_table_attack_button:
                // Set before the attack activity starts and cleared only in onResume, so a second
                // tap before returning does nothing.
                if (!actionPending) {
                    actionPending = true;
                    // Start an attack activity
                    int index = (Integer) view.getTag();
                    Rival rival = (Rival) adapter.getItem(index);
                    Intent intent = new Intent();
                    intent.setClass(this, AttackAnimationActivity.class);
                    intent.putExtra("rivalId", rival.id);
                    intent.putExtra("rivalImageUrl", rival.iconPath);
                    intent.putExtra("rivalOutfit", rival.portraitName);
                    intent.putExtra("rivalName", rival.name);
                    intent.putExtra("rivalLevel", rival.level);
                    startActivityForResult(intent, REQUEST_FINISH);

                    // Called after the attack activity is started, so tutorial progress is only
                    // reported for a launched attack.
                    TutorialManager.getInstance().notifyComplete(TutorialSection.SELECT_RIVAL, this);
                }
                break;
            case R.id.rivals_table_rob_button:
                // Unlike attack, this branch has no pending guard; it returns the rival id and
                // type 17 with RESULT_FINISH, then closes.
                int index = (Integer) view.getTag();
                Rival rival = (Rival) adapter.getItem(index);
                Intent robIntent = new Intent();
                robIntent.putExtra("jp.talveren.rpgplus.extras.rivalId", rival.id);
                robIntent.putExtra("jp.talveren.rpgplus.extras.type", 17);
                setResult(RESULT_FINISH, robIntent);
                finish();
                break;
        }
    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void refreshButtonOnClick(View v) {
        // Uses the current adapter field, which may be the one showRivals created.
        new RivalListLoader(handler, this, adapter);
    }

    public final void setCloseButtonVisible(boolean visible) {
        // Cancelability follows visibility, so hiding the close button also passes false to
        // setCancelable.
        super.setCancelable(visible);
        View closeButton = findViewById(R.id.rivals_close_button);
        if (closeButton != null) {
            // INVISIBLE rather than GONE keeps the button's layout space, so the header does not
            // shift; layouts without the button are skipped.
            closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final View getArrowAnchorButton() {
        return arrowAnchorButton;
    }

    @Override
    public void applyFontToLayout() {
        TextView title = (TextView) findViewById(R.id.rivals_title_textview);
        title.setTypeface(TypefaceCache.getTypeface("frankie"));

        Button refreshButton = (Button) findViewById(R.id.rivals_refresh_button);
        refreshButton.setTypeface(TypefaceCache.getTypeface("serpentine"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the attack guard when the user returns, for example from the attack screen.
        actionPending = false;
    }

}
