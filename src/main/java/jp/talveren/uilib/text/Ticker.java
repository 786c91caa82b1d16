package jp.talveren.uilib.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scrolling view that shows "snippets" of informational content, rotating through them sequentially.
 */
public class Ticker extends ScrollView {
    /**
     * Vertical holder for the snippet views; each one is made as tall as the ticker, so it scrolls
     * one page per snippet.
     */
    private final LinearLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<View> snippetViews = new ArrayList<View>();
    private final Map<View, Snippet> viewSnippets = new HashMap<View, Snippet>();
    private int currentIndex = 0;
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public final void run() {
            // Adjust the speed based on the length of text and the timer period
            long timerPeriodMs;
            if (snippetViews.isEmpty()) {
                timerPeriodMs = 1000L;
            } else {
                // Shows the snippet at currentIndex and then moves to the next one, wrapping at
                // the end.
                View nextView = snippetViews.get(currentIndex);
                smoothScrollTo(0, nextView.getTop());
                final Snippet snippet = viewSnippets.get(nextView);
                final int length = snippet.getTextLength();
                // Keeps a snippet on screen 100 ms per character and at least 3 s; 50 characters
                // gives 5 s.
                timerPeriodMs = Math.max(3000L, 100L * length);
                currentIndex = (currentIndex + 1) % snippetViews.size();
            }
            
            // Checked under the same lock as stopScrolling, so a stop isn't followed by a repost.
            synchronized (scrollRunnable) {
                if (running) {
                    handler.postDelayed(this, timerPeriodMs);
                }
            }
        }
    };
    private boolean running = false;

    public Ticker(Context context) {
        this(context, null);
    }

    public Ticker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Ticker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        addView(container);
        
        // Disable ScrollView touch
        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so the user can't scroll the ticker.
                return true;
            }
        });
    }

    /**
     * Switch the list of snippets on the fly.
     * This will purge any existing snippets.
     */
    public final void setSnippets(List<Snippet> newSnippets) {
        // Calls must come from the main thread, because the view lists are read by the runnable
        // that runs on the main looper.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Must be called from main (UI) thread");
        }
        
        snippetViews.clear();
        viewSnippets.clear();
        container.removeAllViews();
        currentIndex = 0;

        if (newSnippets != null) {
            for (Snippet snippet : newSnippets) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View snippetView = inflater.inflate(snippet.getLayoutId(), container, false);
                snippetView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                snippet.populate(snippetView);
                snippetViews.add(snippetView);
                viewSnippets.put(snippetView, snippet);
                container.addView(snippetView);
            }
        }
    }

    /**
     * Tells the ticker about one piece of text content it's to display.
     * The snippet getLayoutId() and populate() methods will only be called once per setSnippets() call.
     * getTextLength() will be called to determine how quickly to scroll.
     */
    public static interface Snippet {
        /*
         * The layout ID for the view that will show this snippet's text.
         * 
         * The view's width will match the container view's width. The view's height will match the container view's height.
         */
        int getLayoutId();
        
        /**
         * Populates the view inflated from getLayoutId().
         */
        void populate(View rootView);
        
        /**
         * The approximate number of characters in the text.
         * This is used to automatically scroll at human-readable speed.
         * Will be called once per show of this snippet.
         */
        int getTextLength();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (View snippetView : snippetViews) {
            ViewGroup.LayoutParams params = snippetView.getLayoutParams();
            // Makes each snippet as tall as the ticker's own height.
            params.height = b - t;
            snippetView.setLayoutParams(params);
        }
        // Requests another layout pass after every layout.
        requestLayout();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScrolling();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }
    
    public final void restart() {
        // Start scrolling again from the first snippet
        stopScrolling();
        startScrolling();
    }
    
    private void startScrolling() {
        // Always begins again from the first snippet.
        currentIndex = 0;
        running = true;
        handler.post(scrollRunnable);
    }
    
    private void stopScrolling() {
        synchronized (scrollRunnable) {
            running = false;
            handler.removeCallbacks(scrollRunnable);
        }
    }
}
