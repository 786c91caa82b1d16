/*
 * Shows a swipeable series of help images with one dot marker per page and an optional link to
 * text help, all read from the launching intent's extras. onCreate wires the pager, markers and
 * buttons; the page listener keeps the selected dot and the one-based currentPage in step as the
 * user swipes. On pause, the highest page reached is stored in preferences under a key built from
 * the help type, and for the king-of-the-hill type a logger Command is built with that page and
 * the total page count.
 */
package jp.talveren.rpgplus.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.activitylifecycle.LifecycleFragmentActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseClickListener;
import unnamed.Game;
import unnamed.ResourceLookup;

/**
 * Activity to show help as a visual presentation
 *
 */
public class VisualHelpActivity extends LifecycleFragmentActivity {
    public static final String TYPE_KINGHILL = "koth";
    public static final String KOTH_SHOW_TUTORIAL = "kothShowTutorial";
    public static final String TYPE_HERO_EQUIP = "heroEquip";

    private String helpType;
    private LinearLayout pageMarkers;
    private int currentPage = 1;
    private int pageCount = 0;

    /**
     * The intent has no target class, so the caller must set one before starting it; the extra
     * keys match the ones onCreate reads back.
     */
    public static Intent createIntent(String title, String type, ArrayList<String> images, String textHelpUrl) {
        Intent intent = new Intent();
        intent.putExtra("jp.talveren.rpgplus.extras.visualHelpTitle", title);
        intent.putExtra("jp.talveren.rpgplus.extras.visualHelpType", type);
        intent.putExtra("jp.talveren.rpgplus.extras.visualHelpImages", images);
        intent.putExtra("jp.talveren.rpgplus.extras.textHelpUrl", textHelpUrl);
        return intent;
    }

    /**
     * Builds one 8dp square dot with a 2dp left margin and zero weight, so dots sit side by side
     * at a fixed size; the selected flag is what the page listener later toggles to show the
     * current page.
     */
    private View createPageMarker(boolean selected) {
        ImageView marker = new ImageView(this);
        Resources r = getResources();
        int size = r.getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_8dp"));
        int margin = r.getDimensionPixelSize(ResourceLookup.getResourceId(ResourceLookup.dimenClass, "pixel_2dp"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size, 0);
        params.setMargins(margin, 0, 0, 0);
        marker.setLayoutParams(params);
        marker.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "dot_selection_indicator"));
        marker.setSelected(selected);
        return marker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "visual_help"));

        Intent intent = getIntent();
        final String title = intent.getStringExtra("jp.talveren.rpgplus.extras.visualHelpTitle");
        final List<String> images = intent.getStringArrayListExtra("jp.talveren.rpgplus.extras.visualHelpImages");
        final String url = intent.getStringExtra("jp.talveren.rpgplus.extras.textHelpUrl");

        if (title != null) {
            TextView titleTextView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
            titleTextView.setText(title);
        }

        ViewPager pager = (ViewPager) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "pager"));

        // pageCount is taken from the adapter, which is the size of the images list, so it matches
        // the number of markers for any non-empty list.
        PagerAdapter pagerAdapter = new ImagePagerAdapter(this, images);
        helpType = intent.getStringExtra("jp.talveren.rpgplus.extras.visualHelpType");
        pageCount = pagerAdapter.getCount();
        pager.setAdapter(pagerAdapter);
        // The listener is attached after this call, so selecting page 0 here fires no callback;
        // the first marker is created already selected to match.
        pager.setCurrentItem(0);

        // Set as the pager's one listener, so it replaces any listener already there rather than
        // being added to a list.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageScrollStateChanged(int state) {
                // Not Used
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Not Used
            }

            @Override
            public final void onPageSelected(int position) {
                // Only the dot at the new position is selected. For example, with three images,
                // swiping to position 2 deselects dots 0 and 1, selects dot 2 and sets currentPage
                // to 3.
                int count = pageMarkers.getChildCount();

                for(int i = 0; i < count; ++i) {
                    View marker = pageMarkers.getChildAt(i);

                    if(marker != null) {
                        marker.setSelected(position == i);
                    }
                }
                currentPage = position + 1; //pages start at 1
            }
        });

        // pageMarkers is assigned after the listener is set; this works because onPageSelected
        // only runs on later swipes, once onCreate has finished.
        pageMarkers = (LinearLayout) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "page_markers"));

        int len = images.size();
        // The first marker is added even when the list is empty, so zero images still show one
        // dot; otherwise there is one dot per image.
        pageMarkers.addView(createPageMarker(true));

        for (int i = 1; i < len; i++) {
            pageMarkers.addView(createPageMarker(false));
        }

        View descriptionButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "question_button"));
        // Covers both a missing and an empty url extra; in either case the help button is removed
        // from the layout instead of doing nothing when tapped.
        if (!TextUtils.isEmpty(url)) {
            descriptionButton.setOnClickListener(new HelpLinkClickListener(url,this));
        } else {
            descriptionButton.setVisibility(View.GONE);
        }

        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
                .setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null or empty help type skips both the stored progress and the logging.
        if (!TextUtils.isEmpty(helpType)) {
            String maxTutorialViewed = helpType + "MaxTutorialViewed";

            int tutorialViewed = Game.getPrefsService().getInt(maxTutorialViewed, 0);
            // The stored value only ever rises. For example, with 4 stored, stopping on page 3
            // writes nothing; reaching page 5 writes 5 and, for the king-of-the-hill type, builds
            // a log entry with page 5. commit() writes the preference synchronously before the
            // call returns.
            if (currentPage > tutorialViewed) {
                Game.getPrefsService().edit().putInt(maxTutorialViewed, currentPage).commit();
                //log to the server
                if (TYPE_KINGHILL.equals(helpType)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("total_pages", pageCount);
                        params.put("page", currentPage);
                    } catch (JSONException e) {
                        // the log is sent with whatever values were added
                    }
                    new Command(new WeakReference<Context>(this),
                            "log_kinghill_tutorial_completion",
                            "util.logger",
                            Command.makeParams(JSONObjectInstrumentation.toString(params)),
                            Command.ASYNCHRONOUS,
                            null,
                            null
                    );
                }
            }

        }
    }

    /**
     * Each page is an inflated layout whose async image view loads the path at that position; the
     * page's view is itself the key object the pager tracks.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private final List<String> images;

        public ImagePagerAdapter(Context context, List<String> images) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.images = images;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return images.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated without a parent, so its root layout params are not applied
            // against the container before it is added.
            View imageLayout = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "visual_help_list_item"), null);

            String imagePath = images.get(position);

            RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) imageLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "help_image"));
            imageView.loadPath(imagePath);

            // Index 0 places the page first among the container's children; the pager positions
            // pages itself, so child order does not decide which page is shown.
            container.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because instantiateItem returns the very view it
            // added.
            return view == (View) object;
        }
    }

    /**
     * Opens the text help screen with the given url, through the throttled click handling of its
     * base class.
     */
    static final class HelpLinkClickListener extends ThrottleOnClickListener {
        private final FragmentActivity activity;

        private final String url;

        HelpLinkClickListener(String url, FragmentActivity activity) {
            this.url = url;
            this.activity = activity;
        }

        @Override
        public final void doOnClick(View v) {
            // Skips the launch when the activity is gone or finishing, so a late tap does not
            // start a screen over a closing one.
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent();
                intent.setClass(activity, HelpActivity.class);
                intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", url);
                activity.startActivity(intent);
            }

        }
    }
}
