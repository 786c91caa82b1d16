/*
 * Builds a modal info screen for a lockbox event. It fills in an image named by the event's FAQ
 * cache key, rule texts using the event item and currency names, the three tier names, and the
 * master cooldown in hours and minutes. All filling, including the close button's listener,
 * happens only when the passed event is a GenericEvent.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.lockbox.LockboxEventInterface;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.game.dialog.EventDialog;

public final class LockboxEventInfoDialog extends BaseDialog {

    protected View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public LockboxEventInfoDialog(Context ctx, LockboxEventInterface lei) {
        // The layout opens with a translucent dim theme in modal mode.
        super(R.layout.lockbox_event_info, R.style.Theme_Translucent_Dim, ctx, WindowFlag.MODAL);
        if (lei instanceof GenericEvent) {
            GenericEvent event = (GenericEvent) lei;
            GameState.getInstance();
            RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(R.id.event_info_asyncimageview);
            // The image path is built as images/events/ plus the key plus .png.
            image.loadPath("images/events/" + event.mFaqPersonBaseCacheKey + ".png");

            // The plural and singular event item names and the plural currency name feed the
            // format strings below.
            String itemNamePlural = EventDialog.getEventItemPluralName(event);
            String itemName = EventDialog.getEventItemName(event);
            String eventItemName = EventDialog.getItemPluralName();
            ((TextView) findViewById(R.id.lockbox_finding)).setText(String.format(ctx.getString(R.string.lockbox_finding), new Object[]{itemNamePlural}));
            ((TextView) findViewById(R.id.lockbox_begin)).setText(String.format(ctx.getString(R.string.lockbox_begin), new Object[]{itemNamePlural}));
            ((TextView) findViewById(R.id.lockbox_discover)).setText(String.format(ctx.getString(R.string.lockbox_discover), new Object[]{itemNamePlural}));
            ((TextView) findViewById(R.id.lockbox_opening)).setText(String.format(ctx.getString(R.string.lockbox_opening), new Object[]{itemNamePlural}));
            ((TextView) findViewById(R.id.lockbox_choose)).setText(String.format(ctx.getString(R.string.lockbox_choose), new Object[]{itemName}));
            ((TextView) findViewById(R.id.lockbox_chances)).setText(Html.fromHtml(String.format(ctx.getString(R.string.lockbox_chances), new Object[]{event.mNoviceName, event.mExpertName, event.mMasterName})));
            TextView description = (TextView) findViewById(R.id.lockbox_cooldown_description);
            // Leftover minutes are shown after the hours. For example, 90 minutes shows as "1 hour 30 minutes",
            // and under 60 minutes shows as minutes only.
            int hours = event.mMasterCoolDownMinutes / 60;
            // Other cases: 60 minutes shows as "1 hour", and 0 minutes as "0 hours", because the
            // hours text is built even when it is zero.
            int minutes = event.mMasterCoolDownMinutes % 60;
            String time = hours + " " + (hours == 1 ? "hour" : "hours");
            if (minutes != 0) {
                time = (hours > 0 ? time + " " : "") + minutes + " " + (minutes == 1 ? "minute" : "minutes");
            }
            // The item name and the cooldown text fill the description. Html.fromHtml renders any
            // markup in the localized string.
            description.setText(Html.fromHtml(String.format(ctx.getString(R.string.lockbox_cooldown_description), new Object[]{itemName, time})));
            ((TextView) findViewById(R.id.lockbox_token_name)).setText(eventItemName);
            ((TextView) findViewById(R.id.lockbox_collect_and_earn)).setText(Html.fromHtml(String.format(ctx.getString(R.string.lockbox_collect_and_earn), new Object[]{eventItemName, itemNamePlural})));
            TextView intervals = (TextView) findViewById(R.id.lockbox_intervals);
            // The first currency requirement text and the currency name fill the intervals string.
            String firstItemRequirement = EventDialog.getCurrencyRequirementsText();
            intervals.setText(String.format(ctx.getString(R.string.lockbox_intervals), new Object[]{firstItemRequirement, eventItemName}));

            Button closeButton = (Button) findViewById(R.id.close_button);
            closeButton.setOnClickListener(closeListener);
        }
    }
}
