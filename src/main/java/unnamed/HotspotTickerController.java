/*
 * Fills a ticker with hotspot and war-multiplier messages, or hides it when enableWDHotspots is
 * off in the shared game properties. refresh reads the singleton PremiumMatchState and ShieldState
 * and rebuilds the whole snippet list each time, so it must be called again after either state
 * changes. The constructor runs it once. Each snippet holds a styled text and up to two icon
 * resources, which it binds into the inflated row layout when the ticker calls populate.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.talveren.uilib.text.Ticker;

/**
 * A wrapper to the standard Ticker that handles building the internal Snippets
 * for World Domination information
 */
public final class HotspotTickerController {

    private final Ticker ticker;

    public HotspotTickerController(Ticker ticker) {
        this.ticker = ticker;
        refresh();
    }

    public final void refresh() {
        if (!GameState.getInstance().sharedGameProperties.enableWDHotspots) {
            ticker.setVisibility(View.GONE);
        } else {
            ticker.setVisibility(View.VISIBLE);
            // Resulting order: active-shield flame snippets first, then a known war's snippet;
            // with no shield, the war snippet is followed by the general hint.
            LinkedList<Ticker.Snippet> snippets = new LinkedList<>();
            // isKnownWarType checks TITLE_RES_BY_TYPE, and the ticker and small-icon maps share
            // its three keys, so the Integer lookups below find a value to unbox.
            if (PremiumMatchState.getInstance().isKnownWarType()) {
                PremiumMatchState premiumMatchState = PremiumMatchState.getInstance();
                int stringId = PremiumMatchState.TICKER_RES_BY_TYPE.get(premiumMatchState.currentWar.warType);
                // DecimalFormat "#.##" drops trailing zeros, e.g. 1.5 shows as "1.5" and 2.0 as
                // "2".
                String multiplier = PremiumMatchState.POINT_MULTIPLIER_FORMATTER.format(PremiumMatchState.getInstance().currentWar.pointMultiplier);
                premiumMatchState = PremiumMatchState.getInstance();
                int resId = PremiumMatchState.ICON_SM_BY_TYPE.get(premiumMatchState.currentWar.warType);
                // The single icon id is used on both sides of the text.
                snippets.add(new HotspotSnippet(HtmlColorResourceFormatter.formatColoredHtml(ticker.getContext(), stringId, multiplier), resId));
            }
            if (ShieldState.getInstance().active) {
                List<Ticker.Snippet> flameSnippets = new ArrayList<>();
                int defStringId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hotspot_active");
                flameSnippets.add(new FlameSnippet(ticker.getContext(), defStringId));
                // The shield's hotspotValue fills the hint string's format argument.
                String shieldHint = ticker.getContext().getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "hotspot_active_hint"),
                        ShieldState.getInstance().hotspotValue);
                flameSnippets.add(new FlameSnippet(shieldHint));
                // Inserted at index 0 so the flame snippets come before any war snippet.
                snippets.addAll(0, flameSnippets);
            } else {
                int hintId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hotspot_hint");
                // This constructor passes icon 0, so both icons are hidden.
                snippets.addLast(new HotspotSnippet(ticker.getContext(), hintId));
            }
            ticker.setSnippets(snippets);
        }
    }

    /**
     * A snippet capable of displaying our HTML-enabled String which may also have two optional icons, one on each side
     * of the text.
     */
    static class HotspotSnippet implements Ticker.Snippet {

        /**
         * 0 means no icon on that side; populate then hides the view.
         */
        protected final int leftIconRes;
        protected final int rightIconRes;
        protected final CharSequence text;
        /**
         * Captured in populate so FlameSnippet can reach the icon views after super.populate.
         */
        protected ImageView leftIcon;
        protected ImageView rightIcon;
        protected TextView textView;

        /**
         * The constructors all chain down to the (text, left, right) one. Resource strings go
         * through HtmlColorResourceFormatter, and a single icon id fills both sides.
         */
        private HotspotSnippet(Context context, int stringRes) {
            this(context, stringRes, 0);
        }

        private HotspotSnippet(Context context, int stringRes, int iconRes) {
            this(context, stringRes, iconRes, iconRes);
        }

        private HotspotSnippet(Context context, int stringRes, int leftIconRes, int rightIconRes) {
            this(HtmlColorResourceFormatter.formatColoredHtml(context, stringRes), leftIconRes, rightIconRes);
        }

        private HotspotSnippet(CharSequence text, int iconRes) {
            this(text, iconRes, iconRes);
        }

        private HotspotSnippet(CharSequence text, int leftIconRes, int rightIconRes) {
            this.leftIconRes = leftIconRes;
            this.rightIconRes = rightIconRes;
            this.text = text;
        }

        @Override
        public final int getLayoutId() {
            return ResourceLookup.getResourceId(ResourceLookup.layoutClass, "world_domination_ticker_snippet");
        }

        @Override
        public int getTextLength() {
            return text.length();
        }

        @Override
        public void populate(View view) {
            leftIcon = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "left_icon"));
            rightIcon = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "right_icon"));
            textView = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "text_view"));
            // INVISIBLE keeps the icon's space in the layout.
            if (this.leftIconRes == 0) {
                leftIcon.setVisibility(View.INVISIBLE);
            } else {
                leftIcon.setImageResource(this.leftIconRes);
            }
            if (this.rightIconRes == 0) {
                rightIcon.setVisibility(View.INVISIBLE);
            } else {
                rightIcon.setImageResource(this.rightIconRes);
            }
            textView.setText(this.text);
        }
    }

    /**
     * Custom snippet for Defense reduction overrides the populate to start animation on the drawable
     */
    static final class FlameSnippet extends HotspotSnippet {

        private FlameSnippet(Context context, int stringRes) {
            super(context, stringRes, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_flame_def"));
        }

        private FlameSnippet(CharSequence text) {
            super(text, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_flame_def"));
        }

        /**
         * Both icons come from the same flame drawable and are started only after super.populate
         * has bound them; the casts throw unless that drawable is an AnimationDrawable.
         */
        @Override
        public final void populate(View v) {
            super.populate(v);

            AnimationDrawable leftDrawable = (AnimationDrawable) leftIcon.getDrawable();
            AnimationDrawable rightDrawable = (AnimationDrawable) rightIcon.getDrawable();
            leftDrawable.start();
            rightDrawable.start();
        }
    }
}
