package com.lorsarix.crimecity.activities.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.MenuActivity;
import com.lorsarix.crimecity.activities.addfunds.Purchaser;
import com.lorsarix.crimecity.activities.addfunds.PurchaserDelegate;
import com.lorsarix.crimecity.activities.goals.GoalBrowserActivity;
import com.lorsarix.crimecity.activities.rivals.BrowseRivalsActivity;
import com.lorsarix.crimecity.backgroundloader.BackgroundLoaderService;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.loading.AreaLoadListener;
import com.lorsarix.crimecity.game.model.graphics.Hotspot;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.media.CCMediaService;
import com.lorsarix.crimecity.ui.widget.FloatingTextsView;
import com.lorsarix.crimecity.util.ViewUtil;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import java.util.ArrayList;

/**
 * The older version's map screen: the GL map of the current area with the HUD over it. It opens
 * on the player's hood; the HUD buttons open the menu, the goals and the rivals. The renderer takes
 * the splash and travel covers away once the map is drawn.
 */
public class MapViewActivity extends CCActivity {

    /** The kinds of area the map can show; CCGameController keeps the current one. */
    public enum TravelType {
        INVALID, HOOD, NEIGHBOR, RIVAL, PVE
    }

    public CCMapView mMapView;
    public FloatingTextsView mFloatingTextsViewFloating;
    /** The hood's expansion corners; the renderer sets them when it lays out the hood floor. */
    public volatile Hotspot mSWHotSpot;
    public volatile Hotspot mSEHotSpot;

    public View mRivalsButton;
    public View mMainMenuButton;
    public View mHoodAreaTravelButton;
    public View mHoodAreaTextView;
    public View mGoalTextView;
    public View mGoalButton;

    private final Handler mHandler = new Handler();
    private View mDimView;
    private View mTravelPopup;
    private View mSplashScreen;
    private ImageView mGoalArrow;
    private Purchaser mPurchaser;

    private volatile boolean mTraveling;
    /** The login ends when the first area, the player's hood, has arrived. */
    private volatile boolean mLoginInProgress = true;
    private boolean mActivityAlive;

    /**
     * Collects every loot item lying on the current map, then runs the callback (if any).
     */
    public static class LootCollector implements Runnable {
        private final MapViewActivity mActivity;
        private final WorkDoneCallback mCallback;

        public LootCollector(final MapViewActivity activity, final WorkDoneCallback callback) {
            mActivity = activity;
            mCallback = callback;
        }

        @Override
        public void run() {
            // Each activate removes the item from the area, so the items are walked in a copy.
            for (final MapItem item : new ArrayList<MapItem>(CCMapCity.getInstance().mAreaModel.mMapItems)) {
                item.activate(mActivity);
            }
            if (mCallback != null) {
                mCallback.onWorkDone();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_mapview);
        mActivityAlive = true;

        mMapView = (CCMapView) findViewById(R.id.mapview_map);
        mMapView.setMapViewActivity(this);
        mFloatingTextsViewFloating = (FloatingTextsView) findViewById(R.id.floating_textview);
        mDimView = findViewById(R.id.travel_popup_dim_background);
        mTravelPopup = findViewById(R.id.travel_popup_content);
        mSplashScreen = findViewById(R.id.mapview_loading);
        mGoalArrow = (ImageView) findViewById(R.id.mapview_attention_arrow);

        mRivalsButton = findViewById(R.id.rivals_button);
        mMainMenuButton = findViewById(R.id.mapview_menu_button);
        mHoodAreaTravelButton = findViewById(R.id.move_area_button);
        mHoodAreaTextView = findViewById(R.id.move_area_textview);
        mGoalTextView = findViewById(R.id.goal_label_textview);
        mGoalButton = findViewById(R.id.mapview_goals_button);

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onHudButtonClicked(v);
            }
        };
        mRivalsButton.setOnClickListener(listener);
        mMainMenuButton.setOnClickListener(listener);
        mHoodAreaTravelButton.setOnClickListener(listener);
        mGoalButton.setOnClickListener(listener);

        mPurchaser = PurchaserDelegate.getPurchaser(this, mHandler);

