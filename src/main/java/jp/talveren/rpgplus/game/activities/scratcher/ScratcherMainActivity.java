/*
 * Runs one scratch card: the player scratches or taps OK, the finish is reported to the server
 * once, and the reward is then shown. On open, refreshUi draws the card's symbols and the expected
 * reward from the local database, and it sets up the limited-event countdown or the offers button.
 * Any of three triggers sends the single finish request: a done scratch, the OK button or Back.
 * The requestInFlight flag and the removal of the done listener keep it to one request, and an
 * error restores both for a retry. canClose turns true only after a successful reply, and it
 * decides whether Close and Back leave straight away. finish() stops the countdown and clears the
 * views, so replies that arrive later return early.
 */
package jp.talveren.rpgplus.game.activities.scratcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.Scratcher;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.dialog.ExitDialog;
import jp.talveren.rpgplus.game.offers.OfferActivity;
import jp.talveren.rpgplus.common.ui.ScratchableImageView;
import jp.talveren.uilib.button.ThrottleOnClickListener;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ExtendedCardPopulatorFactory;
import unnamed.ErrorDialogs;
import unnamed.GameContext;
import unnamed.ItemCardData;
import unnamed.LoadingIndicator;
import unnamed.NumberFormatter;
import unnamed.ScratcherGoldConfirmationDialog;
import unnamed.ScratcherRewardDialog;
import unnamed.ScratcherRewardResolver;
import unnamed.ScratcherRewardResult;
import unnamed.ServerClock;
import unnamed.FormatTimeFormatter;

public class ScratcherMainActivity extends CCActivity {

    /**
     * Read from the "SCRATCHER" parcel extra in onCreate. It is also the lock object in
     * requestScratchFinish.
     */
    public Scratcher scratcher;
    public ScratchableImageView scratchView;
    public Button closeButton;
    public boolean isFree;
    /**
     * Set only after the server reports success; while false, Close does nothing and Back asks for
     * confirmation.
     */
    public boolean canClose;
    
    private Button okButton;
    private ImageButton infoButton;
    private Button videoOffersButton;
    private RelativeLayout buyMoreLayout;
    private FrameLayout limitedPanel;

    /**
     * True from the moment a finish request is sent until its reply is handled, which stops a
     * second request.
     */
    boolean requestInFlight;
    private CountdownTask countdownTask;

    /**
     * Fires when the player finishes scratching. It is removed once a request starts and set again
     * after an error.
     */
    public final ScratchableImageView.DoneListener doneListener = new ScratchableImageView.DoneListener() {
        @Override
        public void handleDoneEvent(ScratchableImageView.ScratchDoneEvent event) {
            requestScratchFinish();
        }
    };

