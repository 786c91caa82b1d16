/*
 * Runs one scratch-card round. It shows a wait dialog, loads the symbol icons, background, scratch
 * surface and flavor image, and reveals the controls once the background has loaded. Finishing the
 * scratch, pressing okay, or pressing back before scratching all go to onScratchDone, which finds
 * the won prize and shows it, loading item prizes from the database off the main thread. The
 * scratched flag gates closing and cost refreshes, rewardShowing blocks back presses while an item
 * prize loads, and while resumed the activity observes the ScratcherManager to refresh the
 * buy-more cost.
 */
package jp.talveren.rpgplus.common.activity.scratcher;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.ScratchableImageView;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.offers.OfferActivity;
import jp.talveren.uilib.button.OnOneOffClickListener;
import jp.talveren.uilib.image.AsyncImageView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.NeedMoreGoldDialog;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;
import unnamed.ScratcherManager;
import unnamed.ScratcherPurchaser;
import unnamed.ScratcherWinDialog;
import unnamed.ViewUtils2;
import unnamed.WaitProgressDialog;
import unnamed.YesNoDialogBuilder;

public class ScratcherMainActivity extends CCActivity implements Observer {
    /**
     * Extras key under which callers pass the PlayerScratcher parcelable.
     */
    public static final String SCRATCHER_KEY = "SCRATCHER";
    static final String logTag = ScratcherMainActivity.class.getSimpleName();
    public Scratcher scratcher;
    public PlayerScratcher playerScratcher;
    public ScratchableImageView scratcherImage;
    public RPGPlusAsyncImageView flavorImage;
    public View okayButton;
    public View closeDialogButton;
    public ImageButton infoButton;
    public View videoOffersButton;
    public RelativeLayout buyMoreButtonLayout;
    public View scratcherBoxes;
    /**
     * Set true once the background image loads; when true, loadScratcherImages reveals the views
     * directly instead of loading the assets again.
     */
    public boolean assetsLoaded;
    /**
     * Set only in onScratchDone; the close button, back handling and observer updates all check
     * it.
     */
    public boolean scratched;
    private RPGPlusAsyncImageView backgroundImage;
    private CustomTextView costTextView;
    /**
     * True from the start of the reward item's database lookup until its onPostExecute runs.
     */
    boolean rewardShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_popup"));
        // The wait dialog stays up until the background asset has loaded and showRevealedViews()
        // runs, or the screen closes.
        WaitProgressDialog.showDialog(this);
        videoOffersButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "video_offers_button"));
        flavorImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "flavor_image"));
        backgroundImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "background_imageview"));

        assetsLoaded = false;
        okayButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        okayButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onScratchDone();
            }
        });
        costTextView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_cost_textview"));
        buyMoreButtonLayout = (RelativeLayout) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_more_button_layout"));

        buyMoreButtonLayout.setOnClickListener(buyMoreClickListener);

        closeDialogButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_dialog_button"));
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonOnClick();
            }
        });
        // Stays hidden until onScratchDone shows it.
        closeDialogButton.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();

        // Try to get the PlayerScratcher from the intent, otherwise get it from GameState
        playerScratcher = (PlayerScratcher) bundle.getParcelable(SCRATCHER_KEY);
        if (playerScratcher != null && playerScratcher.scratcher != null) {
            scratcher = playerScratcher.scratcher;
        } else {
            ScratcherManager sm = GameState.getInstance().scratcherManager;
            // In this branch playerScratcher may still be null; later code reads its combo and
            // items, so the activity closes when there is none.
            scratcher = sm.scratcher;
            if (playerScratcher == null) {
                WaitProgressDialog.hideDialog();
                finish();
                return;
            }
        }

        scratcherImage = (ScratchableImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_image"));
        // The surface calls this listener when the player finishes scratching it.
        scratcherImage.setDoneListener(doneListener);

        infoButton = (ImageButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_info_bt"));
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ScratcherMainActivity.this, ScratcherInfoActivity.class);
                // Sends this player's own item list so the payout tab shows that set.
                intent.putParcelableArrayListExtra(ScratcherPayoutTabActivity.INTENT_EXTRA_SCRATCHER_ITEMS, playerScratcher.scratcherItems);
                startActivity(intent);
            }
        });

        scratcherBoxes = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_boxes"));

        scratched = false;

        // Runs last because it needs playerScratcher, scratcher and every view found above.
        loadScratcherImages();
    }

    /**
     * Binds each combo symbol to the view named scratcher_image_N, with N counting from 1; for
     * example a three-symbol combo fills scratcher_image_1 to scratcher_image_3, so the layout
     * needs one such view per symbol. On the first load it starts the background load, whose
     * listener later reveals the views; otherwise it reveals them at once.
     */
    public void loadScratcherImages() {
        int i = 1;
        for (String scratchSymbol : playerScratcher.scratcherCombo) {
            String viewId = "scratcher_image_" + i;
            final RPGPlusAsyncImageView asyncImageView = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, viewId));
            asyncImageView.loadPath(ImagePaths.scratcherIconPath(scratchSymbol));
            i++;
        }

        updateCostLabel();

        if (!assetsLoaded) {
            // Passing true marks this as the first attempt, so a failure retries with a generic
            // background.
            backgroundImage.setOnImageViewLoadListener(new AssetLoadListener(true));
            backgroundImage.loadPath(ImagePaths.scratcherDialogPath(scratcher.baseCacheKey));

            scratcherImage.cacheKey = scratcher.baseCacheKey;

            scratcherImage.setupScratcherSurface();

            flavorImage.loadPath(ImagePaths.scratcherFlavorPath(scratcher.flavorCacheKey));
        } else {
            showRevealedViews();
        }
    }

    public void closeButtonOnClick() {
        // Before scratching, the close action does nothing.
        if (scratched) {
            finish();
        }
    }

    public final ScratchableImageView.DoneListener doneListener = new ScratchableImageView.DoneListener() {

        @Override
        public void handleDoneEvent(ScratchableImageView.ScratchDoneEvent e) {
            onScratchDone();
        }
    };

    /**
     * Hides the surface and clears its done listener so a later surface event cannot run this
     * again, then marks the card scratched. It finds the item whose id matches
     * playerScratcher.scratcherItemId. A positive itemId loads a database item and shows a win
     * dialog, a zero or negative one builds a currency prize from its type, and no match shows an
     * error dialog. Finally it swaps the okay button for close and, for the selected scratcher,
     * buy-more.
     */
    private void onScratchDone() {
        final PlayerStats playerStats = GameState.getInstance().player;
        scratcherImage.setVisibility(View.INVISIBLE);
        scratcherImage.clearDoneListener();
        scratched = true;

        // Find the prize the player won among the scratcher's items
        int winningPrizeID = playerScratcher.scratcherItemId;
        ScratcherItem winningPrize = null;
        // The first matching item wins; with no match winningPrize stays null.
        for (ScratcherItem scratcherItem : playerScratcher.scratcherItems) {
            if (scratcherItem.scratcherItemId == winningPrizeID) {
                winningPrize = scratcherItem;
                break;
            }
        }

        if (winningPrize != null) {
            if (winningPrize.itemId > 0) {
                // Set before the task starts so onBackPressed ignores back until onPostExecute
                // clears it.
                rewardShowing = true;
                final ScratcherItem wonItem = winningPrize;
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    Item rewardItem;

                    @Override
                    protected void doInBackground(DatabaseAdapter databaseAdapter) {
                        rewardItem = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, wonItem.itemId);
                    }

                    @Override
                    protected void onPostExecute() {
                        rewardShowing = false;
                        if (rewardItem != null) {
                            DisplayItem displayItem = new DisplayItem(rewardItem, wonItem);
                            // The expiry comes from GameState.timestampsById, looked up by the
                            // reward item's id.
                            displayItem.setExpiryTime(GameState.getInstance().timestampsById.get(rewardItem.mId));
                            // Flags the display item when the player holds exactly one of this
                            // item.
                            if (playerStats.getItemCount(rewardItem.mId) == 1) {
                                displayItem.setFlagged(true);
                            }
                            new ScratcherWinDialog(ScratcherMainActivity.this, displayItem).show();
                        } else {
                            new YesNoDialogBuilder(ScratcherMainActivity.this)
                                    .setMessage(ScratcherMainActivity.this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_error_reward_cannot_be_displayed")))
                                    .setTitle(ScratcherMainActivity.this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_error_title"))).showDialog();
                        }
                    }
                }.executeFor(this);
            } else {
                // A zero or negative itemId means the prize is currency of the kind named by
                // winningPrize.type.
                DisplayItem displayItem = new DisplayItem(ScratcherItem.createVirtualCurrencyItem(winningPrize.type), winningPrize);
                new ScratcherWinDialog(this, displayItem).show();
            }
        } else {
            new YesNoDialogBuilder(this).setMessage(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_error_reward_cannot_be_displayed")))
                    .setTitle(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "scratcher_error_title"))).showDialog();
        }

        okayButton.setVisibility(View.GONE);

        // Buy-more appears only when this card is the manager's active scratcher.
        if (isSelectedScratcher()) {
            buyMoreButtonLayout.setVisibility(View.VISIBLE);
        }

        ViewUtils2.setVisibility(closeDialogButton, View.VISIBLE);
    }

    /**
     * True only when the manager has an active scratcher and its id equals this card's id; a card
     * opened for any other scratcher gets false.
     */
    private boolean isSelectedScratcher() {
        ScratcherManager sm = GameState.getInstance().scratcherManager;
        return sm.isScratcherActive() && sm.scratcher != null && sm.scratcher.scratcherId == scratcher.scratcherId;
    }

    /**
     * Reveals the card views and the okay button and keeps buy-more hidden until scratching. The
     * offers button is shown only when the offer wall or video offers are enabled. It ends by
     * dismissing the wait dialog opened in onCreate.
     */
    private void showRevealedViews() {
        ViewUtils2.setVisibility(flavorImage, View.VISIBLE);
        ViewUtils2.setVisibility(videoOffersButton, View.VISIBLE);
        ViewUtils2.setVisibility(scratcherImage, View.VISIBLE);
        ViewUtils2.setVisibility(infoButton, View.VISIBLE);
        ViewUtils2.setVisibility(scratcherBoxes, View.VISIBLE);

        ViewUtils2.setVisibility(okayButton, View.VISIBLE);
        ViewUtils2.setVisibility(buyMoreButtonLayout, View.INVISIBLE);

        if (GameState.getInstance().sharedGameProperties.enableOfferWall || GameState.getInstance().sharedGameProperties.enableVideoOffers) {
            ViewUtils2.setVisibility(videoOffersButton, View.VISIBLE);
            videoOffersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ScratcherMainActivity.this, OfferActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            ViewUtils2.setVisibility(videoOffersButton, View.INVISIBLE);
        }

        WaitProgressDialog.hideDialog();
    }

    /**
     * Returns true only when the player lacks gold and NeedMoreGoldDialog is shown; for example
     * with goldCost 50 and gold 30 the dialog gets 50 and 30. Starting a purchase, or an inactive
     * manager, returns false.
     */
    public final OnOneOffClickListener buyMoreClickListener = new OnOneOffClickListener() {

        @Override
        public boolean onOneClick(View view) {
            GameState state = GameState.getInstance();

            // Does nothing when the manager has no active scratcher.
            if (state.scratcherManager.isScratcherActive()) {
                if (state.player.getGold() < state.scratcherManager.scratcher.goldCost) {
                    new NeedMoreGoldDialog(ScratcherMainActivity.this, state.scratcherManager.scratcher.goldCost, state.player.getGold()).show();
                    return true;
                } else {
                    new ScratcherPurchaser(new WeakReference<>(ScratcherMainActivity.this), state.scratcherManager.scratcher.goldCost).purchase();
                }
            }

            return false;
        }
    };

    /**
     * For the selected card, shows the manager's current gold cost; for any other card, hides the
     * buy-more layout and leaves the label as it is.
     */
    private void updateCostLabel() {
        if (isSelectedScratcher()) {
            costTextView.setText(String.valueOf(GameState.getInstance().scratcherManager.scratcher.goldCost));
        } else {
            ViewUtils2.setVisibility(buyMoreButtonLayout, View.INVISIBLE);
        }
    }

    /**
     * The first listener, with primary set, reacts to a failed load by retrying the generic
     * "scratcher" dialog background with a non-primary listener; a second failure closes the
     * activity. Success on either attempt marks the assets loaded and reveals the views.
     */
    final class AssetLoadListener implements AsyncImageView.OnImageViewLoadListener {
        private final boolean primary;

        public AssetLoadListener(boolean primaryCacheKey) {
            primary = primaryCacheKey;
        }

        @Override
        public void onStartSlowLoading(int id, AsyncImageView imageView) {
        }

        @Override
        public void onLoadingFailed(int id, AsyncImageView imageView) {
            if (primary) {
                backgroundImage.setOnImageViewLoadListener(new AssetLoadListener(false));
                backgroundImage.loadPath(ImagePaths.scratcherDialogPath("scratcher"));
            } else {
                WaitProgressDialog.hideDialog();
                finish();
            }
        }

        @Override
        public void onLoadingSuccess(int id, AsyncImageView imageView, BitmapDrawable image) {
            assetsLoaded = true;
            showRevealedViews();
        }
    }

    /**
     * Before scratching, buy-more is hidden anyway, so manager changes are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (scratched) {
            updateCostLabel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScratcherManager sm = GameState.getInstance().scratcherManager;
        // Registered here and removed in onPause, so updates arrive only while this screen is in
        // the foreground.
        sm.addObserver(this);
        // Picks up any cost change that happened while the screen was paused.
        updateCostLabel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScratcherManager sm = GameState.getInstance().scratcherManager;
        sm.deleteObserver(this);
    }

    @Override
    public void onBackPressed() {
        // Back before scratching reveals the prize instead of leaving.
        if (!scratched) {
            onScratchDone();
        } else {
            // Don't let the back button dismiss the dialog while
            // the reward is still being loaded
            if (!rewardShowing) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // scratcherImage is still null when onCreate finishes before finding it; clearing the
        // listener stops the surface from calling onScratchDone after finish.
        if (scratcherImage != null && doneListener != null) {
            scratcherImage.clearDoneListener();
        }

        super.finish();
    }

}