        travelToHood();
    }

    private void onHudButtonClicked(final View v) {
        if (v == mRivalsButton) {
            startActivityForResult(new Intent(this, BrowseRivalsActivity.class), REQUEST_FINISH);
        } else if (v == mMainMenuButton) {
            startActivityForResult(new Intent(this, MenuActivity.class), REQUEST_FINISH);
        } else if (v == mGoalButton) {
            mGoalArrow.setVisibility(View.GONE);
            startActivityForResult(new Intent(this, GoalBrowserActivity.class), REQUEST_FINISH);
        } else if (v == mHoodAreaTravelButton && !CCGameController.getInstance().isHometown()) {
            travelToHood();
        }
    }

    /**
     * Loads the player's own hood; the screen counts as traveling until the load has ended.
     */
    private void travelToHood() {
        mTraveling = true;
        enableAllViews(false);
        mTravelPopup.setVisibility(View.VISIBLE);
        mDimView.setVisibility(View.VISIBLE);
        CCGameController.getInstance().loadHood(CCGameInformation.getInstance().mActivePlayer.mTownName, new AreaLoadListener() {
            @Override
            public void onAreaLoadSuccess(final AreaModel areaModel) {
                onTravelEnded();
                showAreaInfo();
            }

            @Override
            public void onAreaLoadFailure(final int failCode) {
                // No map is drawn, so the renderer will not take the covers away.
                onTravelEnded();
                hideTravelToPopup();
                hideSplashScreenAndShowStartupPopup();
                ((TextView) findViewById(R.id.area_name_textview)).setText(failCode);
                findViewById(R.id.include_area_info_bar).setVisibility(View.VISIBLE);
            }
        });
    }

    private void onTravelEnded() {
        mTraveling = false;
        mLoginInProgress = false;
        enableAllViews(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
        if (mPurchaser != null) {
            mPurchaser.start(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPurchaser != null) {
            mPurchaser.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        CCMediaService.sMapViewActivityHasFocus = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
        if (mPurchaser != null) {
            mPurchaser.stop();
        }
    }

    @Override
    protected void onDestroy() {
        mActivityAlive = false;
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Turns the HUD buttons on or off, e.g. while a popup or the tutorial holds the screen.
     */
    public void enableAllViews(final boolean enable) {
        ViewUtil.enableView(mRivalsButton, enable);
        ViewUtil.enableView(mMainMenuButton, enable);
        ViewUtil.enableView(mHoodAreaTravelButton, enable);
        ViewUtil.enableView(mHoodAreaTextView, enable);
        ViewUtil.enableView(mGoalButton, enable);
        ViewUtil.enableView(mGoalTextView, enable);
    }

    /** Dims the map behind a popup. */
    public void showDim(final boolean show) {
        mDimView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the bar with the name of the current area. */
    public void showAreaInfo() {
        ((TextView) findViewById(R.id.area_name_textview))
                .setText(CCGameController.getInstance().mCurrentAreaIdentifier.displayName);
        findViewById(R.id.include_job_info_bar).setVisibility(View.GONE);
        findViewById(R.id.include_area_info_bar).setVisibility(View.VISIBLE);
    }

    /** Points an arrow at the goals button. */
    public void showGoalArrow(final int drawableResId) {
        mGoalArrow.setImageResource(drawableResId);
        mGoalArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the background download of the assets around the player's level.
     */
    public void startBackgroundLoader() {
        final Intent intent = new Intent(this, BackgroundLoaderService.class);
        intent.putExtra(BackgroundLoaderService.INTENT_EXTRA_TYPE, BackgroundLoaderService.TYPE_LEVEL);
        intent.putExtra(BackgroundLoaderService.INTENT_EXTRA_NEW_LEVEL,
                CCGameInformation.getInstance().mActivePlayer.getLevel());
        intent.putExtra(BackgroundLoaderService.INTENT_EXTRA_CDN_URL, Config.ASSET_NETWORK_CDN.getString());
        startService(intent);
    }

    public boolean isTraveling() {
        return mTraveling;
    }

    public boolean isLoginInProgress() {
        return mLoginInProgress;
    }

    public boolean isActivityAlive() {
        return mActivityAlive;
    }

    public void hideTravelToPopup() {
        mTravelPopup.setVisibility(View.GONE);
        mDimView.setVisibility(View.GONE);
    }

    public void hideSplashScreenAndShowStartupPopup() {
        mSplashScreen.setVisibility(View.GONE);
    }

    /** The market's answer whether in-app billing works on this device. */
    public void onBillingSupported(final boolean supported) {
    }
}
