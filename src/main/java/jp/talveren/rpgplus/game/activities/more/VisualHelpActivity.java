/*
 * Shows a swipeable series of help images named in the launching intent, with a row of dot
 * markers, an optional question button and a close button. onCreate reads the extras, hands the
 * image URLs to ImagePagerAdapter, builds one marker per image and wires a page listener that
 * moves the selected marker and records currentPage. For the king-of-the-hill help type, onPause
 * compares the furthest page reached with a stored maximum. When the new page is higher, it builds
 * a tutorial-progress log command and saves the new maximum.
 */
package jp.talveren.rpgplus.game.activities.more;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.activitylifecycle.LifecycleFragmentActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloseClickListener;
import unnamed.Game;
import unnamed.DebouncedClickListener;

public class VisualHelpActivity extends LifecycleFragmentActivity {

    public static final String TYPE_KINGHILL = "KING_OF_THE_HILL";

    private LinearLayout pageMarkers;

    /**
     * One-based page number. It starts at 1 because the pager opens on item 0 and no selection
     * callback fires for that first page.
     */
    private int currentPage = 1;
    private int pageCount = 0;
    private String helpType;

    /**
     * Builds a square dot of pixel_8dp with a pixel_2dp left margin and zero layout weight; its
     * selected flag is what onPageSelected later toggles.
     */
    private View createPageMarker(boolean selected) {
        ImageView marker = new ImageView(this);
        Resources res = getResources();

        int length = res.getDimensionPixelSize(R.dimen.pixel_8dp);
        int margin = res.getDimensionPixelSize(R.dimen.pixel_2dp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length, 0);
        params.setMargins(margin, 0, 0, 0);
        marker.setLayoutParams(params);
        marker.setImageResource(R.drawable.dot_selection_indicator);
        marker.setSelected(selected);
        return marker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visual_help);

        Intent intent = getIntent();
        String title = intent.getStringExtra("jp.talveren.rpgplus.extras.visualHelpTitle");
        // The image list must be present, since both the adapter and the marker loop call size()
        // on it.
        List<String> imageUrls = intent.getStringArrayListExtra("jp.talveren.rpgplus.extras.visualHelpImages");
        String textUrl = intent.getStringExtra("jp.talveren.rpgplus.extras.textHelpUrl");

        if (title != null) {
            TextView titleLabel = (TextView) findViewById(com.facebook.android.R.id.title);
            titleLabel.setText(title);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new ImagePagerAdapter(this, imageUrls);

        helpType = intent.getStringExtra("jp.talveren.rpgplus.extras.visualHelpType");
        pageCount = pagerAdapter.getCount();

        pager.setAdapter(pagerAdapter);
        // Set before the listener is attached, so this initial selection triggers no callback; the
        // first marker is selected by hand below instead.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The listener reads pageMarkers, which is assigned later in onCreate. This works
                // because page changes only arrive after onCreate returns.
                int count = pageMarkers.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = pageMarkers.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    // Only the marker at the new position stays selected.
                    child.setSelected(position == i);
                }

                // Pager index starts from 0
                currentPage = position + 1;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        pageMarkers = (LinearLayout) findViewById(R.id.page_markers);
        int numPages = imageUrls.size();
        pageMarkers.addView(createPageMarker(true));

        // Adds the remaining unselected markers, one per image; with 4 URLs, this adds 3
        // unselected dots after the selected one.
        for (int i = 1; i < numPages; i++) {
            pageMarkers.addView(createPageMarker(false));
        }

        View questionButton = findViewById(R.id.question_button);
        // Without a text help URL, the question button is removed from the layout entirely rather
        // than left inert.
        if (textUrl != null) {
            HelpLinkClickListener clickListener = new HelpLinkClickListener(textUrl, this);
            questionButton.setOnClickListener(new DebouncedClickListener(clickListener));
        } else {
            questionButton.setVisibility(View.GONE);
        }

        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseClickListener(this));

    }

    /**
     * Pager adapter that shows one help image per page.
     */
    final class ImagePagerAdapter extends PagerAdapter {

        private final LayoutInflater inflater;
        private final List<String> images;

        public ImagePagerAdapter(Context context, List<String> images) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.images = images;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View itemView;
            // Inflated without a parent, then added to the container by hand at index 0. The
            // returned view itself serves as the page key, which isViewFromObject compares by
            // identity and destroyItem removes.
            itemView = inflater.inflate(R.layout.visual_help_list_item, null);

            String url = images.get(position);
            RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) itemView.findViewById(R.id.help_image);
            imageView.loadPath(url);

            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }
    }

    final class HelpLinkClickListener implements View.OnClickListener {

        private final String helpUrl;
        private final FragmentActivity activity;

        private HelpLinkClickListener(String url, FragmentActivity activity) {
            this.helpUrl = url;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Starts HelpActivity with helpUrl as an extra; nothing happens if no activity was
            // given.
            if (activity != null) {
                Intent intent = new Intent();
                intent.setClass(activity, HelpActivity.class);
                intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html", helpUrl);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only king-of-the-hill help reports progress; other help types skip this block.
        if (TYPE_KINGHILL.equals(helpType)) {
            int maxPage = Game.getPrefsService().getInt("kothMaxTutorialViewed", 0);
            // Logs only a new furthest page. With 5 pages, reaching page 3 against a stored 1 logs
            // page 3 of 5 and stores 3, while a later visit that stops at page 2 logs nothing.
            if (currentPage > maxPage) {
                JSONObject logParams = new JSONObject();
                try {
                    logParams.put("total_pages", pageCount);
                    logParams.put("page", currentPage);
                } catch (JSONException e) {
                    // ignored: the log entry is sent with whatever was added
                }
                new Command(null, "log_kinghill_tutorial_completion", "util.logger",
                        Command.makeParams(logParams.toString()), false, null, null);
                // Saving the new maximum here keeps the same progress from being logged again on
                // later pauses.
                Game.getPrefsService().edit().putInt("kothMaxTutorialViewed", currentPage).commit();
            }
        }
    }

}
