/*
 * Shows a building that is under construction, with its image, a countdown, a progress bar and the
 * gold price to finish it now, and lets the player pay to finish it at once. show starts the
 * countdown ticking and starts a once-per-second loop that refreshes the progress and the price;
 * dismiss stops both, and onTimeUp closes the dialog when the countdown ends. The instant button
 * checks the player's gold, then builds a construct_instantly command with this dialog as its
 * callback. The outcome arrives in onCommandSuccess or onCommandError, and each of them hides the
 * wait dialog and closes this one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.TimerTextView;

/**
 * This dialog informs the player that a building they are trying to tap on is currently under construction. It
 * provides an instant construct option
 */
public final class CantConstructDialog extends UncrashableDialog implements View.OnClickListener, CommandProtocol,
        TimerTextView.OnTimeUpListener {

    private final BuildingSprite                    buildingInstance;

    private final Activity                          activity;

    private final ProgressBar                       progressBar;

    private final TextView                          goldCostText;

    private final FormattingTimerTextView           timerText;

    /**
     * Full construction length in seconds, taken from the building's hours; it is the progress
     * bar's maximum and the divisor of the instant-cost fraction.
     */
    private final int                               totalSeconds;

    /**
     * Created on the constructing thread; it runs updateRunnable, and show and dismiss remove its
     * pending posts.
     */
    private final Handler                           handler     = new Handler();

    @Override
    public final void onTimeUp() {

        dismiss();
    }

    /**
     * Setup the dialog
     *
     * @param activity         The activity this dialog is associated with
     * @param buildingInstance The building that is under construction
     */
    public CantConstructDialog (Activity activity, BuildingSprite buildingInstance) {

        // Setup the dialog
        super(activity, R.style.Theme_Translucent_Dim);

        // Initialize the building instance
        this.buildingInstance = buildingInstance;
        this.activity = activity;

        // Setup the layout
        setContentView(R.layout.cant_construct_popup);

        BuildingProduction bProduction = buildingInstance.buildingObject;
        Building b = bProduction.building;

        // Setup the building image
        RPGPlusAsyncImageView buildingImage = (RPGPlusAsyncImageView) this.findViewById(R.id.cant_construct_building_imageview);
        buildingImage.loadPath(ImagePaths.storeBuildingPath(b.mBaseCacheKey));

        // Setup the title
        ((TextView) findViewById(R.id.cant_construct_title)).setText(String.format(activity.getResources().getString(
                R.string.cant_construct_is_under_construction), Game.identity(b.mName)));

        ((Button) findViewById(R.id.close_button)).setOnClickListener(this);
        findViewById(R.id.cant_construct_instantly_button).setOnClickListener(this);

        // Grab the progress bar and set it up
        progressBar = (ProgressBar) findViewById(R.id.cant_construct_progressbar);
        // The float product is truncated, so 0.001 hours (3.6 seconds) gives 3.
        totalSeconds = (int) (b.mHoursToConstruct * 3600.0f);
        progressBar.setMax(totalSeconds);

        // Setup the gold cost
        goldCostText = ((TextView) findViewById(R.id.cant_construct_gold_cost_textview));
        goldCostText.setText(String.valueOf(instantConstructionGoldCost()));

        // Setup the timer
        timerText = (FormattingTimerTextView) findViewById(R.id.cant_construct_complete_time_textview);
        timerText.setTimeFormatter(new CompactTimeFormatter(3, 4, false));
        // Remaining time is in seconds and the end time is in milliseconds on the store's clock;
        // 90 seconds left gives an end 90000 ms after the store's current time.
        timerText.endTime = bProduction.getTimeRemaining() * 1000L + Game.getStore().getCurrentTimeMillis();
        timerText.timeUpListener = this;

        // From and to alpha are both 0.6 with zero duration, so the button just dims instantly
        // while pressed and stays dim through fillAfter until ACTION_UP or ACTION_CANCEL clears it.
        final AlphaAnimation alphaDown = new AlphaAnimation(0.6f, 0.6f);
        alphaDown.setDuration(0);
        alphaDown.setFillAfter(true);

        // Returning false leaves the event unconsumed, so the button's onClick still fires after
        // the dim effect.
        View.OnTouchListener buttonListener = new View.OnTouchListener() {

            public boolean onTouch (View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(alphaDown);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearAnimation();
                    v.postInvalidate();
                }

                // Don't consume the event
                return false;
            }

        };
        findViewById(R.id.cant_construct_instantly_button).setOnTouchListener(buttonListener);


        final View layoutParent = findViewById(R.id.parent_layout);

        // Posted so it runs after layout; before then getHitRect would report the button's bounds
        // before they are laid out.
        layoutParent.post(new Runnable() {
            public void run () {

                Rect touchRect = new Rect();
                Button flipButton = (Button) findViewById(R.id.close_button);

                flipButton.getHitRect(touchRect);

                // Expand the close button's touch area in all directions
                touchRect.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                // Each compound assignment truncates the float dimension to fit the int rect
                // field.
                touchRect.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchRect.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchRect.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                TouchDelegate touchDelegate = new TouchDelegate(touchRect, flipButton);

                // The hit rect is in the parent's coordinates, so the delegate is set on the
                // parent, and only if that parent is a View.
                if (View.class.isInstance(flipButton.getParent())) {
                    ((View) flipButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public final void onClick (View v) {

        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            case R.id.cant_construct_instantly_button:
                PlayerStats mPlayerInfo = GameState.getInstance().player;
                int goldCost = this.instantConstructionGoldCost();

                // With enough gold the request goes out behind a wait dialog; otherwise
                // NeedMoreGoldDialog shows the price against the player's gold.
                if (mPlayerInfo.getGold() >= goldCost) {

                    int requestGoldCost = this.instantConstructionGoldCost();
                    Context context = getContext();
                    WaitProgressDialog.showDialog(context);

                    // The params carry the building id and the gold cost computed at click time.
                    new Command(new WeakReference(this.getContext()), "construct_instantly", "buildings.buildings",
                            Command.makeParams(this.buildingInstance.id, requestGoldCost), true,
                            new StringBuilder().append(requestGoldCost).toString(), this);
                } else {
                    new NeedMoreGoldDialog(this.activity, this.instantConstructionGoldCost(), mPlayerInfo.getGold()).show();
                }
                break;
        }
    }

    public final void onCommandError (CommandResponse response, String errorMessage, String title) {

        WaitProgressDialog.hideDialog();
        // A null or empty message shows no error dialog, but this dialog still closes.
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorDialogs.showError(errorMessage, activity);
        }
        dismiss();
    }

    public final void onCommandSuccess (CommandResponse response) {

        WaitProgressDialog.hideDialog();

        // The return value is expected to be a map whose player_building entry converts to a
        // PlayerBuilding.
        HashMap returnValue = (HashMap) response.mReturnValue;
        final PlayerBuilding newBuilding = RPGPlusApplication.getObjectMapper()
                .convertValue(returnValue.get("player_building"), PlayerBuilding.class);

        buildingInstance.buildingObject.setPlayerBuilding(newBuilding);
        // The construction is completed after its building is replaced, so production starts
        // from the new data.
        HoodManager.getInstance().scheduler.completeConstruction(buildingInstance);

        dismiss();
    }

    @Override
    public final void dismiss () {

        // Clearing the listener first keeps a late time-up from calling dismiss again.
        timerText.timeUpListener = null;
        timerText.stopTicking();
        // Without this the one-second loop would keep updating the views of a closed dialog.
        handler.removeCallbacks(updateRunnable);

        super.dismiss();
    }

    /**
     * Scales the building's full instant cost by the fraction of construction time left, rounded
     * up. With 7200 total seconds, 1800 left and a full cost of 40, the price is ceil(0.25 times
     * 40) = 10. Zero seconds left would give 0, so the floor of 1 applies.
     */
    protected final int instantConstructionGoldCost () {

        int maxGoldTocompleteNow = this.buildingInstance.buildingObject.playerBuilding.mGeneratedPlayerBuildingValues.mInstantConstructionGoldCost;

        // You can't have an instant construction for less than 1 gold
        return Math.max(1, (int) Math.ceil(((float) this.buildingInstance.buildingObject.getTimeRemaining())
                / totalSeconds * maxGoldTocompleteNow));
    }

    @Override
    public final void show () {

        super.show();
        timerText.startTicking(1000);
        // Removing first keeps a repeated show from starting a second loop.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    private final Runnable updateRunnable = new Runnable() {

        public final void run () {

            BuildingProduction bProduction = buildingInstance.buildingObject;

            // Clearing any queued copy before reposting keeps at most one pending run, whichever
            // caller posted it.
            handler.removeCallbacks(updateRunnable);

            // Shows elapsed seconds: 7200 total with 1800 left sets 5400, three quarters of the
            // bar.
            progressBar.setProgress((int) (totalSeconds - bProduction.getTimeRemaining()));

            goldCostText.setText(String.valueOf(instantConstructionGoldCost()));
            handler.postDelayed(updateRunnable, 1000);

        }
    };
}