    private final CommandProtocol commandProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(final CommandResponse commandResponse, final String error, final String errorTitle) {
            LoadingIndicator.hide();
            // The player may have left meanwhile; finish() has then cleared the views.
            if (isFinishing()) {
                return;
            }

            if (!"".equals(error)) {
                ErrorDialogs.showError(error, ScratcherMainActivity.this);
            } else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), ScratcherMainActivity.this);
            }

            // Resetting the flag and the listener lets the player scratch again and resend, even
            // though the scratch view stays hidden.
            canClose = false;
            requestInFlight = false;
            scratchView.setDoneListener(doneListener);
        }

        @Override
        public void onCommandSuccess(final CommandResponse commandResponse) {
            LoadingIndicator.hide();
            // The player may have left meanwhile; finish() has then cleared the views.
            if (isFinishing()) {
                return;
            }
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) commandResponse.mReturnValue;
            // When the reply's success flag is false, no reward dialog is shown and canClose stays
            // false, but the buttons below still change.
            if ((Boolean) map.get("success")) {
                final String rewardType = (String) map.get("reward_type");
                final Integer rewardQuantity = (Integer) map.get("reward_quantity");

                // Money and respect rewards are shown from the returned quantity. Any other type
                // is taken to be an item and looked up by its id.
                if (rewardType.equalsIgnoreCase("money") || rewardType.equalsIgnoreCase("respect")) {
                    ScratcherRewardDialog dialog = new ScratcherRewardDialog(ScratcherMainActivity.this, rewardType, rewardQuantity);
                    dialog.show();
                } else {
                    final Integer rewardItemId = (Integer) map.get("reward_item_id");
                    RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                        Item item;

                        @Override
                        protected void doInBackground(DatabaseAdapter adapter) {
                            item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, rewardItemId);
                        }

                        @Override
                        protected void onFinished() {
                            // An item that is missing or has id 0 shows no dialog, but canClose is
                            // still set.
                            if (this.item != null && this.item.mId != 0) {
                                ScratcherRewardDialog dialog = new ScratcherRewardDialog(ScratcherMainActivity.this, rewardType, item);
                                dialog.show();
                            }
                        }
                    }.start(ScratcherMainActivity.this);
                }

                canClose = true;
            }

            //done with animation and all show the takeover view
            okButton.setVisibility(View.GONE);
            buyMoreLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            requestInFlight = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scratcher_popup);

        videoOffersButton = (Button) findViewById(R.id.video_offers_button);
        
        limitedPanel = (FrameLayout) findViewById(R.id.scratcher_limited_panel);

        okButton = (Button) findViewById(R.id.okay_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do a quick scratch
                requestScratchFinish();
            }
        });

        buyMoreLayout = (RelativeLayout) findViewById(R.id.buy_more_button_layout);
        // The throttled listener limits repeated taps, so one tap opens one gold purchase
        // confirmation for this scratcher.
        buyMoreLayout.setOnClickListener(new ThrottleOnClickListener() {
            @Override
            public void doOnClick(final View v) {

                final ScratcherGoldConfirmationDialog scratcherRequestGoldConfirmationDialog = new ScratcherGoldConfirmationDialog(new WeakReference<>(ScratcherMainActivity.this), scratcher.mId, scratcher.mGoldCost, scratcher.mLevel);
                scratcherRequestGoldConfirmationDialog.showConfirmation(ScratcherMainActivity.this);
            }
        });

        closeButton = (Button) findViewById(R.id.close_dialog_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeButtonOnClick();
            }
        });
        // Close is hidden until the server reply arrives.
        closeButton.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // The extra must be present; there is no fallback if the bundle or the parcel is missing.
        scratcher = (Scratcher) extras.getParcelable("SCRATCHER");

        scratchView = (ScratchableImageView) findViewById(R.id.scratcher_image);
        scratchView.setDoneListener(doneListener);

        infoButton = (ImageButton) findViewById(R.id.scratcher_info_bt);
        infoButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch help for scratcher
                Intent intent = new Intent();
                intent.setClass(ScratcherMainActivity.this, ScratcherInfoActivity.class);
                intent.putExtra("SCRATCHER_LEVEL", scratcher.mLevel);
                startActivity(intent);
            }
        });

        isFree = scratcher.mIsFree;

        canClose = false;

        // Must run after all views are looked up and the scratcher is read, since it uses both.
        refreshUi();
    }

    public void closeButtonOnClick() {
        // Ignored until a successful reply, even when the button is visible.
        if (canClose) {
            this.finish();
        }
    }

    //hides the scratch view and sends a request to the server
    //reporting the scratch as done.
    private void requestScratchFinish() {
        // Hidden before the lock is taken, so every trigger hides the card even when a request is
        // already in flight.
        scratchView.setVisibility(View.INVISIBLE);

        synchronized (scratcher) {
            // Removing the listener first means that further scratch events cannot call back in
            // while this request is pending.
            scratchView.clearDoneListener(); // no more scratch requests

            if (!requestInFlight) {
                requestInFlight = true;

                LoadingIndicator.show(this);

                // The command sends the scratcher id and its unique id, while the readable
                // parameter text is the id followed by 0, for example "12, 0".
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(scratcher.mId);
                params.add(scratcher.mUniquId);

                StringBuilder paramFormat = new StringBuilder();
                paramFormat.append(scratcher.mId);
                paramFormat.append(", ").append(0);
                
                new Command(new WeakReference<Context>(this), "finish_scratch", "scratchers.scratchers", params, true, paramFormat.toString(),
                        commandProtocol);
            }
        }
    }

    public void refreshUi() {
        // Populate scratcher graphics
        for (int x = 0, i = 1; x < scratcher.mScratcherCombo.size(); x++, i++) {
            String key = scratcher.mScratcherCombo.get(x);
            RPGPlusAsyncImageView mercImage = (RPGPlusAsyncImageView) this.findViewById(getResources().getIdentifier("scratcher_image_" + i, "id", getPackageName()));
            mercImage.loadPath(getIconPath(key));
        }

        //show the reward
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            ScratcherRewardResult result;

            @Override
            protected void doInBackground(final DatabaseAdapter adapter) {
                boolean useLimitedMode = false;
                int level = scratcher.mLevel;
                List<ScratcherReward> rewardList = RPGPlusApplication.getCustomDatabaseTable().getScratcherRewardsInStore(adapter);
                // Only rewards that match the scratcher's level remain, and the first of them is
                // the one shown.
                rewardList = GameContext.getInstance().filterScratcherRewards(level, rewardList);

                if (!rewardList.isEmpty()) {
                    ScratcherRewardResolver.Mode mode;
                    // a running limited event may force its own reward mode
                    if (GameContext.getInstance().isLimitedScratcherActive()
                            && ScratcherRewardResolver.Mode.isValid(GameContext.getInstance().limitedScratcherMode)) {
                        // The event's mode string is upper-cased to match the enum constant names;
                        // it is used only when isValid accepts it, and otherwise the default mode
                        // applies.
                        mode = ScratcherRewardResolver.Mode.valueOf(GameContext.getInstance().limitedScratcherMode.toUpperCase());
                        useLimitedMode = true;
                    } else {
                        mode = ScratcherRewardResolver.Mode.getDefault();
                    }
                    result = ScratcherRewardResolver.resolve(adapter, rewardList.get(0), mode, useLimitedMode);
                } else {
                    // With no matching reward, onFinished shows nothing and the reward area keeps
                    // its layout defaults.
                    result = null;
                }
            }

            @Override
            protected void onFinished() {

                if ( result!= null  && result.isItem) {
                    //This is an item reward, so we need to display the card.
                    final Item item = result.item;

                    // An item card is drawn only for a found item with a nonzero id.
                    if (item != null && item.mId != 0) {
                        final View view = findViewById(R.id.scratcher_activity_layout);
                        ExtendedCardPopulatorFactory.getInstance().createCardPopulator(view).populate(new ItemCardData(result.item));
                    }
                } else if (result != null) {
                    findViewById(R.id.item_stats_layout).setVisibility(View.INVISIBLE);
                    RPGPlusAsyncImageView itemImage = (RPGPlusAsyncImageView) findViewById(R.id.item_imageview);
                    // Money shows a dollar sign before the formatted quantity and respect shows
                    // the number alone. Other non-item types leave the title unchanged.
                    if (result.rewardType.compareTo("money") == 0) {
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_cash_currency));
                        TextView tv = (TextView) findViewById(R.id.title_textview);
                        tv.setText("$" + NumberFormatter.format((long) result.quantity));
                    } else if (result.rewardType.compareTo("respect") == 0) {
                        itemImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_respect));
                        TextView tv = (TextView) findViewById(R.id.title_textview);
                        tv.setText("" + NumberFormatter.format((long) result.quantity));
                    }
                }

                if (result != null ) {
                    TextView tv = (TextView) findViewById(R.id.reward_text);
                    tv.setText(getString(R.string.scratcher_reward_text));
                    RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(R.id.reward_type_image);
                    image.loadPath(getIconPath(result.iconKey));
                }

            }
        }.start(this);
        
     // Make any changes for Time Limit or Video Offers
        if (GameContext.getInstance().isLimitedScratcherActive()) {
            // Challenge ends soon...
            limitedPanel.setVisibility(View.VISIBLE);
            videoOffersButton.setVisibility(View.INVISIBLE);
            
            TextView tv = (TextView) findViewById(R.id.scratcher_limited_title);
            tv.setText(getString(R.string.scratcher_limited_text));
            tv = (TextView) findViewById(R.id.scratcher_limited_timer);
            
            // The null check keeps repeated refreshUi calls from scheduling a second countdown.
            if(countdownTask == null) {
                countdownTask = new CountdownTask(tv, GameContext.getInstance().limitedScratcherEndDate.getTime());
                // Repeats on the server clock's scheduler, with an interval argument of one
                // second; finish and onDestroy cancel it.
                ServerClock.getScheduler().scheduleRepeating(countdownTask, 1L, TimeUnit.SECONDS);
            }
        } else if ( GameContext.getInstance().areOffersDisabled()) {
            videoOffersButton.setVisibility(View.INVISIBLE);
            limitedPanel.setVisibility(View.INVISIBLE);
        } else {
            limitedPanel.setVisibility(View.INVISIBLE);
            // Either the offer wall or video offers being enabled is enough to show the one
            // button, which opens OfferActivity.
            if ( GameContext.getInstance().config.enableOfferWall || GameContext.getInstance().config.enableVideoOffers ) {
                videoOffersButton.setVisibility(View.VISIBLE);
                videoOffersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ScratcherMainActivity.this, OfferActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                //neither enabled
                videoOffersButton.setVisibility(View.INVISIBLE);
            }
        }

        // show ok button and hide take over panel
        this.okButton.setVisibility(View.VISIBLE);
        // Starts in the pre-scratch state; a reply later hides OK and shows the buy-more panel and
        // Close.
        this.buyMoreLayout.setVisibility(View.INVISIBLE);

        // buy more button to be the cost
        CustomTextView textGoldCost = (CustomTextView) findViewById(R.id.scratcher_cost_textview);
        // Shows the gold cost of another scratch, which the buy-more panel offers.
        textGoldCost.setText(scratcher.mGoldCost + "");
    }
    
    // Local helper class that handles the special challenge countdown timer
    final class CountdownTask implements Runnable{
        private final TextView timerView;
        private final long endSeconds;
        
        private CountdownTask(final TextView timerViewIn, final long endDateIn){
            this.timerView = timerViewIn;
            // The end date is stored in whole seconds to match the server clock's seconds.
            this.endSeconds = endDateIn / 1000;
        }
        
        @Override
        public void run() {
            // The remaining time is clamped at 0 and turned back into milliseconds for the
            // formatter. For example, an end of 1,000,000 s with the clock at 999,940 s formats
            // 60,000 ms, and once the end has passed it stays at 0.
            this.timerView.setText(new FormatTimeFormatter("%1$dd:%2$02dh:%3$02dm:%4$02ds").format(Math.max(this.endSeconds - ServerClock.getClock().getCurrentTimeSeconds(), 0) * 1000L));
        }
    }

    /**
     * Back button logic
     */
    @Override
    public void onBackPressed() {

        //dont allow back button while scratching
        if (scratchView.getVisibility() == View.VISIBLE) {
            // Back while the card is showing acts like OK: it sends the finish request and does
            // not leave.
            requestScratchFinish();
        } else if (canClose) {
            super.onBackPressed();
        } else {
            // Before a successful reply, leaving needs confirmation; onExit goes through the
            // activity's normal back handling.
            ExitDialog dialog = new ExitDialog(this, new ExitDialog.ExitCallback() {
                @Override
                public void onExit() {
                    ScratcherMainActivity.super.onBackPressed();
                }
            });

            dialog.show();
        }
    }

    /**
     * Unbind resources
     */
    @Override
    public void finish() {
        if (countdownTask != null) {
            // Cancelled here as well as in onDestroy; whichever runs first clears the field, so
            // the other does nothing.
            ServerClock.getScheduler().cancel(countdownTask);
            countdownTask = null;
        }
        if (scratchView != null && doneListener != null) {
            scratchView.clearDoneListener();
        }
        // Fields are cleared; a server reply that arrives later returns before it reads them, and
        // the done listener was removed above.
        scratcher = null;
        scratchView = null;
        
        closeButton = null;
        buyMoreLayout = null;
        okButton = null;
        infoButton = null;
        videoOffersButton = null;
        limitedPanel = null;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (countdownTask != null) {
            ServerClock.getScheduler().cancel(countdownTask);
            countdownTask = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the asset path from a combo or reward key; for example, key "gun" gives
     * images/scratchers/icon_gun.png.
     */
    static String getIconPath(final String key) {
        return "images/scratchers/icon_" + key + ".png";
    }
}
